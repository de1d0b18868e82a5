package com.dc.angry.utils.log;

import android.util.Log;

import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.base.arch.tuple.Tuple2;

/**
 * The SDK's logger over android.util.Log. The message is a String.format pattern only when
 * arguments are given, so a message with no arguments may hold a literal "%".
 */
public class Agl {
    private static final String TAG = "Agl";

    private Agl() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * The message and its arguments come from msgFunc, which is called when the line is logged.
     */
    public static void e(Func0<Tuple2<String, Object[]>> msgFunc) {
        Tuple2<String, Object[]> msg = msgFunc.call();
        Log.e(TAG, format(msg.getItem1(), msg.getItem2()));
    }

    /**
     * The game gateway's trace lines, logged at debug level.
     */
    public static void lm(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(msg, args);
    }
}
