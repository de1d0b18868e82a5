/*
 * Registers one connectivity callback for networks with internet capability and passes its
 * available and lost events on to every registered listener. The shared instance must be started
 * before any event arrives; listeners may register before or after start, since the callback reads
 * the set at each event.
 */
package com.dc.angry.game_gateway.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dc.angry.utils.common.Utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the device's internet network through the connectivity service and tells its listeners.
 */
public class NetworkStatusMonitor {

    private static final NetworkStatusMonitor INSTANCE = new NetworkStatusMonitor();

    private final Set<NetworkStatusListener> listeners = new CopyOnWriteArraySet<>();

    public static NetworkStatusMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        // Android calls onAvailable and onLost per matching network, so with two such networks a
        // listener can hear lost while another network is still up.
        cm.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (NetworkStatusListener listener : listeners) listener.onNetworkAvailable();
            }

            @Override
            public void onLost(Network network) {
                for (NetworkStatusListener listener : listeners) listener.onNetworkLost();
            }
        });
    }

    public void registerListener(NetworkStatusListener listener) {
        listeners.add(listener);
    }
}
