/*
 * Checks how AppsFlyer and the big-data monitor behave once the app has started, in a test class
 * that extends WithBackend. deviceId and flyer are resolved once per test instance, when it is
 * constructed. The monitor test dispatches the protocol agreement twice, with the stored GDPR flag
 * changed in between, then sends a monitor event and compares the reports collected through
 * monitored.
 */
package com.dc.angry.plugin_m_dc_refactor

import android.os.Looper
import android.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IBigDataMonitorService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.stub.backend.WithBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The big-data monitor and AppsFlyer as the app starts them ("plugin_m_*" sections). */
@RunWith(RobolectricTestRunner::class)
class MonitorServicesTest : WithBackend() {

    private val deviceId = ServiceFinderProxy.findService(IDeviceService::class.java).dcDeviceId
    private val flyer = ServiceFinderProxy.findService(IAppsFlyer::class.java)

    @Test
    fun appsFlyerStartsAtAppCreateWithTheDeviceIdAndTracksEvents() {
        val appsFlyer = AppsFlyerLib.getInstance()
        assertTrue(appsFlyer.isStarted)
        // The most recent event named "angry/device_id" carries the DC device id under that same
        // key.
        assertEquals(deviceId, appsFlyer.loggedEvents.last { it.name == "angry/device_id" }.values["angry/device_id"])
        flyer.track("level_up", mapOf("level" to 3))
        // A tracked event's values gain the device id on top of the values that were passed in.
        assertEquals(mapOf("level" to 3, "angry/device_id" to deviceId), appsFlyer.loggedEvents.last().values)
        assertEquals(appsFlyer.getAppsFlyerUID(RuntimeEnvironment.getApplication()), flyer.afId)
    }

    @Test
    fun eachAgreementReportsAClientOpenAndMonitorEventsReachTheBackend() {
        // Dispatches the agreement, then runs the main looper for one second so that any work the
        // dispatch queued gets its turn.
        val agree = {
            ServiceFinderProxy.findService(IAndroidService::class.java).lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        agree()
        // Setting IABTCF_gdprApplies to 1 between the two agreements is why the first report
        // expects gdpr_applies false and the second expects true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("IABTCF_gdprApplies", 1).commit()
        agree()
        ServiceFinderProxy.findService(IBigDataMonitorService::class.java).doMonitor("client_sdk_event", mapOf("event_name" to "shop_open"))

        // The predicate asks for two reports that carry open_times plus one client_sdk_event
        // report.
        val reports = monitored { r -> r.count { it.containsKey("open_times") } == 2 && r.any { it["msg_tag"] == "client_sdk_event" } }
        // Sorting by open_times pairs first with 1 and second with 2, whatever order the reports
        // arrived in.
        val (first, second) = reports.filter { it.containsKey("open_times") }.sortedBy { it.getIntValue("open_times") }
        val event = reports.single { it["msg_tag"] == "client_sdk_event" }
        assertEquals(listOf(1, "angry-app-key", deviceId, flyer.afId, false), listOf("open_times", "app_key", "dc_device_id", "af_id", "gdpr_applies").map { first[it] })
        // The second open report carries no af_id.
        assertEquals(listOf(2, null, true), listOf("open_times", "af_id", "gdpr_applies").map { second[it] })
        assertEquals(listOf("client_sdk_event", "shop_open", deviceId), listOf(event["msg_tag"], event.getJSONObject("data")["event_name"], event["dc_device_id"]))
    }
}
