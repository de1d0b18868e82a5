package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * The requester is absent, closed, or lost its connection; distribute queues the request for a reconnect.
 */
public class GatewayDisconnectException extends AbsBusinessCodeException {

    public GatewayDisconnectException(int code) {
        super(code, "gateway disconnected");
    }
}
