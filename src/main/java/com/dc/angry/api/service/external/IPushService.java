package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "PushService" in GenManager$api.
 */
public interface IPushService {
}
