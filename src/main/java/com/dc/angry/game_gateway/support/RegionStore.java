/*
 * Static pass-throughs to the RegionChecker.INSTANCE singleton, so saving, clearing and reading
 * the region all act on that one shared store, and a save is visible to later reads.
 */
package com.dc.angry.game_gateway.support;

import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.gateway.region.RegionChecker;

/**
 * The region the player chose, kept across launches by RegionChecker; ("", -1) when none is.
 */
public class RegionStore {

    public static void saveRegion(IGameGatewayService.RegionInfo regionInfo) {
        RegionChecker.INSTANCE.saveRegionInfo(regionInfo);
    }

    public static void clearRegion() {
        RegionChecker.INSTANCE.removeRegionInfo();
    }

    public static IGameGatewayService.RegionInfo getCurrentRegion() {
        return RegionChecker.INSTANCE.getRegionInfo();
    }

    /**
     * Reads the id through RegionChecker's own getter rather than from the RegionInfo that
     * getCurrentRegion returns.
     */
    public static int getLogicalRegionId() {
        return RegionChecker.INSTANCE.getCurrentRegionId();
    }
}
