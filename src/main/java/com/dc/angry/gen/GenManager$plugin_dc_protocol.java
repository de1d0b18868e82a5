/*
 * Answers an IGenManager caller's two queries for the protocol plugin: an empty definitions map
 * and a one-element provider array.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_dc_protocol.Provider$com$dc$angry$plugin_dc_protocol$ProtocolService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the protocol service provider. Adds no service definitions.
 */
public class GenManager$plugin_dc_protocol implements IGenManager {

    public GenManager$plugin_dc_protocol() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // Each call returns a new empty map, so a caller that adds to it changes nothing here.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Each call builds a new provider instance; nothing is cached.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_dc_protocol$ProtocolService(),
        };
    }

}
