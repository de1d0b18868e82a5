/*
 * Supplies the one ServiceProviderMetadata entry for IDataProcessorService, backed by an
 * InstanceProvider over the DataProcessorServiceImpl constructor. Each lifecycle hook is a static
 * helper that casts the untyped instance back to DataProcessorServiceImpl and calls the matching
 * service method. The load hook alone receives the config manager, and it hands the service the
 * "inner" section.
 */
package com.dc.angry.inner.service.internal;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.internal.IDataProcessorService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers DataProcessorServiceImpl as the IDataProcessorService.
 */
public class Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    final InstanceProvider<DataProcessorServiceImpl> provider = new InstanceProvider<DataProcessorServiceImpl>(DataProcessorServiceImpl::new);
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IDataProcessorService.class;
        extra = "";
        // Lookups obtain the instance through this getter rather than by constructing it.
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        serviceFindings = findings;
        onLoadAction = Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl::callOnLoad;
        onStartAction = Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl::callOnStart;
        onUnloadAction = Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * The BackendLogService and DCEventManagerService hooks read this section as InnerConfig; this
   * one reads it as a raw JSONObject, so the service gets the section untyped.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((DataProcessorServiceImpl)obj).onServiceLoad(config.read("inner", JSONObject.class));
  }

  private static void callOnStart(Object obj) {
    ((DataProcessorServiceImpl)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((DataProcessorServiceImpl)obj).onServiceUnload();
  }
}
