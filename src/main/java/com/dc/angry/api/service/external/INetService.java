package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "NetService" in GenManager$api.
 */
public interface INetService {
}
