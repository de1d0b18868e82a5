/*
 * JSON bean for a route response: a region name, a guide string and the list of per-region route
 * data. Each field is mapped from the capitalized key named in its annotation.
 */
package com.dc.angry.gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GatewayRouteEntireData {
    //region名字
    @JSONField(name = "Region")
    private String region;

    /**
     * Each element is a GatewayRouteRegionData whose sources can be looked up by protocol.
     */
    @JSONField(name = "RegionRouteData")
    private List<GatewayRouteRegionData> routeItemDataList;

    @JSONField(name = "Guide")
    private String guide;

    public List<GatewayRouteRegionData> getRouteItemDataList() {
        return routeItemDataList;
    }

    public void setRouteItemDataList(List<GatewayRouteRegionData> routeItemDataList) {
        this.routeItemDataList = routeItemDataList;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }
}
