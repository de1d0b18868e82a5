/*
 * Checks whether the app holds a runtime permission.
 */
package com.dc.angry.utils.common;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    private PermissionUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Checked against the Application context, so it reports what the app holds right now. Nothing
     * is requested.
     */
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
