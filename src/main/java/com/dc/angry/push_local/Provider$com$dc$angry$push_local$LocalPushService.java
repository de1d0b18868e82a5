/*
 * Registers LocalPushService with the service framework. init returns one metadata entry that
 * serves ILocalPushService through an InstanceProvider built on the no-arg constructor. It
 * declares one dependency on IAndroidService and binds load, start and unload to the service's
 * lifecycle methods. The framework receives the instance as Object, and the static helpers cast it
 * back before calling into it.
 */
package com.dc.angry.push_local;

import com.dc.angry.api.service.external.ILocalPushService;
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

public class Provider$com$dc$angry$push_local$LocalPushService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<LocalPushService> provider = new InstanceProvider<LocalPushService>(LocalPushService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Declares the IAndroidService dependency. When it is found, createServiceFinding builds an
    // action that writes the service into the instance's mAndroidService field.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$push_local$LocalPushService::createServiceFinding));
    return new ServiceProviderMetadata[]{new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = ILocalPushService.class;
        extra = "";
        // Every lookup goes through provider::getSingleTon rather than calling the constructor.
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$push_local$LocalPushService::callOnLoad;
        onStartAction = Provider$com$dc$angry$push_local$LocalPushService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$push_local$LocalPushService::callOnUnload;
      }
    }};
  }

  private static Action1<IAndroidService> createServiceFinding(Object obj) {
    return service -> injectAndroidService(obj, service);
  }

  private static void injectAndroidService(Object obj, IAndroidService service) {
    ((LocalPushService)obj).mAndroidService = service;
  }

  /**
   * Reads the config under an empty key as Object; LocalPushService.onServiceLoad ignores the
   * value it receives.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((LocalPushService)obj).onServiceLoad(config.read("", Object.class));
  }

  private static void callOnStart(Object obj) {
    ((LocalPushService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((LocalPushService)obj).onServiceUnload();
  }
}
