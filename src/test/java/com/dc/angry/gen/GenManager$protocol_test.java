package com.dc.angry.gen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import com.dc.angry.api.service.external.IBigDataMonitorService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IChannelInnerService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.backend.DcUpdateDocuments;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Until the inner module and the game gateway join the build (issues 3 and 4): one object serving
 * the services the protocol plugin uses, its gateway answering dc-update from the backend
 * stand-in's document handler.
 */
public class GenManager$protocol_test implements IGenManager {

    public static Fakes fakes = new Fakes();

    public static class Fakes implements IAndroidService, IDeviceInnerService, IPackageInnerService,
            IGatewayService, IBigDataMonitorService, IChannelInnerService, IDeviceService {
        public Activity activity;
        public final LifeCycle lifeCycle = new LifeCycle();
        public boolean mainland;
        public boolean plateCode;
        public boolean gatewayDown;
        public String engineLanguage = "en";
        public Rect safeRect = new Rect();
        public DcUpdateDocuments documents = new DcUpdateDocuments();
        public final List<String> monitored = Collections.synchronizedList(new ArrayList<>());

        public Application getApplication() { return Utils.getApp(); }
        public Context getContext() { return Utils.getApp(); }
        public Activity getActivity() { return activity; }
        public void initActivity(Activity activity) { this.activity = activity; }
        public LifeCycle getLifeCycle() { return lifeCycle; }
        public LifeCycle getLifeCycleDispatcher() { return lifeCycle; }
        public boolean isChineseMainland() { return mainland; }
        public void setAgreeProtocol(boolean agree) { }
        public String getGameId() { return "1001"; }
        public String getEngineLanguage() { return engineLanguage; }
        public boolean isInitialized() { return true; }
        public boolean isShowProtocolOversea() { return true; }
        public int getScreenOrientation() { return 2; }
        public boolean getPlateCodeStatus() { return plateCode; }
        public Rect getSafeRectArea() { return safeRect; }
        public String getEngineDeviceId() { return null; }
        public String getDcDeviceId() { return null; }
        public String getDeviceType() { return null; }
        public String getDeviceOs() { return null; }
        public void requestPermission(List<String> permissions, Action1<Boolean> callback) { }

        public void doMonitor(String msgTag, Map<String, ?> extra) {
            monitored.add(msgTag + " " + extra.get("event_payload"));
        }

        public ITask<GatewayRespondInfo> distribute(GatewayRequestInfo request) {
            if (gatewayDown || !DcUpdateDocuments.SERVICE_PATH.equals(request.servicePath)) {
                return Tasker.error(new GatewayEx(-2, "gateway down", null, 7, null));
            }
            GatewayRespondInfo respond = new GatewayRespondInfo();
            respond.body = documents.query(body(request));
            return Tasker.success(respond);
        }

        /** GatewayRequestInfo has no getter for its body yet. */
        private static String body(GatewayRequestInfo request) {
            try {
                Field field = GatewayRequestInfo.class.getDeclaredField("body");
                field.setAccessible(true);
                return (String) field.get(request);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Map<Type, String> getServiceDefines() {
        return Collections.emptyMap();
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        Class<?>[] types = {IAndroidService.class, IDeviceInnerService.class, IPackageInnerService.class,
                IGatewayService.class, IBigDataMonitorService.class, IChannelInnerService.class, IDeviceService.class};
        List<ServiceProviderMetadata> all = new ArrayList<>();
        for (Class<?> type : types) {
            all.add(new ServiceProviderMetadata() {{
                path = "";
                serviceType = type;
                extra = "";
                serviceGetter = () -> fakes;
                initialType = InitialType.JUST;
                serviceFindings = new ArrayList<>();
            }});
        }
        return new IGenProvider[]{() -> all.toArray(new ServiceProviderMetadata[0])};
    }
}
