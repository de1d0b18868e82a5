package com.dc.angry.inner.service.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.common.Utils;

/**
 * The application, the activity the app shows now (set by initActivity) and one set of lifecycle
 * events: subscribers and the code raising them share it.
 */
@ServiceProvider(IAndroidService.class)
public class AndroidService implements IAndroidService {

    private final LifeCycle mLifeCycle = new LifeCycle();
    private volatile Activity mActivity;

    @Override
    public Application getApplication() {
        return Utils.getApp();
    }

    /**
     * The current activity, or the application before any activity was handed over.
     */
    @Override
    public Context getContext() {
        Activity activity = mActivity;
        return activity != null ? activity : Utils.getApp();
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void initActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public LifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    @Override
    public LifeCycle getLifeCycleDispatcher() {
        return mLifeCycle;
    }
}
