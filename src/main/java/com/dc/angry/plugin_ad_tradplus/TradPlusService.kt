/*
 * Adapts the host's ad manager interface to TradPlusManager, holding back SDK setup until the user
 * agrees to the privacy protocol and the OAID step has finished. onServiceLoad keeps the config,
 * and onServiceStart subscribes to protocol agreement, which sets the flags in an atomic Status
 * snapshot. The first createWithType call runs lazyInit, which initializes the SDK and registers a
 * logging listener. create returns a ref that load, show, getStatus and destroy pass back to the
 * manager. setEvent stores the scene id and client data; show consumes and clears them, and the
 * listener's logs read the client data.
 */
package com.dc.angry.plugin_ad_tradplus

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.abstraction.impl.log.operator.AdEventDelegate
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IMsaMdidService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.AngryVoid
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.libs_ad_tradplus.ShowCancelWatch
import com.dc.angry.libs_ad_tradplus.ShowCloseWithReward
import com.dc.angry.libs_ad_tradplus.ShowCloseWithoutReward
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusListener
import com.dc.angry.libs_ad_tradplus.TradPlusManager
import com.dc.angry.libs_ad_tradplus.TradPlusResultShow
import com.dc.angry.utils.log.Agl
import com.safe.guard.sdk.GuardManager
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Declares this class as a provider of IAdManagerService, tagged with the extra value tradplus.
 */
