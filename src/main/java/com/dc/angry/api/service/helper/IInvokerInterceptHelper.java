package com.dc.angry.api.service.helper;

/**
 * The helper defined under the path "helper/invoker" in GenManager$api.
 */
public interface IInvokerInterceptHelper {
}
