package com.dc.angry.api.service.internal;

/**
 * The device, for the SDK's modules: region, agreed protocol and game id.
 */
public interface IDeviceInnerService {

    boolean isChineseMainland();

    void setAgreeProtocol(boolean agree);

    String getGameId();
}
