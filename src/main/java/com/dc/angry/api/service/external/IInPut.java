package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "InPut" in GenManager$api.
 */
public interface IInPut {
}
