/*
 * Builds the single registration record for AccountService: one shared instance, four dependency
 * findings and three lifecycle hooks. Each finding names a service type and a factory that, given
 * the AccountService instance, returns an Action1 that stores the found service in one of its
 * fields. The static methods below are those factories and the setters they call. The load hook
 * reads the "inner" config section and hands it to onServiceLoad, and the start and unload hooks
 * forward straight to the instance.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers AccountService as the IAccountService and injects its IUserService, IDeviceService,
 * IAndroidService, ILoginHelper.
 */
public class Provider$com$dc$angry$inner$service$external$AccountService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // getSingleTon is the only way the instance is handed out, so every lookup and every hook acts
    // on the same object.
    final InstanceProvider<AccountService> provider = new InstanceProvider<AccountService>(AccountService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // To add a dependency, add a field to AccountService, a factory and setter pair below, and an
    // entry here.
    findings.add(ServiceFindingMetadata.create("", IUserService.class, "", Provider$com$dc$angry$inner$service$external$AccountService::createUserServiceFinding));
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$inner$service$external$AccountService::createDeviceServiceFinding));
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$inner$service$external$AccountService::createAndroidServiceFinding));
    findings.add(ServiceFindingMetadata.create("", ILoginHelper.class, "", Provider$com$dc$angry$inner$service$external$AccountService::createLoginHelperFinding));
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IAccountService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$external$AccountService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$external$AccountService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$external$AccountService::callOnUnload;
      }
    };
    // There is only one entry, so this provider exposes AccountService only as IAccountService.
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * Called with the AccountService instance; the returned action performs the injection when it is
   * invoked with the IUserService.
   */
  private static Action1<IUserService> createUserServiceFinding(Object obj) {
    return service -> injectUserService(obj, service);
  }

  /**
   * The cast assumes obj is the instance from this provider; any other object throws
   * ClassCastException.
   */
  private static void injectUserService(Object obj, IUserService field) {
    ((AccountService)obj).mUserService = field;
  }

  private static Action1<IDeviceService> createDeviceServiceFinding(Object obj) {
    return service -> injectDeviceService(obj, service);
  }

  private static void injectDeviceService(Object obj, IDeviceService field) {
    ((AccountService)obj).mDeviceService = field;
  }

  private static Action1<IAndroidService> createAndroidServiceFinding(Object obj) {
    return service -> injectAndroidService(obj, service);
  }

  private static void injectAndroidService(Object obj, IAndroidService field) {
    ((AccountService)obj).mAndroidService = field;
  }

  private static Action1<ILoginHelper> createLoginHelperFinding(Object obj) {
    return service -> injectLoginHelper(obj, service);
  }

  private static void injectLoginHelper(Object obj, ILoginHelper field) {
    ((AccountService)obj).mLoginHelper = field;
  }

  /**
   * Reads the "inner" section through the config manager and passes the result to onServiceLoad.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((AccountService)obj).onServiceLoad(config.read("inner", Object.class));
  }

  private static void callOnStart(Object obj) {
    ((AccountService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((AccountService)obj).onServiceUnload();
  }
}
