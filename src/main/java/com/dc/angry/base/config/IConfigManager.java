package com.dc.angry.base.config;

/**
 * Reads a module's section of the SDK config.
 */
public interface IConfigManager {

    /**
     * The section under key converted to the given type; null when there is no such section.
     */
    <T> T read(String key, Class<T> clazz);
}
