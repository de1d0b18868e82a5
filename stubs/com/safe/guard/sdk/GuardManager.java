/*
 * Stands in for com.safe.guard.sdk.GuardManager, the anti-fraud guard started for the ads with its
 * key. This stand-in guards nothing: it keeps the key it was started with.
 */
package com.safe.guard.sdk;

import android.app.Application;

public class GuardManager {

    private static final GuardManager instance = new GuardManager();

    private volatile String guardKey;

    public static GuardManager getInstance() {
        return instance;
    }

    public void initGuard(Application application, String guardKey) {
        this.guardKey = guardKey;
    }

    public String getGuardKey() {
        return guardKey;
    }
}
