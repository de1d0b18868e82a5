/*
 * Holds the route payload parsed by fastjson: a guide string, a region name and the per-region
 * route list under the RegionRouteData key. Getters and setters pass values through with no
 * copying and no null handling, so a missing key reads back as null.
 */
package com.dc.angry.game_gateway.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GatewayRouteEntireData {

    @JSONField(name = "Guide")
    private String guide;

    @JSONField(name = "Region")
    private String region;

    @JSONField(name = "RegionRouteData")
    private List<GatewayRouteRegionData> routeItemDataList;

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
