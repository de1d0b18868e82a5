/*
 * Application entry that hands process lifecycle events to the shared SDK instance. Base-context
 * attach, creation, memory trimming and configuration changes each call the matching SDK method
 * after the platform's own handler has run.
 */
package com.dc.angry.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.dc.angry.facade.SDK;

public class AngryApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed first so that classes in secondary dex files can be loaded when the SDK init
        // below runs.
        MultiDex.install(this);
        // 通过相关的api做一些初始化工作
        SDK.Companion.getInstance().init(this);

        System.out.println("attachBaseContext ---- success");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        SDK.Companion.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK.Companion.getInstance().onApplicationConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDK.Companion.getInstance().onApplicationCreate();
    }
}
