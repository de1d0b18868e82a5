package com.dc.angry.api.interfaces.gateway;

/**
 * Told when the gateway connects or disconnects.
 */
public interface IGatewayNetworkChangeListener {

    void onConnected();

    void onDisconnected();
}
