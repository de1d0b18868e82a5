package com.dc.angry.game_gateway;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the requesters need of the running gateway service: its key, sent with each request.
 */
public class GatewayEnvironment {

    private static volatile GameGatewayServiceImpl service;

    public static void attach(GameGatewayServiceImpl gatewayService) {
        service = gatewayService;
    }

    public static String getGwKey() {
        GameGatewayServiceImpl current = service;
        String key = current == null ? null : current.getGwKey();
        return key == null ? "" : key;
    }

    /**
     * The HTTPS hosts in use and their ports.
     */
    public static class HostCache {

        private static final HostCache INSTANCE = new HostCache();

        private final Map<String, String> hosts = new ConcurrentHashMap<>();

        public static HostCache getInstance() {
            return INSTANCE;
        }

        public void put(String host, String port) {
            hosts.put(host, port);
        }

        public void clear() {
            hosts.clear();
        }
    }
}
