/*
 * Builds monitoring records and hands them to AKLogger. The two builders are bound once at
 * construction, and both methods reuse them. monitorOfAppOpen wraps the ConsentHelper result in a
 * task. It then bumps a persisted open counter and lets RegionChecker adjust the info before
 * reporting it, and any error is logged. monitor builds a record from a tag and data map and
 * reports it directly. The same regionChecker instance is passed to ConsentHelper and used again
 * in applyOpenCount.
 */
package com.dc.angry.plugin_m_dc_refactor.core

import android.util.Log
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor
import com.dc.angry.plugin_m_dc_refactor.helper.ConsentHelper
import com.dc.angry.plugin_m_dc_refactor.helper.CustomInfoBuilder
import com.dc.angry.plugin_m_dc_refactor.helper.RegionChecker
import com.dc.angry.utils.common.SPUtils

/**
 * 配置监控参数与监控执行
 */
class BigDataMonitorHelper(
    deviceService: IDeviceService,
    androidService: IAndroidService,
    flyer: IAppsFlyer?,
    packageService: IPackageService,
    private val regionChecker: RegionChecker
) {
    /**
     * The app key is read once here, so every monitor call uses the key from construction time.
     */
    private val customInfoBuilder = CustomInfoBuilder(
        packageService.getAppKey(),
        deviceService
    )::build

    private val clientOpenInfoBuilder = ConsentHelper(
        androidService,
        deviceService,
        packageService,
        flyer,
        regionChecker
    )::build

    fun monitorOfAppOpen() {
        // On success the result goes to reportClientOpen; on failure the error goes to
        // logOpenError, which only logs the stack trace.
        Tasker.from(clientOpenInfoBuilder())
            .map { applyOpenCount(this, it)  }
            .await(::reportClientOpen, ::logOpenError)
    }

    fun monitor(msgTag: String, data: Map<String, Any?>) {
        AKLogger.doMonitor(customInfoBuilder(msgTag, data))
    }

    companion object {


        /**
         * Companion functions have no instance, so the helper is passed in to reach its
         * regionChecker.
         */
        private fun applyOpenCount(
            helper: BigDataMonitorHelper,
            info: IBigDataMonitor.ClientOpenInfo
        ): IBigDataMonitor.ClientOpenInfo {
            // A missing key defaults to 1, so the first open stores 2 and each later open adds
            // one.
            val count = SPUtils.getInstance().getInt("open_times", 1)
            SPUtils.getInstance().put("open_times", count + 1)
            return helper.regionChecker.applyOpen(info)
        }

        private fun reportClientOpen(info: IBigDataMonitor.ClientOpenInfo) {
            AKLogger.doMonitor(info)
        }

        private fun logOpenError(e: Throwable) {
            AKLogger.info("BigDataMonitorHelper monitorOfAppOpen: ${Log.getStackTraceString(e)}")
        }
    }
}
