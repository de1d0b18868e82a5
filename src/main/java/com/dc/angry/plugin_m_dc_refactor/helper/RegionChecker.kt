package com.dc.angry.plugin_m_dc_refactor.helper

import android.content.SharedPreferences
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor

/**
 * Whether the device is where GDPR applies, as the consent platform stored it (the TCF preference
 * IABTCF_gdprApplies), and what that leaves in the open report.
 */
class RegionChecker {

    fun isGdprRegion(preferences: SharedPreferences): Boolean = preferences.getInt("IABTCF_gdprApplies", 0) == 1

    /**
     * Where GDPR applies and no consent is stored, the report goes without the AppsFlyer id.
     */
    fun applyOpen(info: IBigDataMonitor.ClientOpenInfo): IBigDataMonitor.ClientOpenInfo {
        if (info.gdpr_applies && info.tc_string.isNullOrEmpty()) {
            info.af_id = null
        }
        return info
    }
}
