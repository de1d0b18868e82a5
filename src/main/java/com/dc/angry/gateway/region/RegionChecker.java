/*
 * Keeps three region records (a selected region, one derived from IP, and a game region) as fields
 * backed by fastjson strings in preferences under dcRegionName, dcRegionInfoByIp and
 * dcGameRegionName. Each getter reads its key and parses it into a RegionInfo. If parsing fails,
 * the getter overwrites the key with a placeholder whose name is empty and whose id is -1. Only
 * the selected and IP records have writers here. getCurrentRegionId and getCurrentRegionName both
 * read through getRegionInfo.
 */
package com.dc.angry.gateway.region;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dc.angry.abstraction.gateway.manager.IGatewayRegionInfoManager;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.utils.sp.PreferManager;

public class RegionChecker implements IGatewayRegionInfoManager {
    public static RegionChecker INSTANCE = new RegionChecker();
    private IBaseGatewayService.RegionInfo regionInfo;
    private IBaseGatewayService.RegionInfo ipRegionInfo;
    private IBaseGatewayService.RegionInfo gameRegionInfo;

    @Override
    public synchronized void saveRegionInfo(IBaseGatewayService.RegionInfo regionInfo) {
        // Null input or an empty name becomes the placeholder ("", -1), so what gets stored is a
        // serialized RegionInfo object rather than the JSON literal null.
        if (regionInfo == null || TextUtils.isEmpty(regionInfo.regionName)) {
            this.regionInfo = new IBaseGatewayService.RegionInfo("", -1);
        } else {
            this.regionInfo = regionInfo;
        }
        // Persists the normalized record under the same key that getRegionInfo reads back.
        PreferManager.set("dcRegionName", JSON.toJSONString(this.regionInfo));
    }

    @Override
    public synchronized IBaseGatewayService.RegionInfo getRegionInfo() {
        if (regionInfo != null && TextUtils.isEmpty(regionInfo.regionName)) {
            return regionInfo;
        }
        String info = PreferManager.get("dcRegionName", "");
        // When nothing is stored, a fresh placeholder is returned without being cached, so the
        // field keeps its previous value.
        if (TextUtils.isEmpty(info)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        } else {
            try {
                regionInfo = JSON.parseObject(info, IBaseGatewayService.RegionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                //json解析异常 保存空的RegionInfo
                regionInfo = new IBaseGatewayService.RegionInfo("", -1);
                // Writing the placeholder back means the next read parses it instead of failing on
                // the same corrupt string again.
                PreferManager.set("dcRegionName", JSON.toJSONString(regionInfo));
            }
        }
        return regionInfo;
    }

    public IBaseGatewayService.RegionInfo getRegionInfoByIp() {
        if (ipRegionInfo != null && TextUtils.isEmpty(ipRegionInfo.regionName)) {
            return ipRegionInfo;
        }
        // Same load path as getRegionInfo, against the key that saveRegionInfoByIp writes.
        String info = PreferManager.get("dcRegionInfoByIp", "");
        if (TextUtils.isEmpty(info)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        } else {
            try {
                ipRegionInfo = JSON.parseObject(info, IBaseGatewayService.RegionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                ipRegionInfo = new IBaseGatewayService.RegionInfo("", -1);
                PreferManager.set("dcRegionInfoByIp", JSON.toJSONString(ipRegionInfo));
            }
        }
        return ipRegionInfo;
    }

    public IBaseGatewayService.RegionInfo getGameRegionInfo() {
        if (gameRegionInfo != null && TextUtils.isEmpty(gameRegionInfo.regionName)) {
            return gameRegionInfo;
        }
        // Same load path against dcGameRegionName; in this class that key is written only by the
        // recovery step below.
        String info = PreferManager.get("dcGameRegionName", "");
        if (TextUtils.isEmpty(info)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        } else {
            try {
                gameRegionInfo = JSON.parseObject(info, IBaseGatewayService.RegionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                gameRegionInfo = new IBaseGatewayService.RegionInfo("", -1);
                PreferManager.set("dcGameRegionName", JSON.toJSONString(gameRegionInfo));
            }
        }
        return gameRegionInfo;
    }

    @Override
    public synchronized void removeRegionInfo() {
        // The field is cleared along with the stored value, so the next getRegionInfo goes back to
        // preferences.
        regionInfo = null;
        PreferManager.set("dcRegionName", (String) null);
    }

    @Override
    public int getCurrentRegionId() {
        IBaseGatewayService.RegionInfo regionInfo = getRegionInfo();
        // -1 is also the placeholder's id, so callers get the same value whether nothing is stored
        // or the stored JSON was corrupt.
        if (regionInfo == null) {
            return -1;
        }
        return regionInfo.regionId;
    }

    @Override
    public String getCurrentRegionName() {
        IBaseGatewayService.RegionInfo regionInfo = getRegionInfo();
        if (regionInfo == null) {
            return "";
        }
        return regionInfo.regionName;
    }

    /**
     * Same normalization as saveRegionInfo, applied to the IP-derived record and its own key.
     */
    public void saveRegionInfoByIp(IBaseGatewayService.RegionInfo regionInfo) {
        if (regionInfo == null || TextUtils.isEmpty(regionInfo.regionName)) {
            this.ipRegionInfo = new IBaseGatewayService.RegionInfo("", -1);
        } else {
            ipRegionInfo = regionInfo;
        }
        PreferManager.set("dcRegionInfoByIp", JSON.toJSONString(ipRegionInfo));
    }
}
