/*
 * Tells the service framework how to build BigDataMonitorService, which services to set on it and
 * which lifecycle methods to run. init returns a single metadata entry. Its getter, binders and
 * actions all receive the instance as a plain Object and cast it back to BigDataMonitorService, so
 * any other object throws ClassCastException. The binders write the service's fields directly, so
 * those fields must stay reachable from this package.
 */
package com.dc.angry.plugin_m_dc_refactor.core;

import com.dc.angry.api.service.external.IAppsFlyer;
import com.dc.angry.api.service.external.IBigDataMonitorService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.internal.IAndroidService;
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
 * Registers BigDataMonitorService as the single IBigDataMonitorService and injects the android,
 * device and package services, and AppsFlyer when a module provides it.
 */
public class Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService implements IGenProvider {

  /**
   * Built fresh on each call. Every lambda created here goes through the one InstanceProvider, so
   * they all act on the instance that getSingleTon hands out.
   */
  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<BigDataMonitorService> provider = new InstanceProvider<BigDataMonitorService>(BigDataMonitorService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Each finding pairs a wanted service type with a binder. The framework passes the target to
    // the binder and calls the setter it returns with the service it found.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::findAndroidService));
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::findDeviceService));
    findings.add(ServiceFindingMetadata.create("", IPackageService.class, "", Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::findPackageService));
    findings.add(ServiceFindingMetadata.create("", IAppsFlyer.class, "", Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::findAppsFlyer));
    // Empty path and extra register the service under its type alone, while the VK provider uses
    // the extra "vkontakte" to tell its implementation apart.
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IBigDataMonitorService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::callOnLoad;
        onStartAction = Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$plugin_m_dc_refactor$core$BigDataMonitorService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * Returns a setter instead of writing the field at once, so the target is fixed now and the
   * service is assigned when the setter is called.
   */
  private static Action1<IAndroidService> findAndroidService(Object obj) {
    return service -> ((BigDataMonitorService)obj).androidService = service;
  }

  private static Action1<IDeviceService> findDeviceService(Object obj) {
    return service -> ((BigDataMonitorService)obj).deviceService = service;
  }

  private static Action1<IPackageService> findPackageService(Object obj) {
    return service -> ((BigDataMonitorService)obj).packageService = service;
  }

  /**
   * The setter is only called if an AppsFlyer service is found, so appsFlyer can stay null and
   * users of it must allow for that.
   */
  private static Action1<IAppsFlyer> findAppsFlyer(Object obj) {
    return service -> ((BigDataMonitorService)obj).appsFlyer = service;
  }

  /**
   * Reads the "plugin_m_dc_refactor" config section as BigDataMonitorService.Config and hands it
   * to onServiceLoad, so the service gets its settings when it loads.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((BigDataMonitorService)obj).onServiceLoad(config.read("plugin_m_dc_refactor", BigDataMonitorService.Config.class));
  }

  private static void callOnStart(Object obj) {
    ((BigDataMonitorService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((BigDataMonitorService)obj).onServiceUnload();
  }
}
