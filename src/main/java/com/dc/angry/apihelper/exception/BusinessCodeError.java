/*
 * Exception carrying a numeric business code and a message, passing both up to the base class.
 */
package com.dc.angry.apihelper.exception;

import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;

public class BusinessCodeError extends AbsBusinessCodeException {

    public BusinessCodeError(Integer code, String msg) {
        super(code, msg);
    }
}
