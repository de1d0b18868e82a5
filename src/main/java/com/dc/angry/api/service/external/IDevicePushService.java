package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "DevicePushService" in GenManager$api.
 */
public interface IDevicePushService {
}
