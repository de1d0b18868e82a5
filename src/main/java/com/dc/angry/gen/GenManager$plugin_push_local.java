/*
 * Contributes one provider, for the local push service, and an empty definitions map.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.push_local.Provider$com$dc$angry$push_local$LocalPushService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_push_local implements IGenManager {

    public GenManager$plugin_push_local() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // Fresh empty map on each call, so this module adds no path entries.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$push_local$LocalPushService(),
        };
    }

}
