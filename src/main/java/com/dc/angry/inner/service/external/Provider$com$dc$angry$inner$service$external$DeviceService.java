/*
 * Registers one DeviceService instance under two service types, IDeviceService and
 * IDeviceInnerService. A single finding stores the IAndroidService in its mAndroidService field.
 * Both entries share the findings list and the same hooks: the load hook reads the "inner" section
 * as InnerConfig, and the start and unload hooks forward to the instance.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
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
 * Registers DeviceService as the IDeviceService and the IDeviceInnerService and injects its
 * IAndroidService.
 */
public class Provider$com$dc$angry$inner$service$external$DeviceService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Every entry gets the service from this one provider, so all types share one instance.
    final InstanceProvider<DeviceService> provider = new InstanceProvider<DeviceService>(DeviceService::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // DeviceService dereferences mAndroidService in onServiceStart, getSafeRectArea and
    // requestPermission, so those calls need this injection done first.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$inner$service$external$DeviceService::createAndroidServiceFinding));
    final ServiceProviderMetadata target1 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IDeviceService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        // Both entries point at the same list object, so changing it affects both service types.
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnUnload;
      }
    };
    // Identical to target1 except for the service type.
    final ServiceProviderMetadata target2 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IDeviceInnerService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$external$DeviceService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target1, target2};
  }

  private static Action1<IAndroidService> createAndroidServiceFinding(Object obj) {
    return service -> injectAndroidService(obj, service);
  }

  /**
   * The cast assumes obj is the instance handed out by this provider's getSingleTon.
   */
  private static void injectAndroidService(Object obj, IAndroidService field) {
    ((DeviceService)obj).mAndroidService = field;
  }

  /**
   * A typed read of the "inner" section; DeviceService keeps it for isChineseMainland and
   * getGameId.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((DeviceService)obj).onServiceLoad(config.read("inner", InnerConfig.class));
  }

  private static void callOnStart(Object obj) {
    ((DeviceService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((DeviceService)obj).onServiceUnload();
  }
}
