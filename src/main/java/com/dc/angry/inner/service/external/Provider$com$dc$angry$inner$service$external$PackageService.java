/*
 * Registers one PackageService instance under two service types, IPackageService and
 * IPackageInnerService, with no dependencies. Both entries carry the same hooks. The load hook
 * reads the "inner" section as InnerConfig, and the start hook calls onServiceStart, which is what
 * makes isInitialized return true.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;
import com.dc.angry.inner.bean.InnerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers PackageService as the IPackageService and the IPackageInnerService.
 */
public class Provider$com$dc$angry$inner$service$external$PackageService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Every entry gets the service from this one provider, so all types share one instance.
    final InstanceProvider<PackageService> provider = new InstanceProvider<PackageService>(PackageService::new);
    // Empty because PackageService has no injected fields; both entries share this one list.
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target1 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IPackageService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnUnload;
      }
    };
    // Identical to target1 except for the service type, so both types resolve to the same object
    // and its single config.
    final ServiceProviderMetadata target2 = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IPackageInnerService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$external$PackageService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target1, target2};
  }

  /**
   * A typed read of the "inner" section; until this runs, PackageService's getters that are backed
   * by the config have no config to read.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((PackageService)obj).onServiceLoad(config.read("inner", InnerConfig.class));
  }

  /**
   * This call is what sets PackageService's initialized flag.
   */
  private static void callOnStart(Object obj) {
    ((PackageService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((PackageService)obj).onServiceUnload();
  }
}
