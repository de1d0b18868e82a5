/*
 * Registers one EventService instance under two service types, IEventService and
 * IEventInnerService. Both entries share one finding, which stores the IGameInfoCacheService in
 * mGameInfoCacheService. Neither entry has lifecycle work: all hooks are no-ops and no config is
 * read, so that injected field is the service's only setup here.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IEventService;
import com.dc.angry.api.service.internal.IEventInnerService;
import com.dc.angry.api.service.internal.IGameInfoCacheService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers EventService as the IEventService and the IEventInnerService and injects its
 * IGameInfoCacheService.
 */
public class Provider$com$dc$angry$inner$service$external$EventService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Every entry gets the service from this one provider, so all types share one instance.
    final InstanceProvider<EventService> provider = new InstanceProvider<EventService>(EventService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // The single dependency; both entries refer to this same list, so changing it affects both
    // types.
    findings.add(ServiceFindingMetadata.create("", IGameInfoCacheService.class, "", Provider$com$dc$angry$inner$service$external$EventService::createGameInfoCacheServiceFinding));
    final ServiceProviderMetadata target1 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IEventService.class;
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
    // Identical to target1 except for the service type, so both types resolve to the same object
    // with the same injection.
    final ServiceProviderMetadata target2 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IEventInnerService.class;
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
    return new ServiceProviderMetadata[]{target1, target2};
  }

  /**
   * Given the EventService instance, returns an action that stores the IGameInfoCacheService it is
   * called with.
   */
  private static Action1<IGameInfoCacheService> createGameInfoCacheServiceFinding(Object obj) {
    return service -> injectGameInfoCacheService(obj, service);
  }

  /**
   * The cast assumes obj is the instance from this provider; any other object throws
   * ClassCastException.
   */
  private static void injectGameInfoCacheService(Object obj, IGameInfoCacheService field) {
    ((EventService)obj).mGameInfoCacheService = field;
  }
}
