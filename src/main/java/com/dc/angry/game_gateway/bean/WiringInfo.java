package com.dc.angry.game_gateway.bean;

/**
 * One wiring of the gateway: the host and port a requester reached, and its protocol.
 */
public class WiringInfo {
    public final String host;
    public final String port;
    public final String protocol;

    public WiringInfo(String host, String port, String protocol) {
        this.host = host;
        this.port = port;
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }
}
