/*
 * Keeps a set of gateway connection listeners and calls each one's onConnected or onDisconnected
 * when told; callers add and remove listeners and fire both notifications.
 */
package com.dc.angry.game_gateway.monitor;

import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The monitors registered with the game gateway, told when it connects or disconnects.
 */
public class GatewayMonitorOperator {

    /**
     * A copy-on-write set: adding the same listener twice keeps one, and a notification walks a
     * snapshot, so listeners added or removed during it take effect from the next call.
     */
    private final Set<IGatewayNetworkChangeListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(IGatewayNetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IGatewayNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyConnected() {
        for (IGatewayNetworkChangeListener listener : listeners) listener.onConnected();
    }

    public void notifyDisconnected() {
        for (IGatewayNetworkChangeListener listener : listeners) listener.onDisconnected();
    }
}
