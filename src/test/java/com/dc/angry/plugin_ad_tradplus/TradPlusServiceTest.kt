/*
 * Tests the IAdManagerService registered as "tradplus", on top of WithBackend. The "tradplus.load"
 * property chooses whether a load succeeds, fails or times out. Refs returned by create identify
 * ads in every later call. Load waits on the main looper for the timeout plus one second, so
 * either the result or the timeout has arrived before the assertions run.
 */
package com.dc.angry.plugin_ad_tradplus

import android.os.Looper
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdManagerService.AdLoadResult
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.app.AngryActivity
import com.dc.angry.base.task.Tasker
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusListener
import com.dc.angry.libs_ad_tradplus.TradPlusManager
import com.dc.stub.backend.WithBackend
import com.facebook.ads.AdSettings
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.util.SegmentUtils
import com.tradplus.ads.open.StandInAd
import com.tradplus.ads.open.TradPlusSdk
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** TradPlus as the app starts it (the "plugin_ad_tradplus" section), over the TradPlus stand-in. */
@RunWith(RobolectricTestRunner::class)
class TradPlusServiceTest : WithBackend() {

    /**
     * Looked up by empty group and the name "tradplus", not by type alone.
     */
    private val tradPlus = ServiceFinderProxy.getServiceDispatcher().findService("", IAdManagerService::class.java, "tradplus")

    init {
        Robolectric.buildActivity(AngryActivity::class.java).setup()
    }

    @After
    fun runDefaults() {
        // Cleared after each test so later loads succeed again.
        System.clearProperty("tradplus.load")
    }

    private fun agree() = ServiceFinderProxy.findService(IAndroidService::class.java).lifeCycleDispatcher.onAgreeProtocol.dispatch(false)

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun load(ref: String, timeout: Int = 5): AdLoadResult {
        var result: AdLoadResult? = null
        Tasker.from(tradPlus.load(ref, timeout)).await { result = it }
        // Idles for one second past the timeout so that a timeout scheduled on the main looper
        // fires. A timeout of 2 idles 3 s. `result!!` throws if the callback still has not run.
        idle(timeout + 1L)
        return result!!
    }

    @Test
    fun nothingBeforeTheProtocolIsAgreedThenAnAdLoadsAndIsDestroyed() {
        // Before the agreement, create returns an empty ref instead of creating an ad.
        assertEquals("", tradPlus.create("unit-a"))
        agree()
        val ref = tradPlus.create("unit-a")
        assertFalse(tradPlus.getStatus(ref))
        assertTrue(load(ref).success)
        assertTrue(tradPlus.getStatus(ref))
        // After destroy the ref is no longer ready. Loading it again fails with 106
        // REF_PARAM_ERROR.
        tradPlus.destroy(ref)
        assertFalse(tradPlus.getStatus(ref))
        assertEquals(listOf(false, 106, "REF_PARAM_ERROR"), load(ref).let { listOf(it.success, it.code, it.msg) })
        // createWithType with "BANNER" returns an empty ref, even after the agreement.
        assertEquals("", tradPlus.createWithType("unit-a", "BANNER"))
    }

    @Test
    fun aLoadFailsOrTimesOutAsTheRunSetsIt() {
        agree()
        System.setProperty("tradplus.load", "fail")
        // "fail" ends the load with the no-fill error code.
        assertEquals(false to StandInAd.ERROR_NO_FILL, load(tradPlus.create("unit-fail")).let { it.success to it.code })
        System.setProperty("tradplus.load", "timeout")
        val ref = tradPlus.createWithType("unit-timeout", "interstitial")
        // "timeout" never answers, so the 2 s limit ends the load with 100 TIMEOUT.
        assertEquals(listOf(false, 100, "TIMEOUT"), load(ref, 2).let { listOf(it.success, it.code, it.msg) })
        // A timeout of 0 fails with a different code, 107.
        assertEquals(107, load(ref, 0).code)
    }

    @Test
    fun regulationsSetBeforeTheStartAreAppliedWhenTheSdkStarts() {
        // Set before the agreement, when the TradPlus SDK has not started yet. The assertions
        // below read the privacy settings it was started with, including the Facebook data
        // processing option "LDU".
        tradPlus.setRegulationsStatus(false, true, false)
        agree()
        tradPlus.create("unit-regulated")
        val privacy = TradPlusSdk.getPrivacySettings()
        assertEquals(listOf(false, false, 0, 1), listOf("coppa_age_restricted", "ccpa_do_not_sell", "gdpr_data_collection", "lgpd_consent").map { privacy[it] })
        assertArrayEquals(arrayOf("LDU"), AdSettings.getDataProcessingOptions())
    }

    @Test
    fun eventsReachTradPlusAndAdEventsReachTheBigDataMonitor() {
        agree()
        val ref = tradPlus.create("unit-events")
        // Event names match regardless of case. With ad_unit_id the values go to that placement's
        // custom map, and without it they go to the global map. Values are stored as strings, so 3
        // becomes "3".
        tradPlus.setEvent("set_custom_info", mapOf("ad_unit_id" to "unit-events", "level" to 3))
        tradPlus.setEvent("SET_CUSTOM_INFO", mapOf("vip" to true))
        assertEquals("3", SegmentUtils.getPlacementCustomMap("unit-events")["level"])
        assertEquals("true", SegmentUtils.getCustomMap()["vip"])

        val opened = mutableListOf<TPAdInfo>()
        val listener = object : TradPlusListener() {
            override fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) { opened += adInfo }
        }
        TradPlusManager.registerListener(listener)
        load(ref)
        // The scene set before the show appears as sceneId on the ad info passed to adOpenSuccess.
        tradPlus.setEvent("ENTER_SCENE", mapOf("ad_scene_id" to "shop"))
        tradPlus.setEvent("PROCEED_TO_WATCH", mapOf("ad_placement" to "double-gold"))
        var closed = false
        // The show task completes when the ad is closed, which the idle lets happen.
        Tasker.from(tradPlus.show(ref)).await { closed = true }
        idle()
        TradPlusManager.unregisterListener(listener)

        assertTrue(closed)
        assertEquals("shop", opened.single().sceneId)
        // Waits until an event with that name reports this ref as ad_uuid and the given key with
        // the given value.
        val reported = { name: String, key: String, value: String -> events(name) { it.any { e -> e["ad_uuid"] == ref && e[key] == value } } }
        reported("ad_load_success", "ad_unit_id", "unit-events")
        // The ad_placement given by PROCEED_TO_WATCH appears on the ad_get_price event.
        reported("ad_get_price", "ad_placement", "double-gold")
        listOf("ad_play_start", "ad_play_finish").forEach { reported(it, "ad_uuid", ref) }
    }
}
