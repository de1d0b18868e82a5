/*
 * Reports whether external storage is mounted, and where its root is.
 */
package com.dc.angry.utils.common;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    private SDCardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean isSDCardEnableByEnvironment() {
        // Only MEDIA_MOUNTED, which means readable and writable, counts. A read-only mount gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage root, ending with a separator.
     */
    public static String getSDCardPathByEnvironment() {
        // The trailing separator lets callers add a file name straight on.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