@ServiceProvider(
    value = [IAdManagerService::class],
    extra = "tradplus"
)
class TradPlusService :
    IServiceLifecycle<TradPlusService.Config>,
    IAdManagerService {

    /**
     * Built by fastjson through the JSONCreator constructor. In ads, only a Boolean true under
     * "taptap" turns on the OAID wait, so a string "true" does not. A null is_open_monitor skips
     * the guard setup.
     */
    data class Config @JSONCreator constructor(
        @JSONField(name = "appId") val appId: String,
        @JSONField(name = "tradplus_ads") val ads: Map<String, Any>,
        @JSONField(name = "is_open_monitor") val is_open_monitor:Monitor?

    )

    data class Monitor(
        var guard_key: String
    )

    /**
     * Three gates for lazyInit: the SDK is initialized, the OAID step is done, and the protocol is
     * agreed. copy, equals, hashCode and toString are written by hand with data-class behaviour.
     */
    private class Status(
        var tradplusInit: Boolean = false,
        var tradplusOaid: Boolean = false,
        var protocolAgree: Boolean = false) {

        fun copy(
            tradplusInit: Boolean = this.tradplusInit,
            tradplusOaid: Boolean = this.tradplusOaid,
            protocolAgree: Boolean = this.protocolAgree ): Status {
            return Status(tradplusInit, tradplusOaid, protocolAgree)
        }

        override fun equals(other: Any?): Boolean {
            if (this===other) return true
            if (other !is Status) return false
            if (tradplusInit != other.tradplusInit) return false
            if (tradplusOaid != other.tradplusOaid) return false
            if (protocolAgree != other.protocolAgree) return false
            return true
        }

        override fun hashCode(): Int {
            // Weights 961, 31 and 1 give each of the eight flag combinations its own value. For
            // example, init true, oaid false and agree true gives 961 + 0 + 1 = 962.
            return 31*31*(if (tradplusInit) 1 else 0)+31*(if (tradplusOaid) 1 else 0)+(if (protocolAgree) 1 else 0)
        }

        override fun toString(): String {
            return "Status(tradplusInit=$tradplusInit, tradplusOaid=$tradplusOaid, protocolAgree=$protocolAgree)"
        }
    }

    companion object {
        private const val DEFAULT_AD_PLACEMENT = "default"
    }

    /**
     * Holds replaceable snapshots. Every update builds a new Status with copy instead of changing
     * fields in place.
     */
    private val status = AtomicReference(Status())

    // config
    private lateinit var config: Config

    /**
     * Set by updateAdSceneId and passed as sceneId to show. The show callback resets it to "".
     */
    private var adSceneId = ""      // 广告场景 ID
    /**
     * Set only by PROCEED_TO_WATCH events and read by getAdPlacement for listener logs. The show
     * callback clears it.
     */
    private var clientData: Map<String, Any>? = null

    // service
    lateinit var androidService: IAndroidService

    /**
     * When this is null, the taptap path sets the OAID flag only through the 3-second timer.
     */
    @JvmField
    var oaidService: IMsaMdidService? = null

    lateinit var deviceService: IDeviceService

    override fun onServiceLoad(config: Config) {
        this.config = config
    }

    /**
     * onServiceLoad must run first, because the subscriber reads config.ads.
     */
    override fun onServiceStart() {
        androidService.lifeCycle.onAgreeProtocol.subscribe {
            status.set(status.get().copy(protocolAgree = true))

            // The OAID fetch and a 3000 ms main-thread timer both mark the OAID step done. If the
            // fetch fails or never answers, the timer still lets lazyInit proceed.
            if (config.ads["taptap"] == true) {
                oaidService?.getMdidOaid()?.await(object : Tasker.StubAwait<String>() {
                    override fun onSuccess(oaid: String) {
                        TradPlusManager.setOaid(oaid)
                        status.set(status.get().copy(tradplusOaid = true))
                    }
                })
                Handler(Looper.getMainLooper()).postDelayed({
                    status.set(status.get().copy(tradplusOaid = true))
                }, 3000)
            } else {
                status.set(status.get().copy(tradplusOaid = true))
            }
        }
    }

    override fun onServiceUnload() {
    }

    /**
     * For example, clientData {"ad_placement": "shop"} gives "shop". A null map or a missing key
     * gives "default".
     */
    private fun getAdPlacement(): Any =
        clientData?.get("ad_placement") ?: DEFAULT_AD_PLACEMENT

    /**
     * Returns true at once after a successful init. It returns false while the OAID step is
     * pending, and it returns false with an error log if the protocol is not agreed. Only when
     * both flags are set does it initialize the SDK and register the listener.
     */
    private fun lazyInit(): Boolean {
        val oldStatus = status.get()

        if (oldStatus.tradplusInit) {
            return true
        }

        if (!oldStatus.tradplusOaid) {
            return false

        } else {
            if (!oldStatus.protocolAgree) {
                // 假如没有经过隐私协议同意是不能初始化SDK的
                Agl.e("TradPlus initialization failed, user did not agree to agreement: $oldStatus")
                return false
            }

            // 接入防护
            if (config.is_open_monitor != null) {
                // The guard starts only when the monitor block has a non-empty guard_key.
                if (!TextUtils.isEmpty(config.is_open_monitor!!.guard_key)) {
                    val guardKey = config.is_open_monitor!!.guard_key
                    Agl.i("TradPlus initGuard start, guard_key: $guardKey")
                    GuardManager.getInstance()
                        .initGuard(androidService.application, guardKey)
                }
            }


            // privacyUserAgree is always true here, because the check above returned earlier
            // otherwise.
            TradPlusManager.init(
                context = androidService.application,
                appId = config.appId,
                isChineseMainland = deviceService.isChineseMainland(),
                privacyUserAgree = oldStatus.protocolAgree
            )
            // Forwards SDK callbacks to AdEventDelegate, keyed by the ad ref. The ad form is
            // logged as "reward" or "interstitial". adScene is read from clientData at the moment
            // of the callback.
            TradPlusManager.registerListener(object : TradPlusListener() {

                private val tag = "TradPlus"

                private fun adTypeName(type: TradPlusAdType) = when (type) {
                    TradPlusAdType.REWARD -> "reward"
                    TradPlusAdType.INTERSTITIAL -> "interstitial"
                }

                override fun adLoadSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {
                    AdEventDelegate.logAdLoadSuccess(
                        tag = tag,
                        ref = ref,
                        adPlatform = adInfo.adSourceName,
                        adId = adUnitId,
                        adScene = getAdPlacement().toString(),
                        adSessionId = adInfo.requestId,
                        customRequestId = null,
                        adForm = adTypeName(adType)
                    )
                }

                // Logs the price data before the play start for the same ref.
                override fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {
                    AdEventDelegate.logAdGetPrice(
                        tag = tag,
                        ref = ref,
                        adPlatform = adInfo.adSourceName,
                        adId = adUnitId,
                        adScene = getAdPlacement().toString(),
                        adSessionId = adInfo.requestId,
                        customRequestId = null,
                        sessionId = null,
                        impressionId = null,
                        priceSource = adInfo.ecpmPrecision,
                        adForm = adTypeName(adType),
                        adRevenueCpm = adInfo.ecpm,
                        adRevenueAbsolute = adInfo.ecpmcny,
                        adRevenuePrecision = adInfo.ecpmLevel
                    )

                    AdEventDelegate.logAdPlayStart(ref)
                }

                // An open failure is logged the same way as a user cancel: as a play cancel.
                override fun adOpenFailure(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo,
                    adError: TPAdError ) {
                    AdEventDelegate.logAdPlayCancel(ref)
                }

                override fun adCancelWatch(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {
                    AdEventDelegate.logAdPlayCancel(ref)
                }

                // Earning a reward and closing without a reward both log play finish.
                override fun adRewardEarn(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {
                    AdEventDelegate.logAdPlayFinish(ref)
                }

                override fun adCloseWithoutReward(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {
                    AdEventDelegate.logAdPlayFinish(ref)
                }
            })
            // Recording init makes every later lazyInit call return true without calling the SDK
            // again.
            status.set(oldStatus.copy(tradplusInit = true))
            return true
        }
    }

    /**
     * IAdManagerService
     */

    override fun setRegulationsStatus(statusCOPPA: Boolean, statusCCPA: Boolean, statusGDPR: Boolean) {
        TradPlusManager.setRegulationsStatus(androidService.application,statusCOPPA, statusCCPA, statusGDPR)
    }

    /**
     * Always requests a rewarded ad.
     */
    override fun create(placementId: String): String {
        return createWithType(placementId, IAdManagerService.AdType.REWARD.name)
    }

    /**
     * Type names match case-insensitively, so "interstitial" selects INTERSTITIAL. An unknown
     * type, or an init that is not ready yet, returns "" instead of a ref.
     */
    override fun createWithType(placementId: String, type: String): String {
        return if (lazyInit()) {
            when {
                IAdManagerService.AdType.REWARD.name.equals(type, true) -> {
                    TradPlusManager.create(androidService.activity, placementId, TradPlusAdType.REWARD)
                }
                IAdManagerService.AdType.INTERSTITIAL.name.equals(type, true) -> {
                    TradPlusManager.create(androidService.activity, placementId, TradPlusAdType.INTERSTITIAL)
                }
                else -> {
                    ""
                }
            }
        } else{
            ""
        }
    }

    /**
     * The task always completes successfully. A failed load is reported through the success, code
     * and msg fields of AdLoadResult, not as a task error.
     */
    override fun load(ref: String, timeout: Int): ITask<IAdManagerService.AdLoadResult> {
        return Tasker.empty<Unit>().hookMap { _, await ->
            TradPlusManager.load(ref, timeout, object : (Boolean, Int, String) -> Unit {
                fun onLoadResult(success: Boolean, code: Int, msg: String) {
                    await.onSuccess(IAdManagerService.AdLoadResult(success, code, msg))
                }
                override fun invoke(p1: Boolean, p2: Int, p3: String) {
                    onLoadResult(p1,p2,p3)
                }
            })
        }.toTask()
    }

    override fun destroy(ref: String) {
        TradPlusManager.destroy(ref)
    }

    override fun getStatus(ref: String): Boolean {
        return TradPlusManager.isReady(ref)
    }

    /**
     * The current adSceneId is read when the task runs, so a scene must be entered through
     * setEvent beforehand.
     */
    override fun show(ref: String): ITask<AngryVoid> {
        return Tasker.empty<Unit>().hookMap<AngryVoid> { _, await ->
            TradPlusManager.show(
                activity = androidService.activity,
                sceneId = adSceneId,
                ref = ref,
                callback = object : (TradPlusResultShow) -> Unit {
                    override fun invoke(result: TradPlusResultShow) {
                        // Scene and client data are cleared on every result, so the next show
                        // starts with no scene id and the default placement.
                        adSceneId = ""
                        clientData = null
                        // Closing with or without a reward both count as success. A cancelled
                        // watch fails with AD_USER_CANCEL_WATCH, and any other result fails with
                        // AD_NOT_PERMIT_REWARD. The early returns keep onSuccess from firing after
                        // onError.
                        when (result) {
                            is ShowCloseWithReward -> { }
                            is ShowCloseWithoutReward -> { }
                            is ShowCancelWatch -> {
                                await.onError(IAdManagerService.AdExFactory.AD_USER_CANCEL_WATCH.create(null, null, "ref: $ref"))
                                return
                            }
                            else -> {
                                await.onError(IAdManagerService.AdExFactory.AD_NOT_PERMIT_REWARD.create(null, null, "ref: $ref"))
                                return
                            }
                        }
                        await.onSuccess(null)
                    }
                }
            )
        }.toTask()
    }

    override fun setEvent(name: String?, data: Map<String, Any>?) {
        // The name is upper-cased with Locale.ROOT, so "proceed_to_watch" matches
        // PROCEED_TO_WATCH. ENTER_SCREEN and CANCEL_WATCH do nothing.
        when (name.toString().uppercase(Locale.ROOT)) {
            IAdManagerService.AdEvent.ENTER_SCREEN.name -> {
            }
            IAdManagerService.AdEvent.ENTER_SCENE.name -> {
                updateAdSceneId(data)
            }
            IAdManagerService.AdEvent.PROCEED_TO_WATCH.name -> {
                updateAdSceneId(data)
                clientData = data
            }
            IAdManagerService.AdEvent.CANCEL_WATCH.name -> {
            }
            IAdManagerService.AdEvent.SET_CUSTOM_INFO.name -> {
                if (data == null) {
                    return
                }
                // A String ad_unit_id scopes the map to that placement; otherwise the map is
                // applied globally. Every value is stringified, for example 5 becomes "5", and the
                // ad_unit_id entry stays in the map.
                if (data["ad_unit_id"] is String) {
                    TradPlusManager.initPlacementCustomMap(data["ad_unit_id"] as String, data.mapValues { it.value.toString() })
                } else {
                    TradPlusManager.initCustomMap(data.mapValues { it.value.toString() })
                }
            }
        }
    }

    /**
     * Only a String ad_scene_id is accepted. A missing or non-string value keeps the previous id
     * and does not notify the manager.
     */
    private fun updateAdSceneId(data: Map<String, Any>?) {
        val sceneId = data?.get("ad_scene_id")
        if (sceneId is String) {
            adSceneId = sceneId
            TradPlusManager.entryAdScenario(adSceneId)
        }
    }
}
