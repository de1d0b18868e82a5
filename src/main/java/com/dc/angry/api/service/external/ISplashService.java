package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "SplashService" in GenManager$api.
 */
public interface ISplashService {
}
