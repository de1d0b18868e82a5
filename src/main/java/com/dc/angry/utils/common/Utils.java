package com.dc.angry.utils.common;

import android.app.Application;

/**
 * Holds the Application for the utilities. init must run before getApp is used; the SDK does it
 * first thing in its own init.
 */
public class Utils {

    private static Application sApplication;

    private Utils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }
}
