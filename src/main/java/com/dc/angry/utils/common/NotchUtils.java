package com.dc.angry.utils.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {

    private NotchUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * True when the activity's window reports a display cutout. Before Android 9, and while the
     * window is not attached, this is false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
