package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_m_appsflyer.core.Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService;
import com.dc.angry.plugin_m_appsflyer.monitor.Provider$com$dc$angry$plugin_m_appsflyer$monitor$AppsFlyerMonitorService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the AppsFlyer providers: the SDK started with the app and the monitor (AppsFlyer id,
 * events). Adds no service definitions and no external name mappings.
 */
public class GenManager$plugin_m_appsflyer implements IGenManager {

    public GenManager$plugin_m_appsflyer() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_m_appsflyer$core$AppsFlyerThirdSdkService(),
                new Provider$com$dc$angry$plugin_m_appsflyer$monitor$AppsFlyerMonitorService(),
        };
    }

}
