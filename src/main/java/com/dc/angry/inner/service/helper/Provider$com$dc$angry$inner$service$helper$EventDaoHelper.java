/*
 * Builds the one registration record for EventDaoHelper, offered under its own class rather than
 * an interface, with empty path and extra, an InstanceProvider over the no-argument constructor as
 * getter, no injected services, and load, start and unload hooks that do nothing.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers EventDaoHelper as the EventDaoHelper.
 */
public class Provider$com$dc$angry$inner$service$helper$EventDaoHelper implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<EventDaoHelper> provider = new InstanceProvider<EventDaoHelper>(EventDaoHelper::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        // Keyed by the concrete class, so a lookup has to ask for EventDaoHelper itself.
        serviceType = EventDaoHelper.class;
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
}
