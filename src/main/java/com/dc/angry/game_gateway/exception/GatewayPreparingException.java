package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * Another prepare of the connection is running.
 */
public class GatewayPreparingException extends AbsBusinessCodeException {

    public GatewayPreparingException() {
        super(1000, "gateway connection is being prepared");
    }
}
