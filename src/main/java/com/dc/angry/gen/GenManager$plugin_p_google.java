package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.google_pay.Provider$com$dc$angry$google_pay$GooglePayService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the single Google pay service provider (IPayService and ISocialPayService "google").
 * Adds no service definitions and no external name mappings.
 */
public class GenManager$plugin_p_google implements IGenManager {

    public GenManager$plugin_p_google() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$google_pay$GooglePayService(),
        };
    }

}
