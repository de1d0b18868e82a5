/*
 * Describes one logical region's route: its id, name and list of protocol sources. getSourceItem
 * returns the first source whose Protocol string equals the enum name, remembering each hit per
 * ProtocolType in a map.
 */
package com.dc.angry.game_gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayRouteRegionData {

    /**
     * Filled only by getSourceItem, and used as a lookup cache.
     */
    private Map<ProtocolType, GatewayProtocolWiringData> mSourceItemMap = new HashMap<>();

    @JSONField(name = "LogicalRegionId")
    private int regionId;

    @JSONField(name = "Region")
    private String regionName;

    @JSONField(name = "Sources")
    private List<GatewayProtocolWiringData> sources;

    public GatewayProtocolWiringData getSourceItem(ProtocolType type) {

        // Misses are not cached: a type with no matching source scans the list again on every call
        // and returns null, as does a null or empty list.
        GatewayProtocolWiringData item = mSourceItemMap.get(type);
        if (item == null && sources != null && !sources.isEmpty()) {
            for (GatewayProtocolWiringData source : sources) {
                if (type.name().equals(source.getProtocol())) {
                    mSourceItemMap.put(type, source);
                    item = source;
                    break;
                }
            }
        }

        return item;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public List<GatewayProtocolWiringData> getSources() {
        return sources;
    }

    /**
     * Setting new sources leaves the cache as it is, so types already looked up keep returning the
     * earlier source objects.
     */
    public void setSources(List<GatewayProtocolWiringData> sources) {
        this.sources = sources;
    }
}
