package com.dc.angry.abstraction.impl.log.operator;

import android.app.Application;

/**
 * Facts about the launch of the app.
 */
public class LaunchEventDelegate {

    /**
     * True in the process named after the package, the one the launcher starts.
     */
    public static boolean isMainProcess(Application application) {
        return application.getPackageName().equals(Application.getProcessName());
    }
}
