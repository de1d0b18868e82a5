package com.dc.angry.utils.common;

public class StringUtils {

    /**
     * A well-known Android ID shared by many devices (an Android 2.2 bug).
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private StringUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for an id that cannot tell devices apart: empty, only zeros, or the shared Android ID.
     */
    public static boolean isDirtyDeviceId(String id) {
        return isEmpty(id) || id.matches("0+") || SHARED_ANDROID_ID.equals(id);
    }
}
