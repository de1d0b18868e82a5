/*
 * Stands in for the TradPlus SDK's SegmentUtils: the custom values (user segments) the app sets for
 * all ad units or for one. This stand-in keeps them.
 */
package com.tradplus.ads.base.util;

import java.util.HashMap;
import java.util.Map;

public class SegmentUtils {

    private static final Map<String, String> customMap = new HashMap<>();
    private static final Map<String, Map<String, String>> placementCustomMaps = new HashMap<>();

    public static synchronized void initCustomMap(Map<String, String> map) {
        customMap.clear();
        customMap.putAll(map);
    }

    public static synchronized void initPlacementCustomMap(String placementId, Map<String, String> map) {
        placementCustomMaps.put(placementId, new HashMap<>(map));
    }

    public static synchronized Map<String, String> getCustomMap() {
        return new HashMap<>(customMap);
    }

    public static synchronized Map<String, String> getPlacementCustomMap(String placementId) {
        Map<String, String> map = placementCustomMaps.get(placementId);
        return map == null ? null : new HashMap<>(map);
    }
}
