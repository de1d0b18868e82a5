/*
 * Registers VKSocialLoginService as an ISocialLoginService under the extra "vkontakte", the key
 * that VKLoginService's provider uses to find it. init wraps the constructor in a singleton
 * provider and declares one dependency, ILoginHelper at path "helper/login". It also supplies
 * lifecycle hooks that do nothing. The binder returns an Action1 that casts the target object and
 * writes the helper into its mLoginHelper field.
 */
package com.dc.angry.plugin_vk.login;

import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // All lookups share the single instance that getSingleTon returns, so the object
        // VKLoginService receives is the one whose await manager the login flow uses.
        final InstanceProvider<VKSocialLoginService> ip = new InstanceProvider<VKSocialLoginService>(VKSocialLoginService::new);

        final List<ServiceFindingMetadata> findings = new ArrayList<>();

        findings.add(ServiceFindingMetadata.<VKSocialLoginService, ILoginHelper>create("helper/login",
                ILoginHelper.class, "", Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService::bindLoginHelper));

        return new ServiceProviderMetadata[]{
                new ServiceProviderMetadata() {
                    {
                        path = "";
                        serviceType = ISocialLoginService.class;
                        // This extra must stay equal to the one the VKLoginService provider asks
                        // for; if the two differ, that provider's lookup no longer matches this
                        // registration.
                        extra = "vkontakte";
                        serviceGetter = ip::getSingleTon;
                        initialType = InitialType.JUST;
                        serviceFindings = findings;
                        onLoadAction = Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService::loadService;
                        onStartAction = Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService::startService;
                        onUnloadAction = Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService::unloadService;
                    }
                }
        };
    }

    // The social login service has no lifecycle callbacks to forward.
    private static void loadService(Object service, IConfigManager configManager) {
    }

    /**
     * VKSocialLoginService has no onServiceStart to call, since it implements ISocialLifecycle and
     * ISocialLoginService rather than IServiceLifecycle.
     */
    private static void startService(Object service) {
    }

    private static void unloadService(Object service) {
    }

    /**
     * The cast fails with ClassCastException for any object that is not a VKSocialLoginService.
     */
    private static Action1<ILoginHelper> bindLoginHelper(Object object) {
        return service -> VKSocialLoginService.class.cast(object).
                mLoginHelper = service;
    }
}
