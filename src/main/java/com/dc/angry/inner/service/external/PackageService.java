/*
 * Stores the config handed over on load and answers the package queries from it. The getters
 * backed by the config need onServiceLoad to have run first, since mConfig is null until then.
 */
package com.dc.angry.inner.service.external;

import android.text.TextUtils;

import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.inner.bean.InnerConfig;
import com.dc.angry.utils.common.Utils;

import java.util.Locale;

/**
 * The app package as the "inner" config gives it; the engine language falls back to the device's
 * and the orientation is the screen's now. Initialized once the SDK started the services.
 */
@ServiceProviders({
        @ServiceProvider(IPackageService.class),
        @ServiceProvider(IPackageInnerService.class)
})
public class PackageService implements IServiceLifecycle<InnerConfig>, IPackageService, IPackageInnerService {

    private InnerConfig mConfig;
    // Volatile so that a caller on another thread sees the flag once onServiceStart has set it.
    private volatile boolean mInitialized;

    @Override
    public void onServiceLoad(InnerConfig config) {
        mConfig = config;
    }

    @Override
    public void onServiceStart() {
        mInitialized = true;
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public String getAppKey() {
        return mConfig.appKey;
    }

    @Override
    public String getEngineLanguage() {
        // A null or empty configured language falls back to the default locale's language code,
        // for example "en".
        return TextUtils.isEmpty(mConfig.engineLanguage) ? Locale.getDefault().getLanguage() : mConfig.engineLanguage;
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public boolean isShowProtocolOversea() {
        return mConfig.showProtocolOversea;
    }

    @Override
    public int getScreenOrientation() {
        // Read again on each call, so the value follows rotation; it is one of the Configuration
        // orientation constants.
        return Utils.getApp().getResources().getConfiguration().orientation;
    }
}
