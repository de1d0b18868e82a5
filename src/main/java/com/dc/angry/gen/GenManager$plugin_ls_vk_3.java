/*
 * Contributes four providers (login, social login, share and a core third-party SDK service) and
 * an empty definitions map. There is no static block, so loading this class registers no names.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_vk.core.Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService;
import com.dc.angry.plugin_vk.login.Provider$com$dc$angry$plugin_vk$login$VKLoginService;
import com.dc.angry.plugin_vk.login.Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService;
import com.dc.angry.plugin_vk.share.Provider$com$dc$angry$plugin_vk$share$VKShareService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_ls_vk_3 implements IGenManager {

    public GenManager$plugin_ls_vk_3() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // Fresh empty map on each call, so no types are bound to paths.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Provider objects are created anew on every call, so two calls never return the same
        // instances.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_vk$login$VKLoginService(),
                new Provider$com$dc$angry$plugin_vk$login$VKSocialLoginService(),
                new Provider$com$dc$angry$plugin_vk$share$VKShareService(),
                new Provider$com$dc$angry$plugin_vk$core$VKThirdSdkService(),
        };
    }

}
