/*
 * Registers VKShareService as an IShareService under the extra "vkontakte". It follows the same
 * pattern as the login providers: a lazily built singleton getter, and a single dependency finding
 * that injects IAndroidService into mAndroidService. It also supplies lifecycle hooks that cast
 * the untyped service object and forward to VKShareService's onServiceLoad, onServiceStart and
 * onServiceUnload. The config value for onServiceLoad is read from the config manager with key ""
 * as a plain Object.
 */
package com.dc.angry.plugin_vk.share;

import com.dc.angry.api.service.external.IShareService;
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

public class Provider$com$dc$angry$plugin_vk$share$VKShareService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // serviceGetter below points at getSingleTon on this provider, so every lookup of this
        // registration is served from it.
        final InstanceProvider<VKShareService> ip = new InstanceProvider<VKShareService>(VKShareService::new);

        final List<ServiceFindingMetadata> findings = new ArrayList<>();

        // The only dependency is IAndroidService, requested with an empty path and extra.
        findings.add(ServiceFindingMetadata.<VKShareService, IAndroidService>create("",
                IAndroidService.class, "", Provider$com$dc$angry$plugin_vk$share$VKShareService::bindAndroidService));

        return new ServiceProviderMetadata[]{
                new ServiceProviderMetadata() {
                    {
                        path = "";
                        serviceType = IShareService.class;
                        // Callers looking up IShareService with extra "vkontakte" are matched to
                        // this registration.
                        extra = "vkontakte";
                        serviceGetter = ip::getSingleTon;
                        initialType = InitialType.JUST;
                        serviceFindings = findings;
                        onLoadAction = Provider$com$dc$angry$plugin_vk$share$VKShareService::loadService;
                        onStartAction = Provider$com$dc$angry$plugin_vk$share$VKShareService::startService;
                        onUnloadAction = Provider$com$dc$angry$plugin_vk$share$VKShareService::unloadService;
                    }
                }
        };
    }

    /**
     * Runs before the start hook, so whatever onServiceLoad prepares from the config is in place
     * when onServiceStart runs.
     */
    private static void loadService(Object service, IConfigManager configManager) {
        ((VKShareService) service).onServiceLoad(configManager.read("", Object.class));
    }

    private static void startService(Object service) {
        ((VKShareService) service).onServiceStart();
    }

    private static void unloadService(Object service) {
        ((VKShareService) service).onServiceUnload();
    }

    /**
     * The returned action casts with Class.cast, so a non-VKShareService target fails with
     * ClassCastException when the action runs rather than when the binder is created.
     */
    private static Action1<IAndroidService> bindAndroidService(Object object) {
        return service -> VKShareService.class.cast(object).
                mAndroidService = service;
    }
}
