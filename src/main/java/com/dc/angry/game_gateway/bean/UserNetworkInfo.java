package com.dc.angry.game_gateway.bean;

import com.dc.angry.utils.common.NetworkUtils;

/**
 * The device's network when a connection to the gateway starts.
 */
public class UserNetworkInfo {
    public boolean isConnected;

    public static UserNetworkInfo current() {
        UserNetworkInfo info = new UserNetworkInfo();
        info.isConnected = NetworkUtils.isConnected();
        return info;
    }
}
