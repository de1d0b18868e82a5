package com.dc.angry.api.service.internal;

/**
 * The distribution channel, for the SDK's modules.
 */
public interface IChannelInnerService {

    boolean getPlateCodeStatus();
}
