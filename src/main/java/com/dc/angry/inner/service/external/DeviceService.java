package com.dc.angry.inner.service.external;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.inner.bean.InnerConfig;
import com.dc.angry.utils.common.DeviceUtil;
import com.dc.angry.utils.common.PermissionUtils;
import com.dc.angry.utils.common.SPUtils;
import com.dc.angry.utils.common.UIHandler;

import java.util.List;

/**
 * The device: the engine's id is the old SDK's device id, the DC id the install's UUID; region
 * and game id come from the "inner" config.
 */
@ServiceProviders({
        @ServiceProvider(IDeviceService.class),
        @ServiceProvider(IDeviceInnerService.class)
})
public class DeviceService implements IServiceLifecycle<InnerConfig>, IDeviceService, IDeviceInnerService {

    private static final String KEY_AGREE_PROTOCOL = "is_agree_protocol";

    IAndroidService mAndroidService;
    private InnerConfig mConfig;

    @Override
    public void onServiceLoad(InnerConfig config) {
        mConfig = config;
    }

    /**
     * On a launch with the agreement stored, onAgreeProtocol(true) is raised once, posted after
     * the application-create event so that what subscribes inside that event hears it too.
     */
    @Override
    public void onServiceStart() {
        mAndroidService.getLifeCycle().getOnApplicationCreate().subscribe(() -> {
            if (SPUtils.getInstance().getBoolean(KEY_AGREE_PROTOCOL, false)) {
                UIHandler.INSTANCE.postDelay(() -> mAndroidService.getLifeCycleDispatcher().getOnAgreeProtocol().dispatch(true), 0);
            }
        });
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public String getEngineDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    @Override
    public String getDcDeviceId() {
        return DeviceUtil.getUUID();
    }

    @Override
    public String getDeviceType() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public boolean isChineseMainland() {
        return mConfig.chineseMainland;
    }

    /**
     * The insets the current activity's display cutout leaves on each side; all 0 without a
     * cutout or activity.
     */
    @Override
    public Rect getSafeRectArea() {
        Activity activity = mAndroidService.getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new Rect();
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    /**
     * Answers at once when all are granted (or nothing can be asked); otherwise asks the current
     * activity and answers when it resumes after the system dialog.
     */
    @Override
    public void requestPermission(List<String> permissions, Action1<Boolean> callback) {
        Activity activity = mAndroidService.getActivity();
        if (allGranted(permissions) || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.call(allGranted(permissions));
            return;
        }
        Action0[] unsubscribe = new Action0[1];
        unsubscribe[0] = mAndroidService.getLifeCycle().getOnResume().subscribe(resumed -> {
            unsubscribe[0].call();
            callback.call(allGranted(permissions));
        });
        activity.requestPermissions(permissions.toArray(new String[0]), 0);
    }

    private static boolean allGranted(List<String> permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(permission)) return false;
        }
        return true;
    }

    @Override
    public void setAgreeProtocol(boolean agree) {
        SPUtils.getInstance().put(KEY_AGREE_PROTOCOL, agree);
    }

    @Override
    public String getGameId() {
        return mConfig.gameId;
    }
}
