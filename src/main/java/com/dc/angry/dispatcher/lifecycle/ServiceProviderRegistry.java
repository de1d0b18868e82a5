package com.dc.angry.dispatcher.lifecycle;

import com.dc.angry.base.apt.meta.ServiceProviderMetadata;
import com.dc.angry.base.arch.action.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceProviderRegistry {

    // Shared across registries: each provider instance gets at most one lifecycle call
    private static final Set<Integer> initializedHashes = new HashSet<>();

    private final Map<ServiceProviderMetadata, Object> providers = new HashMap<>();

    public void register(ServiceProviderMetadata metadata, Object instance) {
        // Registering the same metadata again replaces the earlier instance.
        providers.put(metadata, instance);
    }

    public List<ServiceProviderMetadata> getProviders() {
        // Returns a copy, so changes to the list leave the registry untouched.
        return new ArrayList<>(providers.keySet());
    }

    public void startAll() {
        // HashMap iteration gives providers no fixed start order.
        for (Map.Entry<ServiceProviderMetadata, Object> entry : providers.entrySet()) {
            invokeOnce(entry, entry.getKey().onStartAction);
        }
    }

    public void unloadAll() {
        for (Map.Entry<ServiceProviderMetadata, Object> entry : providers.entrySet()) {
            ServiceProviderMetadata metadata = entry.getKey();
            invokeOnce(entry, metadata.onUnloadAction);
        }
    }

    private void invokeOnce(Map.Entry<ServiceProviderMetadata, Object> entry, Action1<Object> action) {
        Object instance = entry.getValue();
        // A missing action or null instance returns before the instance is marked.
        if (action == null || instance == null) {
            return;
        }

        if (initializedHashes.contains(instance.hashCode())) {
            return;
        }
        initializedHashes.add(instance.hashCode());
        action.call(instance);
    }

    public boolean containsInstance(Object instance) {
        // Matches by equals over every registered instance.
        return providers.containsValue(instance);
    }

}
