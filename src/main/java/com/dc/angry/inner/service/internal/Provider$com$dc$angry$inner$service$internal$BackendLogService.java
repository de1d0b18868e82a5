/*
 * Builds the single ServiceProviderMetadata through which the service framework obtains
 * BackendLogService and drives its lifecycle. The instance comes from an InstanceProvider built on
 * the no-argument constructor. The three hooks are static methods that cast the untyped instance
 * back to BackendLogService before calling onServiceLoad, onServiceStart and onServiceUnload. Only
 * the load hook receives the config manager, and it reads the "inner" section from it.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.IBackendLogService;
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
 * Registers BackendLogService as the IBackendLogService.
 */
public class Provider$com$dc$angry$inner$service$internal$BackendLogService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<BackendLogService> provider = new InstanceProvider<BackendLogService>(BackendLogService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IBackendLogService.class;
        extra = "";
        // Lookups of IBackendLogService go through this provider's getSingleTon rather than
        // constructing the service.
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$internal$BackendLogService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$internal$BackendLogService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$internal$BackendLogService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * The whole "inner" section is read as InnerConfig; onServiceLoad keeps only logServicePath and
   * accepts a null result.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((BackendLogService)obj).onServiceLoad(config.read("inner", InnerConfig.class));
  }

  private static void callOnStart(Object obj) {
    ((BackendLogService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((BackendLogService)obj).onServiceUnload();
  }
}
