package com.dc.angry.api.service.helper;

/**
 * The helper defined under the path "helper/pay" in GenManager$api.
 */
public interface IPayHelper {
}
