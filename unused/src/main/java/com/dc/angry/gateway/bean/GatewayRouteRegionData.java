/*
 * JSON bean for one logical region, holding its name, numeric id and protocol sources, with a
 * lookup that finds a source by protocol and remembers it.
 */
package com.dc.angry.gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayRouteRegionData {

    @JSONField(name = "Region")
    private String regionName;

    @JSONField(name = "LogicalRegionId")
    private int regionId;

    @JSONField(name = "Sources")
    private List<GatewayProtocolWiringData> sources;


    /**
     * Lookup cache filled only by getSourceItem. setSources does not clear it, so earlier hits
     * survive a new list.
     */
    private Map<ProtocolType, GatewayProtocolWiringData> mSourceItemMap = new HashMap<>();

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

    public void setSources(List<GatewayProtocolWiringData> sources) {
        this.sources = sources;
    }

    /**
     * Returns the first source whose protocol string equals the enum name and caches it. When none
     * matches, it returns null and caches nothing, so the next call scans again.
     */
    public GatewayProtocolWiringData getSourceItem(ProtocolType protocolType) {
        GatewayProtocolWiringData data = mSourceItemMap.get(protocolType);
        if (data == null && sources != null && !sources.isEmpty()) {
            for (GatewayProtocolWiringData source : sources) {
                if (protocolType.name().equals(source.getProtocol())) {
                    data = source;
                    mSourceItemMap.put(protocolType, source);
                    break;
                }
            }
        }
        return data;
    }
}
