/*
 * Builds the one ServiceProviderMetadata entry that ties ILogService to DCEventManagerService. An
 * InstanceProvider over the no-argument constructor supplies the instance. The load, start and
 * unload hooks are static helpers that cast the untyped object back to DCEventManagerService
 * before delegating. The load hook is the only one given the config manager; it passes the "inner"
 * section, read as InnerConfig, to onServiceLoad.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;
import com.dc.angry.inner.bean.InnerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers DCEventManagerService as the ILogService.
 */
public class Provider$com$dc$angry$inner$service$internal$DCEventManagerService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<DCEventManagerService> provider = new InstanceProvider<DCEventManagerService>(DCEventManagerService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = ILogService.class;
        extra = "";
        // The framework reaches the service through this getter, not by calling the constructor
        // itself.
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$internal$DCEventManagerService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$internal$DCEventManagerService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$internal$DCEventManagerService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * onServiceLoad keeps only eventServicePath from this section; if read yields null, the path
   * stays null and events are still sent with it.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((DCEventManagerService)obj).onServiceLoad(config.read("inner", InnerConfig.class));
  }

  private static void callOnStart(Object obj) {
    ((DCEventManagerService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((DCEventManagerService)obj).onServiceUnload();
  }
}
