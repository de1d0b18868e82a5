/*
 * Contributes five providers (core SDK, social login, login, monitor and share) and an empty
 * definitions map. Its static block also registers the name FacebookMonitor with
 * ExternalApiMapper, so that name resolves only once this class has been initialized.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.global.ExternalApiMapper;
import com.dc.angry.plugin_lsm_facebook.core.Provider$com$dc$angry$plugin_lsm_facebook$core$FacebookThirdSdkService;
import com.dc.angry.plugin_lsm_facebook.login.Provider$com$dc$angry$plugin_lsm_facebook$login$FacebookLoginService;
import com.dc.angry.plugin_lsm_facebook.login.Provider$com$dc$angry$plugin_lsm_facebook$login$FacebookSocialLoginService;
import com.dc.angry.plugin_lsm_facebook.monitor.Provider$com$dc$angry$plugin_lsm_facebook$monitor$FacebookMonitorService;
import com.dc.angry.plugin_lsm_facebook.share.Provider$com$dc$angry$plugin_lsm_facebook$share$FacebookShareService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_lsm_facebook implements IGenManager {

    public GenManager$plugin_lsm_facebook() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // Fresh empty map on each call, so this module binds no types to paths.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // A fresh array of fresh provider objects is built on each call.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_lsm_facebook$core$FacebookThirdSdkService(),
                new Provider$com$dc$angry$plugin_lsm_facebook$login$FacebookSocialLoginService(),
                new Provider$com$dc$angry$plugin_lsm_facebook$login$FacebookLoginService(),
                new Provider$com$dc$angry$plugin_lsm_facebook$monitor$FacebookMonitorService(),
                new Provider$com$dc$angry$plugin_lsm_facebook$share$FacebookShareService(),
        };
    }

     static {
        // Uses the same naming as the api manager: the interface's simple name without its leading
        // I. The interface comes from this plugin's monitor package rather than the shared api
        // package.
        ExternalApiMapper.map("FacebookMonitor", com.dc.angry.plugin_lsm_facebook.monitor.IFacebookMonitor.class);
    }

}
