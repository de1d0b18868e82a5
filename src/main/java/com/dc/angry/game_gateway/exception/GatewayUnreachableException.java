package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * No host of a wiring could be reached, or a request failed on the way; distribute queues the request for a reconnect.
 */
public class GatewayUnreachableException extends AbsBusinessCodeException {

    public GatewayUnreachableException(int code, String msg) {
        super(code, msg);
    }
}
