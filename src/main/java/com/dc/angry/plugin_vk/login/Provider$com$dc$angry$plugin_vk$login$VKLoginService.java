/*
 * Registers VKLoginService with the service framework as an ILoginService under the extra
 * "vkontakte". init builds one metadata record that holds a singleton getter, five dependency
 * findings and three lifecycle hooks. Each finding pairs a dependency type, with an optional path
 * and extra, with a binder; the binder turns the service object into an Action1 that stores the
 * found dependency in one of its fields. The lifecycle hooks take the service as a plain Object,
 * cast it back to VKLoginService and forward to its onServiceLoad, onServiceStart and
 * onServiceUnload methods.
 */
package com.dc.angry.plugin_vk.login;

import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.apt.meta.ServiceFindingMetadata;
import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.config.IConfigManager;
import com.dc.angry.base.global.InitialType;
import com.dc.angry.base.global.InstanceProvider;

import java.util.ArrayList;
import java.util.List;

public class Provider$com$dc$angry$plugin_vk$login$VKLoginService implements IGenProvider {
    @Override
    public ServiceProviderMetadata[] init() {
        // The instance is built lazily from the no-argument constructor, and serviceGetter below
        // points at this provider's getSingleTon.
        final InstanceProvider<VKLoginService> ip = new InstanceProvider<VKLoginService>(VKLoginService::new);

        final List<ServiceFindingMetadata> findings = new ArrayList<>();

        // The social login dependency is requested with extra "vkontakte", the same extra that the
        // VKSocialLoginService provider registers under, so the VK implementation is the one that
        // fills mVKSocialLoginService.
        findings.add(ServiceFindingMetadata.<VKLoginService, ISocialLoginService>create("",
                ISocialLoginService.class, "vkontakte", Provider$com$dc$angry$plugin_vk$login$VKLoginService::bindSocialLoginService));

        findings.add(ServiceFindingMetadata.<VKLoginService, IAndroidService>create("",
                IAndroidService.class, "", Provider$com$dc$angry$plugin_vk$login$VKLoginService::bindAndroidService));

        findings.add(ServiceFindingMetadata.<VKLoginService, INotifyService>create("",
                INotifyService.class, "", Provider$com$dc$angry$plugin_vk$login$VKLoginService::bindNotifyService));

        findings.add(ServiceFindingMetadata.<VKLoginService, IUserService>create("",
                IUserService.class, "", Provider$com$dc$angry$plugin_vk$login$VKLoginService::bindUserService));

        // ILoginHelper is the only dependency here looked up under a non-empty path,
        // "helper/login".
        findings.add(ServiceFindingMetadata.<VKLoginService, ILoginHelper>create("helper/login",
                ILoginHelper.class, "", Provider$com$dc$angry$plugin_vk$login$VKLoginService::bindLoginHelper));

        return new ServiceProviderMetadata[]{
                new ServiceProviderMetadata() {
                    {
                        path = "";
                        serviceType = ILoginService.class;
                        extra = "vkontakte";
                        serviceGetter = ip::getSingleTon;
                        initialType = InitialType.JUST;
                        serviceFindings = findings;
                        onLoadAction = Provider$com$dc$angry$plugin_vk$login$VKLoginService::loadService;
                        onStartAction = Provider$com$dc$angry$plugin_vk$login$VKLoginService::startService;
                        onUnloadAction = Provider$com$dc$angry$plugin_vk$login$VKLoginService::unloadService;
                    }
                }
        };
    }

    /**
     * The config read with key "" is passed through untouched, and VKLoginService.onServiceLoad
     * ignores its parameter.
     */
    private static void loadService(Object service, IConfigManager configManager) {
        ((VKLoginService) service).onServiceLoad(configManager.read("", Object.class));
    }

    private static void startService(Object service) {
        ((VKLoginService) service).onServiceStart();
    }

    private static void unloadService(Object service) {
        ((VKLoginService) service).onServiceUnload();
    }

    /**
     * Class.cast throws ClassCastException if the framework hands over anything other than a
     * VKLoginService. The returned action only assigns the field, so the dependency is present
     * only after the framework has invoked it.
     */
    private static Action1<ISocialLoginService> bindSocialLoginService(Object object) {
        return service -> VKLoginService.class.cast(object).
                mVKSocialLoginService = service;
    }

    /**
     * mAndroidService is not declared in VKLoginService, so it comes from BaseThirdLoginService.
     * onServiceStart dereferences it, so this binding has to run before start.
     */
    private static Action1<IAndroidService> bindAndroidService(Object object) {
        return service -> VKLoginService.class.cast(object).
                mAndroidService = service;
    }

    private static Action1<INotifyService> bindNotifyService(Object object) {
        return service -> VKLoginService.class.cast(object).
                mNotifyService = service;
    }

    private static Action1<IUserService> bindUserService(Object object) {
        return service -> VKLoginService.class.cast(object).
                mUserService = service;
    }

    private static Action1<ILoginHelper> bindLoginHelper(Object object) {
        return service -> VKLoginService.class.cast(object).
                mLoginHelper = service;
    }
}
