/*
 * Builds the registration record for LoginHelper under ILoginHelper and wires it into the service
 * lifecycle. Two findings ask the framework for IDeviceService and IUserService; for each one the
 * framework gets, per LoginHelper instance, an Action1 that writes the found service into the
 * matching package-private field. The load hook reads the "inner" config section as InnerConfig
 * and passes it to onServiceLoad, and the start and unload hooks forward to the matching lifecycle
 * methods, so LoginHelper sees them in the order the framework calls them.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;
import com.dc.angry.inner.bean.InnerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers LoginHelper as the ILoginHelper and injects its IDeviceService, IUserService.
 */
public class Provider$com$dc$angry$inner$service$helper$LoginHelper implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<LoginHelper> provider = new InstanceProvider<LoginHelper>(LoginHelper::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Each finding pairs the wanted type with a factory that turns the target instance into a
    // setter; the field stays null until that setter is called.
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$inner$service$helper$LoginHelper::createDeviceServiceFinding));
    findings.add(ServiceFindingMetadata.create("", IUserService.class, "", Provider$com$dc$angry$inner$service$helper$LoginHelper::createUserServiceFinding));
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = ILoginHelper.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$helper$LoginHelper::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$helper$LoginHelper::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$helper$LoginHelper::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * obj is cast to LoginHelper only when the returned action runs, so a target of another type
   * fails with ClassCastException at that point.
   */
  private static Action1<IDeviceService> createDeviceServiceFinding(Object obj) {
    return service -> injectDeviceService(obj, service);
  }

  private static void injectDeviceService(Object obj, IDeviceService field) {
    ((LoginHelper)obj).mDeviceService = field;
  }

  private static Action1<IUserService> createUserServiceFinding(Object obj) {
    return service -> injectUserService(obj, service);
  }

  private static void injectUserService(Object obj, IUserService field) {
    ((LoginHelper)obj).mUserService = field;
  }

  /**
   * A null result from the read is handled by onServiceLoad, which then keeps its default flags
   * (V3, social logins).
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((LoginHelper)obj).onServiceLoad(config.read("inner", InnerConfig.class));
  }

  private static void callOnStart(Object obj) {
    ((LoginHelper)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((LoginHelper)obj).onServiceUnload();
  }
}
