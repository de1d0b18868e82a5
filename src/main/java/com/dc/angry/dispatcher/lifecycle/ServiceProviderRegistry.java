/*
 * Maps provider metadata to provider instances and runs each metadata's start or unload action on
 * its instance. The static identity sets are shared by every registry, so an instance registered
 * twice, or in two registries, is started at most once and unloaded at most once. The iteration
 * order comes from the HashMap and is unspecified. Unloading does not require a prior start.
 */
package com.dc.angry.dispatcher.lifecycle;

import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceProviderRegistry {

    // Shared across registries: each provider instance is started at most once and unloaded at
    // most once, told apart by identity
    private static final Set<Object> startedInstances = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<Object> unloadedInstances = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Keys are compared by the metadata's equals, so registering equal metadata again replaces the
     * instance.
     */
    private final Map<ServiceProviderMetadata, Object> providers = new HashMap<>();

    public void register(ServiceProviderMetadata metadata, Object instance) {
        providers.put(metadata, instance);
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    public List<ServiceProviderMetadata> getProviders() {
        return new ArrayList<>(providers.keySet());
    }

    public void startAll() {
        for (Map.Entry<ServiceProviderMetadata, Object> entry : providers.entrySet()) {
            invokeOnce(entry, entry.getKey().onStartAction, startedInstances);
        }
    }

    public void unloadAll() {
        for (Map.Entry<ServiceProviderMetadata, Object> entry : providers.entrySet()) {
            invokeOnce(entry, entry.getKey().onUnloadAction, unloadedInstances);
        }
    }

    /**
     * A null action or instance returns before marking the instance, so a later call with an
     * action can still run. The instance is marked before the call, so if the action throws, the
     * instance still counts as invoked and is never retried.
     */
    private void invokeOnce(Map.Entry<ServiceProviderMetadata, Object> entry, Action1<Object> action, Set<Object> invoked) {
        Object instance = entry.getValue();
        if (action == null || instance == null) {
            return;
        }

        if (!invoked.add(instance)) {
            return;
        }
        action.call(instance);
    }

    /**
     * Compares with equals, unlike the identity-based sets above.
     */
    public boolean containsInstance(Object instance) {
        return providers.containsValue(instance);
    }

}
