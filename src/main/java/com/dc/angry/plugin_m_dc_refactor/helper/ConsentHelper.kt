/*
 * Builds the client-open report as a task. The task reads app and device fields from the injected
 * services and the open count from the SDK's own preferences file. It reads the TCF consent keys
 * from the app's default SharedPreferences, which is a separate file.
 */
package com.dc.angry.plugin_m_dc_refactor.helper

import android.preference.PreferenceManager
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.arch.func.Func0
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor
import com.dc.angry.utils.common.SPUtils

/**
 * Makes the client-open report: this app and device, the AppsFlyer id (when AppsFlyer is there),
 * the stored open count, and the consent state the consent platform stored (TCF).
 */
class ConsentHelper(
    private val androidService: IAndroidService,
    private val deviceService: IDeviceService,
    private val packageService: IPackageService,
    private val flyer: IAppsFlyer?,
    private val regionChecker: RegionChecker
) {
    /**
     * Every field is read inside the Func0 given to Tasker.just, so the report holds the values
     * current when that function is called, not when the helper was made.
     */
    fun build(): ITask<IBigDataMonitor.ClientOpenInfo> = Tasker.just(Func0 {
        val preferences = PreferenceManager.getDefaultSharedPreferences(androidService.context)
        IBigDataMonitor.ClientOpenInfo().apply {
            app_key = packageService.appKey
            dc_device_id = deviceService.dcDeviceId
            device_type = deviceService.deviceType
            device_os = deviceService.deviceOs
            // Null when no AppsFlyer service was injected.
            af_id = flyer?.afId
            // Only read here. Gives 1 when "open_times" has never been stored.
            open_times = SPUtils.getInstance().getInt("open_times", 1)
            // RegionChecker gives true only when IABTCF_gdprApplies is stored as the int 1. An
            // absent key counts as 0, so it gives false.
            gdpr_applies = regionChecker.isGdprRegion(preferences)
            // Null when the consent platform has stored no TC string.
            tc_string = preferences.getString("IABTCF_TCString", null)
        }
    }).toTask()
}
