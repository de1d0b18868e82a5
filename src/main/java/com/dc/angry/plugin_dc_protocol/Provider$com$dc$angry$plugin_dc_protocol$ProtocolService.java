/*
 * Describes ProtocolService to the service framework under two interface types. Both metadata
 * entries share one InstanceProvider and one findings list, so both lookups go through the same
 * getter and get the same injections. Each finding pairs an interface with a setter that, given
 * the target instance, returns an action storing the found service in a ProtocolService field. The
 * load action reads the plugin_dc_protocol config section as ProtocolConfig; start and unload
 * forward straight to the instance.
 */
package com.dc.angry.plugin_dc_protocol;

import com.dc.angry.api.service.external.IBigDataMonitorService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.api.service.internal.IProtocolInnerService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;
import com.dc.angry.plugin_dc_protocol.bean.ProtocolConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers ProtocolService as IProtocolService and IProtocolInnerService (one instance) and
 * injects the services it uses.
 */
public class Provider$com$dc$angry$plugin_dc_protocol$ProtocolService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Captured by both entries' serviceGetter; giving each entry its own provider would split the
    // two interfaces across separate getters.
    final InstanceProvider<ProtocolService> provider = new InstanceProvider<>(ProtocolService::new);
    // The same list object is passed to both entries, so adding to it later changes both.
    final List<ServiceFindingMetadata> findings = new ArrayList<>();
    // A curried setter: the framework passes the target, then the found service; the cast assumes
    // the target is the ProtocolService this provider built.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "",
        target -> service -> ((ProtocolService) target).mAndroidService = service));
    findings.add(ServiceFindingMetadata.create("", IBigDataMonitorService.class, "",
        target -> service -> ((ProtocolService) target).mBigDataMonitorService = service));
    findings.add(ServiceFindingMetadata.create("", IGatewayService.class, "",
        target -> service -> ((ProtocolService) target).mGatewayService = service));
    findings.add(ServiceFindingMetadata.create("", IDeviceInnerService.class, "",
        target -> service -> ((ProtocolService) target).mDeviceInnerService = service));
    findings.add(ServiceFindingMetadata.create("", IPackageInnerService.class, "",
        target -> service -> ((ProtocolService) target).mInnerService = service));
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "",
        target -> service -> ((ProtocolService) target).mDeviceService = service));
    findings.add(ServiceFindingMetadata.create("", IPackageInnerService.class, "",
        target -> service -> ((ProtocolService) target).mPackageInnerService = service));
    return new ServiceProviderMetadata[]{
        metadata(IProtocolService.class, provider, findings),
        metadata(IProtocolInnerService.class, provider, findings)
    };
  }

  /**
   * Builds one entry; serviceType is the only value that differs between the two calls.
   */
  private static ServiceProviderMetadata metadata(Class<?> type, InstanceProvider<ProtocolService> provider,
                                                  List<ServiceFindingMetadata> findings) {
    return new ServiceProviderMetadata() {{
      path = "";
      serviceType = type;
      extra = "";
      serviceGetter = provider::getSingleTon;
      initialType = InitialType.JUST;
      serviceFindings = findings;
      onLoadAction = Provider$com$dc$angry$plugin_dc_protocol$ProtocolService::callOnLoad;
      // Lambdas cast and forward the same way static methods would; only load needs a helper, for
      // the config read.
      onStartAction = service -> ((ProtocolService) service).onServiceStart();
      onUnloadAction = service -> ((ProtocolService) service).onServiceUnload();
    }};
  }

  /**
   * The section key ties this service to the plugin_dc_protocol block of the config.
   */
  private static void callOnLoad(Object service, IConfigManager config) {
    ((ProtocolService) service).onServiceLoad(config.read("plugin_dc_protocol", ProtocolConfig.class));
  }
}
