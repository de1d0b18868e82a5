/*
 * Registers a single shared NotifyService as INotifyService with no dependencies, no config and no
 * lifecycle work.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers NotifyService as the INotifyService.
 */
public class Provider$com$dc$angry$inner$service$external$NotifyService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<NotifyService> provider = new InstanceProvider<NotifyService>(NotifyService::new);
    // Left empty because NotifyService has no injected fields; a dependency would need an entry
    // here and a matching setter.
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = INotifyService.class;
        extra = "";
        // Every lookup receives the same lazily created instance.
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
