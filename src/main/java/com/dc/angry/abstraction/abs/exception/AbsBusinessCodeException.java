package com.dc.angry.abstraction.abs.exception;

import java.util.Arrays;
import java.util.List;

/**
 * An error with a business code; the errors suppressed on its way are kept with it.
 */
public abstract class AbsBusinessCodeException extends RuntimeException {

    private final Integer code;

    public AbsBusinessCodeException(Integer code, String msg) {
        super(msg);
        this.code = code;
    }

    public AbsBusinessCodeException(Integer code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public List<Throwable> takeSuppressedErrors() {
        return Arrays.asList(getSuppressed());
    }
}
