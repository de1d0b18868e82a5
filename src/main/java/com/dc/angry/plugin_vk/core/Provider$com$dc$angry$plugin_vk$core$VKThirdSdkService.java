/*
 * Registers VKThirdSdkService with the service framework as an IThirdSdkService tagged
 * "vkontakte". init describes a single provider entry: the instance comes from an InstanceProvider
 * built on the no-argument constructor, an IAndroidService finding binds into its mAndroidService
 * field, and the load, start and unload hooks cast the object back and forward to its lifecycle
 * methods. Binding has to happen before startService, since onServiceStart reads the lateinit
 * mAndroidService.
 */
package com.dc.angry.plugin_vk.core;

import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IThirdSdkService;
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
 * Registers VKThirdSdkService as the IThirdSdkService with extra "vkontakte". Only
 * IAndroidService is injected into it.
 */
public class Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        final InstanceProvider<VKThirdSdkService> ip = new InstanceProvider<VKThirdSdkService>(VKThirdSdkService::new);

        final List<ServiceFindingMetadata> findings = new ArrayList<>();

        // When IAndroidService is found, the action made by bindAndroidService stores it on this
        // service.
        findings.add(ServiceFindingMetadata.<VKThirdSdkService, IAndroidService>create("",
                IAndroidService.class, "", Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService::bindAndroidService));

        return new ServiceProviderMetadata[]{
                new ServiceProviderMetadata() {
                    {
                        path = "";
                        serviceType = IThirdSdkService.class;
                        extra = "vkontakte";
                        // Each lookup goes through the InstanceProvider's getSingleTon rather than
                        // building a new service here.
                        serviceGetter = ip::getSingleTon;
                        initialType = InitialType.JUST;
                        serviceFindings = findings;
                        onLoadAction = Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService::loadService;
                        onStartAction = Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService::startService;
                        onUnloadAction = Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService::unloadService;
                    }
                }
        };
    }

    /**
     * Reads config at the empty path as a plain Object and passes it to onServiceLoad. The cast
     * requires the service to be a VKThirdSdkService.
     */
    private static void loadService(Object service, IConfigManager configManager) {
        ((VKThirdSdkService) service).onServiceLoad(configManager.read("", Object.class));
    }

    /**
     * Subscribes VK initialization to application creation; throws if IAndroidService was never
     * bound, because the field is lateinit.
     */
    private static void startService(Object service) {
        ((VKThirdSdkService) service).onServiceStart();
    }

    private static void unloadService(Object service) {
        ((VKThirdSdkService) service).onServiceUnload();
    }

    private static Action1<IAndroidService> bindAndroidService(Object object) {
        // Class.cast throws ClassCastException for any other object; the field is set only when
        // the returned action runs, not when this method returns.
        return service -> VKThirdSdkService.class.cast(object).
                mAndroidService = service;
    }
}
