package com.dc.angry.game_gateway.monitor;

/**
 * Told when the device's network goes away or comes back.
 */
public interface NetworkStatusListener {

    void onNetworkLost();

    void onNetworkAvailable();
}
