package com.dc.angry.api.service.internal;

/**
 * The game gateway, for the SDK's modules.
 */
public interface IGameGatewayInnerService {
}
