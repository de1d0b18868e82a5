package com.dc.angry.utils.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExHandleUtils {

    private ExHandleUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The throwable's full stack trace, causes included, as printStackTrace writes it.
     */
    public static String exMsg(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
