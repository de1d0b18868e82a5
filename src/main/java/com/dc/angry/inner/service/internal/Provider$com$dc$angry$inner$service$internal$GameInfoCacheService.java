/*
 * Supplies one ServiceProviderMetadata entry binding IGameInfoCacheService to
 * GameInfoCacheService, with an InstanceProvider over the no-argument constructor. The hooks are
 * empty lambdas, as GameInfoCacheService implements no lifecycle methods and needs no config. The
 * list of service findings stays empty.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.IGameInfoCacheService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers GameInfoCacheService as the IGameInfoCacheService.
 */
public class Provider$com$dc$angry$inner$service$internal$GameInfoCacheService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<GameInfoCacheService> provider = new InstanceProvider<GameInfoCacheService>(GameInfoCacheService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IGameInfoCacheService.class;
        extra = "";
        // The framework obtains the service through this getter rather than by constructing it, so
        // the cached role lives in the instance that getSingleTon returns.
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
}
