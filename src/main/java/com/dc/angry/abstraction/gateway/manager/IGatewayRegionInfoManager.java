/*
 * Declares how the chosen gateway region is stored, read back, cleared and reported by id and by
 * name.
 */
package com.dc.angry.abstraction.gateway.manager;

import com.dc.angry.api.gateway.IBaseGatewayService;

/**
 * Keeps the gateway region the player chose.
 */
public interface IGatewayRegionInfoManager {

    void saveRegionInfo(IBaseGatewayService.RegionInfo regionInfo);

    IBaseGatewayService.RegionInfo getRegionInfo();

    void removeRegionInfo();

    int getCurrentRegionId();

    String getCurrentRegionName();
}
