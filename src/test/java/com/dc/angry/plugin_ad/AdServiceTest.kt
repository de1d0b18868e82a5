/*
 * Tests IAdService on top of WithBackend, which provides backend, events, monitored and until.
 * They cover group preload and show counts, the gate on protocol agreement, a relaunch after the
 * agreement was stored, rewarded outcomes chosen by the "tradplus.show" property, and the privacy
 * consent resolved per country and reported as events.
 */
package com.dc.angry.plugin_ad

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.InjectUtil
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAdManagerService.AdExFactory
import com.dc.angry.api.service.external.IAdService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.app.AngryActivity
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.ex.DcEx
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.stub.backend.WithBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ad service as the app starts it: the "plugin_ad" placements (NoGroup: reward-main,
 * SharedGroup: interstitial-shared) over TradPlus and its stand-in, the IP region from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AdServiceTest : WithBackend() {

    /**
     * A getter rather than a stored value, so each use looks the service up again and picks up the
     * instance created after an SDK re-init.
     */
    private val ads get() = ServiceFinderProxy.findService(IAdService::class.java)
    /**
     * The error code that show() returns when no ad may be shown, for example when nothing is
     * ready or the group is unknown.
     */
    private val notPermitted = AdExFactory.AD_NOT_PERMIT_REWARD.create().code

    init {
        Robolectric.buildActivity(AngryActivity::class.java).setup()
    }

    @After
    fun runDefaults() {
        // Cleared after each test so the next one starts with the default show behaviour.
        System.clearProperty("tradplus.show")
    }

    /**
     * Dispatches the protocol agreement. Until it is dispatched, preloading leaves every count at
     * 0.
     */
    private fun agree() = ServiceFinderProxy.findService(IAndroidService::class.java).lifeCycleDispatcher.onAgreeProtocol.dispatch(false)

    /**
     * Advances the main looper by one second, running every task due within that time, such as ad
     * loads.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The placement shown, or the error's code. */
    private fun show(group: String?): Any {
        var result: Any? = null
        // Success stores the shown placement and failure stores the DcEx code. `result!!` throws
        // if neither callback has run by the time the looper has idled.
        Tasker.from(group?.let { ads.showGroup(it) } ?: ads.show()).await({ result = it }, { result = (it as DcEx).code })
        idle()
        return result!!
    }

    @Test
    fun groupsPreloadThroughTradPlusAndShowAReadyAd() {
        val status = mutableListOf<Map<String, Int>>()
        ads.registerStatusListener { status += it }
        // Requested before the agreement, so the status reported has 0 ready, 0 loading and 0
        // shown.
        ads.startPreload(2, true)
        assertEquals(mapOf("ready" to 0, "loading" to 0, "shown" to 0), status.last())
        agree()
        ads.startPreload(2, true)
        // After the agreement the same request marks both ads as loading. They become ready once
        // the looper runs.
        assertEquals(2, status.last()["loading"])
        idle()
        assertEquals(2, status.last()["ready"])

        // "NoGroup" and "nogroup" both succeed. Comparing as a set checks that the two shows used
        // the two distinct placements, whichever came first.
        assertEquals(setOf("reward-main", "interstitial-shared"), setOf(show("NoGroup"), show("nogroup")))
        assertEquals(mapOf("ready" to 0, "loading" to 0, "shown" to 2), status.last())
        // Both ready ads are now shown, so a third show is not permitted.
        assertEquals(notPermitted, show("NoGroup"))
        ads.preloadGroup(1, true, "SharedGroup")
        idle()
        assertEquals("interstitial-shared", show("SharedGroup"))
        // "Battle" is not a configured group, so showing it is not permitted.
        assertEquals(notPermitted, show("Battle"))
    }

    /**
     * The next launch: the SDK started again as AngryApplication starts it in a new process, with
     * what the first one stored kept.
     */
    @Test
    fun onlyALaunchWithTheAgreementStoredInitialisesTheAdsAndReportsOneOpen() {
        val status = mutableListOf<Map<String, Int>>()
        ads.registerStatusListener { status += it }
        ads.startPreload(1, true)
        idle()
        // Without the agreement nothing loads, even after idling.
        assertEquals(0, status.last()["ready"])
        // Stores the agreement so that the relaunch below finds it, instead of dispatching it in
        // this process.
        ServiceFinderProxy.findService(IDeviceInnerService::class.java).setAgreeProtocol(true)

        SDK.getInstance().init(RuntimeEnvironment.getApplication())
        SDK.getInstance().onApplicationCreate()
        Robolectric.buildActivity(AngryActivity::class.java).setup()
        ads.startPreload(1, true)
        idle()
        assertEquals("reward-main", show("NoGroup"))
        val device = ServiceFinderProxy.findService(IDeviceService::class.java).dcDeviceId
        val opens = { reports: List<JSONObject> -> reports.count { it.containsKey("open_times") && it["dc_device_id"] == device } }
        // Waits until an open_times report for this device arrives. The 500 ms sleep then gives a
        // duplicate report time to arrive before exactly one is required.
        monitored { opens(it) > 0 }
        Thread.sleep(500)
        assertEquals(1, opens(monitored { true }))
    }

    @Test
    fun aRewardedAdClosedEarlyIsCancelledAndOneThatFailsToOpenIsNotPermitted() {
        agree()
        // The property is set after the preload and before the show. "close" gives the user-cancel
        // code, "error" gives not permitted, and "watch" returns the placement.
        val outcomes = listOf("close", "error", "watch").map {
            ads.startPreload(1, true)
            idle()
            System.setProperty("tradplus.show", it)
            show(null)
        }
        assertEquals(listOf(AdExFactory.AD_USER_CANCEL_WATCH.create().code, notPermitted, "reward-main"), outcomes)
    }

    /**
     * AdPrivacyManager resolves once per process and nothing in the program starts it again, while
     * all tests share one: start it again for this test's app, with this machine placed there.
     */
    private fun freshPrivacy(country: String, province: String) {
        backend.ipSearch.place("127.0.0.1", country, province)
        // Re-injects the manager's dependencies. cachedStatus is a static field (read with a null
        // target) and is set to null. The initStarted flag is reset, so the next load resolves
        // privacy again.
        InjectUtil.inject(AdPrivacyManager)
        AdPrivacyManager::class.java.getDeclaredField("cachedStatus").apply { isAccessible = true }.set(null, null)
        (AdPrivacyManager::class.java.getDeclaredField("initStarted").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
    }

    /** The privacy resolutions reported for that country, once there are [count]. */
    private fun resolutions(country: String, count: Int) = events("ad_consent_select_result") { it.count { e -> e["country_code"] == country } == count }
        .filter { it["country_code"] == country }

    /**
     * Only the age, the consent and the maxShowCount are set on the AdConfig that the load
     * receives.
     */
    private fun load(age: String?, consent: String?, maxShowCount: Int = 0) = ads.load(IAdService.AdConfig().also {
        it.age = age
        it.consent = consent
        it.maxShowCount = maxShowCount
    })

    private fun choose(button: Int) {
        // Polls until a dialog is showing, then clicks the view with that id. It throws if the
        // dialog has no such view.
        until({ ShadowDialog.getLatestDialog() }) { it?.isShowing == true }.findViewById<android.view.View>(button)!!.performClick()
        idle()
    }

    /**
     * Each consent callback stores the action that reopens the choice and whether ads are
     * personalised.
     */
    private val choices = mutableListOf<Pair<Action0, Boolean>>()

    /**
     * Registered after the first choice, yet `single()` below shows the listener still receives
     * that choice once.
     */
    private fun listenToConsent() = ads.registerConsentListener { reselect, personalized -> choices += reselect to personalized }

    @Test
    fun inTheEeaConsentIsGatheredThroughTheConsentPlatformAndCanBeChangedThere() {
        // A German address goes through the consent platform's dialog, where button1 agrees.
        freshPrivacy("DE", "DE-BE")
        load("Adult", null, maxShowCount = 1)
        choose(android.R.id.button1)
        listenToConsent()
        assertEquals(true, choices.single().second)
        assertEquals(listOf("127.0.0.1", "DE-BE", true, true), resolutions("DE", 1).single()
            .let { listOf(it["ip"], it["province_code"], it["adult"], it["personalized"]) })

        // Calling the stored action reopens the choice. button2 there turns personalisation off.
        choices.single().first.call()
        choose(android.R.id.button2)
        assertEquals(false, choices.last().second)

        agree()
        // The load set maxShowCount 1, so after one reward-main show the second show in the same
        // run is not permitted.
        val shows = (1..2).map { ads.startPreload(1, true); idle(); show("NoGroup") }
        assertEquals(listOf("reward-main", notPermitted), shows)
    }

    @Test
    fun whereTheSdkAsksItselfAnAdultChoosesInItsDialogAndAStoredOverrideWins() {
        // A Brazilian address uses the SDK's own dialog, with agreeButton and rejectButton.
        freshPrivacy("BR", "BR-SP")
        load("adult", null)
        choose(R.id.agreeButton)
        listenToConsent()
        choices.single().first.call()
        choose(R.id.rejectButton)
        assertEquals(listOf(true, false), choices.map { it.second })

        // Each round resolves privacy again and waits for the (i + 2)-th BR resolution, because
        // the dialog run already produced one. Both rounds report adult false and personalized
        // true: with null age and consent, the second round repeats the values passed in the first
        // round rather than the dialog's rejection.
        val results = listOf("Minor" to "Personalized", null to null).mapIndexed { i, (age, consent) ->
            freshPrivacy("BR", "BR-SP")
            load(age, consent)
            resolutions("BR", i + 2).last()
        }
        assertEquals(listOf(listOf(false, true), listOf(false, true)), results.map { listOf(it["adult"], it["personalized"]) })
    }
}
