/*
 * Reports crashes through Firebase Crashlytics: log, user id and custom keys pass straight to the
 * Crashlytics instance, while logException wraps a plain message in a Throwable before recording
 * it.
 */
package com.dc.angry.plugin_crash_firebase;

import com.dc.angry.abstraction.abs.crash.AbsCrashService;
import com.dc.angry.api.service.external.ICrashService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.log.Agl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

@ServiceProvider(ICrashService.class)
public class FirebaseCrashService extends AbsCrashService {
    @Override
    public void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    @Override
    public void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    @Override
    public void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void logException(String expMsg) {
        Agl.d("firebase:: logException \n\t" + expMsg);
        Throwable exp = new Throwable(expMsg);
        // Replaces the real stack trace, which would point into this method, with one frame whose
        // method name is the message, so the recorded frame carries the message instead of this
        // method's callers.
        exp.setStackTrace(new StackTraceElement[]{new StackTraceElement("Throwable", expMsg, "angry_android_firebase_exp", 2)});
        FirebaseCrashlytics.getInstance().recordException(exp);
    }
}
