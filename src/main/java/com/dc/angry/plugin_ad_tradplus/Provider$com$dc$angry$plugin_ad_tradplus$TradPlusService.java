/*
 * Builds the metadata that registers TradPlusService as an IAdManagerService under the extra key
 * "tradplus", with the instance supplied by an InstanceProvider's getSingleTon. Three findings
 * pair a dependency interface (IMsaMdidService, IDeviceService or IAndroidService) with a binder.
 * Given the service object, each binder returns an Action1 that casts the supplied dependency and
 * writes it into the matching field. The lifecycle hooks cast the object back to TradPlusService
 * and forward load, start and unload; load also passes the Config read from the
 * "plugin_ad_tradplus" section.
 */
package com.dc.angry.plugin_ad_tradplus;

import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IMsaMdidService;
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

public class Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        InstanceProvider<TradPlusService> ip = new InstanceProvider<>(TradPlusService::new);
        List<ServiceFindingMetadata> findings = new ArrayList<>();
        // Each method reference receives the service object and yields the action that stores the
        // resolved dependency on it.
        findings.add(ServiceFindingMetadata.create("", IMsaMdidService.class, "", Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService::bindOaidService));
        findings.add(ServiceFindingMetadata.create("", IDeviceService.class, "", Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService::bindDeviceService));
        findings.add(ServiceFindingMetadata.create("", IAndroidService.class, "", Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService::bindAndroidService));
        return new ServiceProviderMetadata[]{new ServiceProviderMetadata() {
            {
                path = "";
                serviceType = IAdManagerService.class;
                extra = "tradplus";
                serviceGetter = ip::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                // The load, start and unload lambdas delegate to the private static helpers below,
                // which cast to TradPlusService, so any other object type throws
                // ClassCastException.
                onLoadAction = (o1, manager) -> onLoad(o1, manager);
                onStartAction = o1 -> onStart(o1);
                onUnloadAction = o1 -> onUnload(o1);
            }

            // Reads the configuration under the key plugin_ad_tradplus as TradPlusService.Config
            // and hands it to onServiceLoad.
            private static void onLoad(Object o, IConfigManager manager) {
                ((TradPlusService) o).onServiceLoad(manager.read("plugin_ad_tradplus", TradPlusService.Config.class));
            }

            private static void onStart(Object o) {
                ((TradPlusService) o).onServiceStart();
            }

            private static void onUnload(Object o) {
                ((TradPlusService) o).onServiceUnload();
            }
        }};
    }

    private static void setOaidService(Object o, IMsaMdidService oaidService) {
        ((TradPlusService) o).oaidService = oaidService;
    }

    /**
     * Captures the target object now but delays the cast until the action runs with the resolved
     * dependency, so a wrong service type fails only at that call.
     */
    private static Action1 bindOaidService(Object o) {
        return (service) -> {
            setOaidService(o, (IMsaMdidService) service);
        };
    }

    private static void setDeviceService(Object o, IDeviceService deviceService) {
        ((TradPlusService) o).deviceService = deviceService;
    }

    private static Action1 bindDeviceService(Object o) {
        return (service) -> {
            setDeviceService(o, (IDeviceService) service);
        };
    }

    private static Action1 bindAndroidService(Object o) {
        return (service) -> {
            setAndroidService(o, (IAndroidService) service);
        };
    }


    private static void setAndroidService(Object o, IAndroidService androidService) {
        ((TradPlusService) o).androidService = androidService;
    }
}
