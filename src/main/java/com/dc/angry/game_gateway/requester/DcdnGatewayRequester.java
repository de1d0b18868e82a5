package com.dc.angry.game_gateway.requester;

import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.support.GatewayRouteManager;

import java.util.List;

/**
 * The gateway over the DCDN wiring: the HTTP(S) requests of HttpsGatewayRequester, with the DCDN
 * timeout.
 */
public class DcdnGatewayRequester extends HttpsGatewayRequester {

    public DcdnGatewayRequester(String regionName, int regionId, List<String> hosts, String port) {
        super(regionName, regionId, hosts, port);
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.DCDN;
    }

    @Override
    protected int timeout() {
        return GatewayRouteManager.INSTANCE.getDcdnNetConfig().dcdn_timeout;
    }
}
