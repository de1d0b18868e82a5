/*
 * Stands in for the TradPlus SDK's TPAdInfo, what an ad event tells of the ad. The stand-in's ads
 * come from its own source, with a request id per load and no price (it holds no auction).
 */
package com.tradplus.ads.base.bean;

import java.util.Map;
import java.util.UUID;

public class TPAdInfo {

    public String tpAdUnitId;
    public String adSourceName = "stand-in";
    public String requestId = UUID.randomUUID().toString();
    public String sceneId;
    public Map<String, Object> customParams;
    public String ecpm;
    public String ecpmcny;
    public String ecpmLevel;
    public String ecpmPrecision;

    public TPAdInfo(String adUnitId, Map<String, Object> customParams) {
        this.tpAdUnitId = adUnitId;
        this.customParams = customParams;
    }
}
