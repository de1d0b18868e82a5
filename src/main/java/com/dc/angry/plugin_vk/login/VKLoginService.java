/*
 * Provides VKontakte login by extending the shared third-party login base with the VK sender and
 * provider names. It also bridges Android activity results to the injected VK social login
 * service, whose VK SDK callback resolves the pending login task.
 */
package com.dc.angry.plugin_vk.login;

import com.dc.angry.abstraction.impl.login.BaseThirdLoginService;
import com.dc.angry.api.interfaces.ISocialLifecycle;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(value = ILoginService.class, extra = VKLoginService.PERM_VK_LOGIN)
public class VKLoginService extends BaseThirdLoginService implements IServiceLifecycle<Object> {

    /**
     * Injected by the generated provider through its "vkontakte" lookup and returned from
     * getSocialLoginService.
     */
    ISocialLoginService mVKSocialLoginService;

    @Override
    public void onServiceLoad(Object parameter) {
    }

    @Override
    public void onServiceStart() {
        // The subscription is made at start, so mAndroidService must already be injected. Activity
        // results that arrive before start are not forwarded.
        mAndroidService
                .getLifeCycle()
                .getOnActivityResult()
                .subscribe(tuple3 -> {
                    // The injected reference is passed through revertService before the cast to
                    // ISocialLifecycle, and a null result drops the event rather than throwing.
                    ISocialLifecycle lifecycle = (ISocialLifecycle) ServiceFinderProxy.revertService(mVKSocialLoginService);
                    if (lifecycle != null)
                        lifecycle.onActivityResult(
                                mAndroidService.getActivity(),
                                tuple3.getItem1(),
                                tuple3.getItem2(),
                                tuple3.getItem3());
                });
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public ISocialLoginService getSocialLoginService() {
        return mVKSocialLoginService;
    }

    @Override
    protected String getSender() {
        // The sender is the uppercase "VKONTAKTE", while getServiceProvider returns the lowercase
        // registration key.
        return "VKONTAKTE";
    }

    @Override
    protected String getServiceProvider() {
        return PERM_VK_LOGIN;
    }

    public static final String PERM_VK_LOGIN = "vkontakte";
}
