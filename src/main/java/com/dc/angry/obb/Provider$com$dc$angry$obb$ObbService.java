/*
 * Registers ObbService with the service framework as the IObbService provider. The instance comes
 * from InstanceProvider's getSingleTon over ObbService::new. Two findings inject IAndroidService
 * and IDeviceService, and the load, start and unload actions cast the instance and call its
 * lifecycle methods.
 */
package com.dc.angry.obb;

import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IObbService;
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

public class Provider$com$dc$angry$obb$ObbService implements IGenProvider {
  public ServiceProviderMetadata[] init() {
    InstanceProvider instanceProvider = new InstanceProvider(ObbService::new);
    List<ServiceFindingMetadata> findings = new ArrayList<>();
    // Each finding receives the target object and returns an action that stores the found service
    // in ObbService's package-private field.
    findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", (obj) -> androidServiceFinder(obj)));
    findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", (obj) -> deviceServiceFinder(obj)));
    return new ServiceProviderMetadata[]{
        new ServiceProviderMetadata() {
          {
            path = "";
            serviceType = IObbService.class;
            extra = "";
            // Every lookup of the service goes through getSingleTon on the same InstanceProvider.
            serviceGetter = instanceProvider::getSingleTon;
            initialType = InitialType.JUST;
            serviceFindings = findings;
            onLoadAction = (obj, configManager) -> loadService(obj, configManager);
            onStartAction = (obj) -> startService(obj);
            onUnloadAction = (obj) -> unloadService(obj);
          }
          
          // Passes the config that configManager reads under plugin_extra_obb, the same string as
          // BuildConfig.module, as ObbService.Config; onServiceLoad handles a null result.
          private void loadService(Object obj, IConfigManager configManager) {
            ((ObbService) obj).onServiceLoad(configManager.read("plugin_extra_obb", ObbService.Config.class));
          }
          
          private void startService(Object obj) {
            ((ObbService) obj).onServiceStart();
          }
          
          private void unloadService(Object obj) {
            ((ObbService) obj).onServiceUnload();
          }
        }
    };
  }
  
  private static void setAndroidService(Object obj, IAndroidService androidService) {
    ((ObbService) obj).mAndroidService = androidService;
  }
  
  private static Action1<IAndroidService> androidServiceFinder(Object obj) {
    return (androidService) -> setAndroidService(obj, androidService);
  }
  
  private static Action1<IDeviceService> deviceServiceFinder(Object obj) {
    return (deviceService) -> setDeviceService(obj, deviceService);
  }
  
  private static void setDeviceService(Object obj, IDeviceService deviceService) {
    ((ObbService) obj).mDeviceService = deviceService;
  }
}
