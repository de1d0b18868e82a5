package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * A connection or a request took longer than its timeout.
 */
public class GatewayTimeoutException extends AbsBusinessCodeException {

    public GatewayTimeoutException(int code) {
        super(code, "gateway timed out");
    }
}
