/*
 * Registers FirebaseCrashService as the ICrashService provider, obtaining its instance through an
 * InstanceProvider's getSingleTon. It declares no dependency findings, and its load, start and
 * unload hooks are empty. The service therefore reads no configuration and does nothing at those
 * lifecycle points.
 */
package com.dc.angry.plugin_crash_firebase;

import com.dc.angry.api.service.external.ICrashService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_crash_firebase$FirebaseCrashService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        InstanceProvider<FirebaseCrashService> ip = new InstanceProvider<>(FirebaseCrashService::new);
        // The list stays empty because this service binds no other services; it is still passed so
        // that serviceFindings is not null.
        List<ServiceFindingMetadata> findings = new ArrayList<>();
        return new ServiceProviderMetadata[]{new ServiceProviderMetadata() {
            {
                path = "";
                serviceType = ICrashService.class;
                extra = "";
                serviceGetter = ip::getSingleTon;
                initialType = InitialType.JUST;
                serviceFindings = findings;
                onLoadAction = (o1, manager) -> onLoad(o1, manager);
                onStartAction = o1 -> onStart(o1);
                onUnloadAction = o1 -> onUnload(o1);
            }

            private static void onLoad(Object o, IConfigManager manager) {

            }

            private static void onStart(Object o) {

            }

            private static void onUnload(Object o) {

            }
        }};
    }
}
