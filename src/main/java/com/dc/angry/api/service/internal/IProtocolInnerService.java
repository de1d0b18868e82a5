package com.dc.angry.api.service.internal;

/**
 * The protocol service, for the SDK's modules.
 */
public interface IProtocolInnerService {
}
