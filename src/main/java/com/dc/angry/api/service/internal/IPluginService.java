package com.dc.angry.api.service.internal;

/**
 * The service defined under the path "_" in GenManager$api.
 */
public interface IPluginService {
}
