/*
 * Answers an IGenManager caller's two queries for the device login plugin: an empty definitions
 * map and a one-element provider array.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_l_device.Provider$com$dc$angry$plugin_l_device$DeviceLoginService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the device login service provider. Adds no service definitions and no external
 * name mappings.
 */
public class GenManager$plugin_l_device implements IGenManager {

    public GenManager$plugin_l_device() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        // Each call returns a new empty map, so a caller that adds to it changes nothing here.
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Each call builds a new provider instance; nothing is cached between calls.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_l_device$DeviceLoginService(),
        };
    }

}
