/*
 * Builds the one registration record the service framework reads for UtilityService: it is offered
 * under IUtilityService with empty path and extra, handed out through an InstanceProvider wrapping
 * the no-argument constructor, gets no other services injected, and has load, start and unload
 * hooks that do nothing.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IUtilityService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers UtilityService as the IUtilityService.
 */
public class Provider$com$dc$angry$inner$service$external$UtilityService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<UtilityService> provider = new InstanceProvider<UtilityService>(UtilityService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IUtilityService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        // The findings list stays empty, so no service is injected into UtilityService.
        serviceFindings = findings;
        // lifecycle hooks do nothing for this service
        onLoadAction = (o, manager) -> {};
        onStartAction = o -> {};
        onUnloadAction = o -> {};
      }
    };
    // One record, because this class provides a single service type.
    return new ServiceProviderMetadata[]{target};
  }
}
