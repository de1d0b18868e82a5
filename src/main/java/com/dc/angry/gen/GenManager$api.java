/*
 * Registers two kinds of entries for the service framework and contributes no provider objects.
 * getServiceDefines maps five interface types to string paths. The static block runs once, when
 * the class is initialized, and binds string names to service interfaces through
 * ExternalApiMapper. Providers come from other IGenManager classes such as GenManager$inner, and
 * the interfaces defined here include ICompressHandler, ILoginHelper and IPayHelper.
 */
package com.dc.angry.gen;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dc.angry.api.service.helper.IInvokerInterceptHelper;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.api.service.internal.IPluginService;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.global.ExternalApiMapper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The name mappings exist only as a side effect of initializing this class, so they are absent
 * until the class has been loaded and initialized.
 */
public class GenManager$api implements IGenManager {

    /**
     * Holds no state; constructing the first instance also runs the static block if class
     * initialization has not already happened.
     */
    public GenManager$api() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // A new HashMap is built on every call, so a caller that changes the returned map does not
        // affect later calls.
        Map<Type, String> defines = new HashMap<>();
        // Keys are Class objects used as Type, so a lookup must use the same Class instance to
        // find its path.
        defines.put(ICompressHandler.class, "net");
        defines.put(ILoginHelper.class, "helper/login");
        defines.put(IPluginService.class, "_");
        defines.put(IPayHelper.class, "helper/pay");
        defines.put(IInvokerInterceptHelper.class, "helper/invoker");
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Returns an empty array rather than null, so callers can loop over the result without a
        // null check.
        return new IGenProvider[0];
    }

    static {
        // Each name is the interface's simple name without its leading I, e.g. "PayService" maps
        // to IPayService. Most targets are in the external package; DeleteAccountService,
        // LogService and SocialPayService point into the internal one.
        ExternalApiMapper.map("DCShareService", com.dc.angry.api.service.external.IDCShareService.class);
        ExternalApiMapper.map("WebViewService", com.dc.angry.api.service.external.IWebViewService.class);
        ExternalApiMapper.map("DeleteAccountService", com.dc.angry.api.service.internal.IDeleteAccountService.class);
        ExternalApiMapper.map("AdjustMonitor", com.dc.angry.api.service.external.IAdjustMonitor.class);
        ExternalApiMapper.map("DcMonitor", com.dc.angry.api.service.external.IDcMonitor.class);
        ExternalApiMapper.map("CrashService", com.dc.angry.api.service.external.ICrashService.class);
        ExternalApiMapper.map("PayService", com.dc.angry.api.service.external.IPayService.class);
        ExternalApiMapper.map("PermissionManageService", com.dc.angry.api.service.external.IPermissionManageService.class);
        ExternalApiMapper.map("TranslateService", com.dc.angry.api.service.external.ITranslateService.class);
        ExternalApiMapper.map("YouMe", com.dc.angry.api.service.external.IYouMe.class);
        ExternalApiMapper.map("OppoExtraService", com.dc.angry.api.service.external.IOppoExtraService.class);
        ExternalApiMapper.map("SplashService", com.dc.angry.api.service.external.ISplashService.class);
        ExternalApiMapper.map("UpdateService", com.dc.angry.api.service.external.IUpdateService.class);
        ExternalApiMapper.map("LocalPushService", com.dc.angry.api.service.external.ILocalPushService.class);
        ExternalApiMapper.map("EventService", com.dc.angry.api.service.external.IEventService.class);
        ExternalApiMapper.map("EngineLogService", com.dc.angry.api.service.external.IEngineLogService.class);
        ExternalApiMapper.map("PackageService", com.dc.angry.api.service.external.IPackageService.class);
        ExternalApiMapper.map("NotifyService", com.dc.angry.api.service.external.INotifyService.class);
        ExternalApiMapper.map("CloudStorageService", com.dc.angry.api.service.external.ICloudStorageService.class);
        ExternalApiMapper.map("PushService", com.dc.angry.api.service.external.IPushService.class);
        ExternalApiMapper.map("DeviceService", com.dc.angry.api.service.external.IDeviceService.class);
        ExternalApiMapper.map("GatewayService", com.dc.angry.api.service.external.IGatewayService.class);
        ExternalApiMapper.map("DeepLinkService", com.dc.angry.api.service.external.IDeepLinkService.class);
        ExternalApiMapper.map("AuthenticateService", com.dc.angry.api.service.external.IAuthenticateService.class);
        ExternalApiMapper.map("ShareService", com.dc.angry.api.service.external.IShareService.class);
        ExternalApiMapper.map("Firebase", com.dc.angry.api.service.external.IFirebase.class);
        ExternalApiMapper.map("NetworkDiagnosisService", com.dc.angry.api.service.external.INetworkDiagnosisService.class);
        ExternalApiMapper.map("SocialLoginService", com.dc.angry.api.service.external.ISocialLoginService.class);
        ExternalApiMapper.map("LogService", com.dc.angry.api.service.internal.ILogService.class);
        ExternalApiMapper.map("TrackingIO", com.dc.angry.api.service.external.ITrackingIO.class);
        ExternalApiMapper.map("NetService", com.dc.angry.api.service.external.INetService.class);
        ExternalApiMapper.map("AdManagerService", com.dc.angry.api.service.external.IAdManagerService.class);
        ExternalApiMapper.map("AppsFlyer", com.dc.angry.api.service.external.IAppsFlyer.class);
        ExternalApiMapper.map("ProtocolService", com.dc.angry.api.service.external.IProtocolService.class);
        ExternalApiMapper.map("BigDataMonitorService", com.dc.angry.api.service.external.IBigDataMonitorService.class);
        ExternalApiMapper.map("CustomerService", com.dc.angry.api.service.external.ICustomerService.class);
        ExternalApiMapper.map("DevicePushService", com.dc.angry.api.service.external.IDevicePushService.class);
        ExternalApiMapper.map("ChannelService", com.dc.angry.api.service.external.IChannelService.class);
        ExternalApiMapper.map("AccountService", com.dc.angry.api.service.external.IAccountService.class);
        ExternalApiMapper.map("AdService", com.dc.angry.api.service.external.IAdService.class);
        ExternalApiMapper.map("GameGatewayService", com.dc.angry.api.service.external.IGameGatewayService.class);
        ExternalApiMapper.map("LoginService", com.dc.angry.api.service.external.ILoginService.class);
        ExternalApiMapper.map("MsaMdidService", com.dc.angry.api.service.external.IMsaMdidService.class);
        ExternalApiMapper.map("UtilityService", com.dc.angry.api.service.external.IUtilityService.class);
        ExternalApiMapper.map("SocialPayService", com.dc.angry.api.service.internal.ISocialPayService.class);
        ExternalApiMapper.map("RangersMonitor", com.dc.angry.api.service.external.IRangersMonitor.class);
        ExternalApiMapper.map("InPut", com.dc.angry.api.service.external.IInPut.class);
    }

}
