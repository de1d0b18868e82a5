/*
 * Contributes one provider, for the TradPlus service, and no type-to-path definitions.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_ad_tradplus.Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_ad_tradplus implements IGenManager {

    public GenManager$plugin_ad_tradplus() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // A new empty map on each call, so this module binds no types to paths.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService(),
        };
    }

}
