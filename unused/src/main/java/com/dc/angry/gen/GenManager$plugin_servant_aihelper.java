/*
 * Contributes a single provider, for the AIHelper customer service, and an empty definitions map.
 * Loading it registers no names.
 */
package com.dc.angry.gen;

import com.dc.angry.apihelper.Provider$com$dc$angry$apihelper$AIHelperCustomerService;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_servant_aihelper implements IGenManager {

    public GenManager$plugin_servant_aihelper() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // A new provider object is built on each call.
        return new IGenProvider[]{
                new Provider$com$dc$angry$apihelper$AIHelperCustomerService(),
        };
    }

}
