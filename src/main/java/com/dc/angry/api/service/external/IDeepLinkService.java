package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "DeepLinkService" in GenManager$api.
 */
public interface IDeepLinkService {
}
