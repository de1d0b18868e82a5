/*
 * Registers a single shared EngineLogService as IEngineLogService. The only setup it receives is
 * its mBackendLogService field, filled in by the one finding, because its load, start and unload
 * hooks do nothing and it reads no config.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IEngineLogService;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers EngineLogService as the IEngineLogService and injects its IBackendLogService.
 */
public class Provider$com$dc$angry$inner$service$external$EngineLogService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // One lazily shared instance, returned by getSingleTon for every lookup.
    final InstanceProvider<EngineLogService> provider = new InstanceProvider<EngineLogService>(EngineLogService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Pairs IBackendLogService with the factory below, which binds the injection to the instance.
    findings.add(ServiceFindingMetadata.create("", IBackendLogService.class, "", Provider$com$dc$angry$inner$service$external$EngineLogService::createBackendLogServiceFinding));
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IEngineLogService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        // lifecycle hooks do nothing for this service
        onLoadAction = (o, manager) -> {};
        onStartAction = o -> {};
        onUnloadAction = o -> {};
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * Given the EngineLogService instance, returns an action that stores the IBackendLogService it
   * is called with.
   */
  private static Action1<IBackendLogService> createBackendLogServiceFinding(Object obj) {
    return service -> injectBackendLogService(obj, service);
  }

  /**
   * The cast assumes obj is the instance from this provider; any other object throws
   * ClassCastException.
   */
  private static void injectBackendLogService(Object obj, IBackendLogService field) {
    ((EngineLogService)obj).mBackendLogService = field;
  }
}
