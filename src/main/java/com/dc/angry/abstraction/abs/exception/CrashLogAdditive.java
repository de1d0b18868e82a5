package com.dc.angry.abstraction.abs.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide keys and values that go in front of every crash log.
 */
public class CrashLogAdditive {

    private static final CrashLogAdditive instance = new CrashLogAdditive();

    private final Map<String, String> params = new LinkedHashMap<>();

    public static CrashLogAdditive getInstance() {
        return instance;
    }

    public synchronized void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * One "key: value" line per param, in the order they were first put.
     */
    public synchronized String generateExtras() {
        StringBuilder extras = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            extras.append(param.getKey()).append(": ").append(param.getValue()).append('\n');
        }
        return extras.toString();
    }
}
