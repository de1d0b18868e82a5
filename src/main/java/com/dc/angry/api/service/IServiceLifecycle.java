package com.dc.angry.api.service;

/**
 * A service's lifecycle: its config section on load, then start; unload at the end.
 */
public interface IServiceLifecycle<T> {

    void onServiceLoad(T config);

    void onServiceStart();

    void onServiceUnload();
}
