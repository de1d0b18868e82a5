package com.dc.angry.base.global;

import java.util.HashMap;
import java.util.Map;

/**
 * The names under which service interfaces are known outside the SDK.
 */
public class ExternalApiMapper {

    private static final Map<String, Class<?>> apis = new HashMap<>();

    public static void map(String name, Class<?> api) {
        apis.put(name, api);
    }
}
