package com.dc.angry.api.service.internal;

/**
 * The plain gateway, for the SDK's modules.
 */
public interface IGatewayInnerService {

    String getAuthorizationToken();
}
