package com.dc.angry.utils.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Finishes the app's tasks, so the system does not bring an activity back, then kills this
     * process.
     */
    public static void exitApp() {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        Process.killProcess(Process.myPid());
    }
}
