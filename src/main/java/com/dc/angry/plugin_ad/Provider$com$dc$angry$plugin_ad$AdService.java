/*
 * Describes AdService to the service framework as one metadata entry that binds IAdService to a
 * getter on an InstanceProvider, with InitialType.JUST and no service findings. Three static
 * callbacks cast the instance back to AdService: the load callback also receives the config
 * manager, while start and unload take only the instance.
 */
package com.dc.angry.plugin_ad;

import com.dc.angry.api.service.external.IAdService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;

/**
 * Registers AdService as the single IAdService. It has no injected dependencies: the ad managers
 * are found per platform when the groups need them.
 */
public class Provider$com$dc$angry$plugin_ad$AdService implements IGenProvider {

  @Override
  public ServiceProviderMetadata[] init() {
    // Created once per init call and captured by serviceGetter, so each lookup of this entry goes
    // through this one provider.
    final InstanceProvider<AdService> provider = new InstanceProvider<AdService>(AdService::new);
    final ServiceProviderMetadata target = new ServiceProviderMetadata(){
      {
        path = "";
        serviceType = IAdService.class;
        extra = "";
        serviceGetter = provider::getSingleTon;
        initialType = InitialType.JUST;
        // An empty list rather than null: nothing is injected into AdService.
        serviceFindings = new ArrayList<>();
        onLoadAction = Provider$com$dc$angry$plugin_ad$AdService::callOnLoad;
        onStartAction = Provider$com$dc$angry$plugin_ad$AdService::callOnStart;
        onUnloadAction = Provider$com$dc$angry$plugin_ad$AdService::callOnUnload;
      }
    };
    return new ServiceProviderMetadata[]{target};
  }

  /**
   * Reads the "plugin_ad" config section (its placements) as AdService.Config.
   */
  private static void callOnLoad(Object obj, IConfigManager config) {
    ((AdService)obj).onServiceLoad(config.read("plugin_ad", AdService.Config.class));
  }

  /**
   * Forwards start to the instance; the cast assumes obj was built by this provider.
   */
  private static void callOnStart(Object obj) {
    ((AdService)obj).onServiceStart();
  }

  private static void callOnUnload(Object obj) {
    ((AdService)obj).onServiceUnload();
  }
}
