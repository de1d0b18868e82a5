package com.dc.angry.game_gateway.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

/**
 * A request that may not wait in the retry queue.
 */
public class GatewayRetryException extends AbsBusinessCodeException {

    public GatewayRetryException(int code) {
        super(code, "request not queued for retry");
    }
}
