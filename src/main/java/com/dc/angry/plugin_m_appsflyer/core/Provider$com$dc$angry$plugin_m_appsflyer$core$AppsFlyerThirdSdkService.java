/*
 * Describes AppsFlyerThirdSdkService to the service framework as one metadata entry for
 * IThirdSdkService. Two findings store the found android and device services in the instance's
 * fields through setter factories. Static callbacks cast the instance and forward load, start and
 * unload; only load receives the config manager and reads the plugin_m_appsflyer section.
 */
package com.dc.angry.plugin_m_appsflyer.core;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IThirdSdkService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers AppsFlyerThirdSdkService as the IThirdSdkService tagged "appsflyer" and injects the
 * android and device services.
 */
public class Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Captured by serviceGetter, so each lookup of this entry goes through this one provider.
    final InstanceProvider<AppsFlyerThirdSdkService> provider = new InstanceProvider<AppsFlyerThirdSdkService>(AppsFlyerThirdSdkService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Each finding pairs the wanted interface with a factory that, given the instance, returns the
    // action storing the found service.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService::findAndroidService));
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService::findDeviceService));
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IThirdSdkService.class;
        extra = "appsflyer";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService::callOnLoad;
        onStartAction = Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * The cast assumes obj is the instance built by this provider; the field assignment is the
   * action's only effect.
   */
  private static Action1<IAndroidService> findAndroidService(Object obj) {
    return service -> ((AppsFlyerThirdSdkService)obj).mAndroidService = service;
  }

  private static Action1<IDeviceService> findDeviceService(Object obj) {
    return service -> ((AppsFlyerThirdSdkService)obj).mDeviceService = service;
  }

  /**
   * Reads the "plugin_m_appsflyer" config section (the dev key) as AppsFlyerThirdSdkService.Config.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((AppsFlyerThirdSdkService)obj).onServiceLoad(config.read("plugin_m_appsflyer", AppsFlyerThirdSdkService.Config.class));
  }

  /**
   * Forwards start to the instance with the same cast.
   */
  private static void callOnStart(Object obj) {
    ((AppsFlyerThirdSdkService)obj).onServiceStart();
  }

  /**
   * Forwards unload to the instance with the same cast.
   */
  private static void callOnUnload(Object obj) {
    ((AppsFlyerThirdSdkService)obj).onServiceUnload();
  }
}
