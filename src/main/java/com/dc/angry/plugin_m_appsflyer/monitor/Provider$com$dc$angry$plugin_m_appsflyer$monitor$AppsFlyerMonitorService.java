/*
 * Describes AppsFlyerMonitorService to the service framework as one metadata entry for IAppsFlyer
 * with InitialType.JUST. Two findings store the found device and android services in the
 * instance's fields: the framework calls each factory with the instance and runs the action it
 * returns with the found service.
 */
package com.dc.angry.plugin_m_appsflyer.monitor;

import com.dc.angry.api.service.external.IAppsFlyer;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers AppsFlyerMonitorService as the single IAppsFlyer and injects the device and android
 * services; it has no config and no lifecycle actions.
 */
public class Provider$com$dc$angry$plugin_m_appsflyer$monitor$AppsFlyerMonitorService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Captured by serviceGetter, so each lookup of this entry goes through this one provider.
    final InstanceProvider<AppsFlyerMonitorService> provider = new InstanceProvider<AppsFlyerMonitorService>(AppsFlyerMonitorService::new);
    // Lists the device service first, then the android service; each entry's factory is one of the
    // two methods below.
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$plugin_m_appsflyer$monitor$AppsFlyerMonitorService::findDeviceService));
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_m_appsflyer$monitor$AppsFlyerMonitorService::findAndroidService));
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IAppsFlyer.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * The cast assumes obj is the instance this provider built; assigning the field is the action's
   * only effect.
   */
  private static Action1<IDeviceService> findDeviceService(Object obj) {
    return service -> ((AppsFlyerMonitorService)obj).deviceService = service;
  }

  private static Action1<IAndroidService> findAndroidService(Object obj) {
    return service -> ((AppsFlyerMonitorService)obj).androidService = service;
  }
}
