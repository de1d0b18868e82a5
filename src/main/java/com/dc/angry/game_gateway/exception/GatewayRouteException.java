package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * The route data could not be had or has no wiring for the region or protocol.
 */
public class GatewayRouteException extends AbsBusinessCodeException {

    public GatewayRouteException(int code, String msg) {
        super(code, msg);
    }
}
