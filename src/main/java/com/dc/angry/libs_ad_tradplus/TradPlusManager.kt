/*
 * Keeps TradPlus ad objects for the app and applies stored privacy flags to the SDK. init reads
 * the GDPR, CCPA and COPPA flags from storage, pushes them to the SDK according to region, then
 * starts the SDK. create() returns a random ref mapped to an ad object shared per ad unit, and
 * load, isReady, show and destroy look the ad up by that ref. Each load or show result goes once
 * to the registered listeners and then to the caller's callback, guarded by Once. The lock on
 * refAds guards both ad maps, while the listeners list has its own lock and is copied before
 * dispatch.
 */
package com.dc.angry.libs_ad_tradplus

import android.app.Activity
import android.app.Application
import com.dc.angry.libs_ad_tradplus.api.ITradPlusAd
import com.dc.angry.libs_ad_tradplus.utils.Once
import com.dc.angry.libs_ad_tradplus.utils.TdSPUtils
import com.facebook.ads.AdSettings
import com.tradplus.ads.base.util.SegmentUtils
import com.tradplus.ads.open.TradPlusSdk
import java.util.UUID

internal object TradPlusManager {

    private val listeners = mutableListOf<TradPlusListener>()
    /**
     * Maps each ref from create() to its ad; several refs can point at the same ad object.
     */
    private val refAds = mutableMapOf<String, ITradPlusAd>()
    /**
     * Caches one ad per unit id, so the type of the first create for a unit decides the cached
     * object; a later create with the other type gets that same object.
     */
    private val unitAds = mutableMapOf<String, ITradPlusAd>()
    /**
     * Stays null until init; while it is null the region-dependent setters below do nothing.
     */
    private var isChineseMainland: Boolean? = null
    /**
     * Passed to each ad when it is first built in create(), so ads built before setOaid was called
     * were given the earlier value.
     */
    private var oaid: String = ""

    /**
     * Filled from storage by refreshRegulationsStatus, where a missing key reads as true.
     */
    private var statusGDPR: Boolean = false
    private var statusCCPA: Boolean = false
    private var statusCOPPA: Boolean = false

    /**
     * Flags must be loaded before the oversea setters run; those setters run before initSdk, while
     * user agreement and personalization are applied after it.
     */
    fun init(context: Application, appId: String, isChineseMainland: Boolean, privacyUserAgree: Boolean) {
        this.isChineseMainland = isChineseMainland

        // 1.load GDPR && CCPA && COPPA status
        this.refreshRegulationsStatus(context = context)

        // 2.set GDPR && CCPA && COPPA interface
        this.setOverseaPrivacyStatus(context = context)

        // 3.tradplus init
        TradPlusSdk.initSdk(context, appId)

        // 4.set privacy user agree interface
        this.setPrivacyUserAgree(privacyUserAgree = privacyUserAgree)

        // 5.set personalize interface
        this.setOpenPersonalizedAd()
    }

    private fun setOpenPersonalizedAd() {
        isChineseMainland?.also {
            // Only mainland applies this: personalization is on only when both flags are false,
            // e.g. GDPR true and CCPA false gives setOpenPersonalizedAd(false).
            if (it) {
                // 国内仅受GDPR和CCPA限制
                TradPlusSdk.setOpenPersonalizedAd(!(statusGDPR || statusCCPA))
            }
        }
    }

    private fun setPrivacyUserAgree(privacyUserAgree: Boolean) {
        this.isChineseMainland?.also {
            if (it) {
                TradPlusSdk.setPrivacyUserAgree(privacyUserAgree)
            }
        }
    }

    private fun setOverseaPrivacyStatus(context: Application) {
        this.isChineseMainland?.also {
            if (!it) {
                // The do-not-sell argument is the inverse of the stored CCPA flag.
                TradPlusSdk.setCCPADoNotSell(context, !statusCCPA)
                // 国外，CCPA生效时启用Meta平台的数据处理选项 (LDU)
                runCatching {
                    if (statusCCPA) AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
                    else AdSettings.setDataProcessingOptions(arrayOf())
                }
                TradPlusSdk.setCOPPAIsAgeRestrictedUser(context, statusCOPPA)
                TradPlusSdk.setGDPRDataCollection(context, if (statusGDPR) 1 else 0)
                TradPlusSdk.setGDPRChild(context, statusCOPPA)
                // LGPD consent is 1 when either the GDPR or the CCPA flag is set, else 0.
                TradPlusSdk.setLGPDConsent(context, if (statusGDPR || statusCCPA) 1 else 0)
            }
        }
    }

    private fun refreshRegulationsStatus(context: Application) {
        TdSPUtils.init(context)
        // A missing key reads as true, so a fresh install starts with all three restrictions on.
        statusGDPR = TdSPUtils.getInstance().getBoolean(KEY_STATUS_GDPR, true)
        statusCCPA = TdSPUtils.getInstance().getBoolean(KEY_STATUS_CCPA, true)
        statusCOPPA = TdSPUtils.getInstance().getBoolean(KEY_STATUS_COPPA, true)
    }

    private fun saveRegulationsStatus(context: Application) {
        TdSPUtils.init(context)
        TdSPUtils.getInstance().put(KEY_STATUS_CCPA, statusCCPA)
        TdSPUtils.getInstance().put(KEY_STATUS_GDPR, statusGDPR)
        TdSPUtils.getInstance().put(KEY_STATUS_COPPA, statusCOPPA)
    }

    /**
     * Persists the flags and reapplies personalization only; the oversea setters pick up the new
     * values on the next init, which reads them back from storage.
     */
    fun setRegulationsStatus(context: Application, statusCOPPA: Boolean, statusCCPA: Boolean, statusGDPR: Boolean) {
        this.statusCOPPA = statusCOPPA
        this.statusCCPA = statusCCPA
        this.statusGDPR = statusGDPR
        this.saveRegulationsStatus(context = context)
        // set personalize interface
        this.setOpenPersonalizedAd()
    }

    fun setOaid(oaid: String) {
        this.oaid = oaid
    }

    fun create(activity: Activity, adUnitId: String?, type: TradPlusAdType): String {
        // A null or blank unit id returns an empty string, which never matches a ref because refs
        // are UUID strings, so later calls with it fail the ref lookup.
        return if (adUnitId.isNullOrBlank()) {
            ""
        } else {
            val ref = UUID.randomUUID().toString()
            // This lock also covers unitAds, which is only touched here.
            synchronized(refAds) {
                val ad = when (type) {
                    TradPlusAdType.REWARD -> {
                        if (unitAds[adUnitId] == null) {
                            unitAds[adUnitId] = TradPlusReward(activity, adUnitId, oaid)
                        }
                        // The entry was filled just above under the same lock, so it is non-null
                        // here.
                        unitAds[adUnitId]!!
                    }
                    TradPlusAdType.INTERSTITIAL -> {
                        if (unitAds[adUnitId] == null) {
                            unitAds[adUnitId] = TradPlusInterstitial(activity, adUnitId, oaid)
                        }
                        unitAds[adUnitId]!!
                    }
                }
                refAds[ref] = ad
            }
            ref
        }
    }

    fun load(ref: String?, timeout: Int, callback: (success: Boolean, code: Int, msg: String) -> Unit) {
        // Once lets the result body run at most once, even if the ad reports more than one load
        // result.
        val once = Once()
        fun doCallback(loadResult: TradPlusResultLoad) {
            once.invoke {
                // 1.call publish listener
                dispatchLoadEvent(loadResult = loadResult, ref = ref)

                // 2.call publish callback
                if (loadResult is LoadSuccess) {
                    callback.invoke(true, loadResult.code, loadResult.msg)
                } else {
                    callback.invoke(false, loadResult.code, loadResult.msg)
                }
            }
        }

        // 1.check is ref exist
        val refAd = refAds[ref]
        if (refAd == null) {
            doCallback(loadResult = LoadRefParamError)
            return
        }

        // 2.check is timeout condition
        if (timeout <= 0) {
            doCallback(loadResult = LoadTimeoutParamError(adType = refAd.adType, adUnitId = refAd.adUnitId))
            return
        }

        // 3.request tradplus load ad
        refAd.loadAd(timeout = timeout) {
            doCallback(loadResult = it)
        }
    }

    fun isReady(ref: String?): Boolean {
        return refAds[ref]?.isReady() == true
    }

    fun show(activity: Activity, sceneId: String, ref: String?, callback: (TradPlusResultShow) -> Unit) {
        // Once lets only the first final result dispatch, destroy the ref and reach the caller.
        val once = Once()
        fun doCallback(showResult: TradPlusResultShow) {
            once.invoke {
                // 1.call publish listener
                dispatchShowEvent(showResult = showResult, ref = ref)

                // 2.destroy ad object
                this.destroy(ref = ref)

                // 3.call publish callback
                callback.invoke(showResult)
            }
        }

        // 1.check is ref exist
        val refAd = refAds[ref]
        if (refAd == null) {
            doCallback(showResult = ShowParamError(ref, null, null))
            return
        }

        // 2.request tradplus ad show
        refAd.showAd(activity, sceneId) {
            // These results and ShowCloseWithoutReward end the show and go to doCallback;
            // ShowOpenSuccess and ShowRewardEarn reach listeners only, and any other result is
            // ignored.
            val isInterceptor = it is ShowInvalid || it is ShowParamError
                    || it is ShowCancelWatch || it is ShowOpenFailure || it is ShowCloseWithReward

            // 3.call publish listener: part priority callback
            if (it is ShowOpenSuccess || it is ShowRewardEarn) {
                dispatchShowEvent(showResult = it, ref = ref)
            } else if (isInterceptor || it is ShowCloseWithoutReward) {
                // 4.call publish callback
                doCallback(showResult = it)
            }
        }
    }

    /**
     * Removes only the ref mapping and leaves the shared ad in unitAds; a null or unknown ref
     * changes nothing.
     */
    fun destroy(ref: String?) {
        synchronized(refAds) {
            refAds.remove(ref)
        }
    }

    fun entryAdScenario(sceneId: String) {
        synchronized(refAds) {
            // Iterates refs rather than units, so an ad shared by N refs receives the scene call N
            // times.
            for ((_, ad) in refAds) {
                ad.entryAdScenario(sceneId)
            }
        }
    }

    fun initCustomMap(customMap: Map<String, String>) {
        SegmentUtils.initCustomMap(customMap)
    }

    fun initPlacementCustomMap(placementId: String, customMap: Map<String, String>) {
        SegmentUtils.initPlacementCustomMap(placementId, customMap)
    }

    fun registerListener(listener: TradPlusListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun unregisterListener(listener: TradPlusListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun collectListeners(): List<TradPlusListener> {
        return synchronized(listeners) {
            // Returns a copy so dispatch runs outside the lock and a listener may unregister
            // itself during a callback.
            if (listeners.size > 0) {
                arrayListOf<TradPlusListener>().apply { addAll(listeners) }
            } else {
                listOf()
            }
        }
    }

    private fun dispatchLoadEvent(loadResult: TradPlusResultLoad, ref: String?) {
        val targets = collectListeners()
        // The param-error branches pass the ref through unchanged, which may be null; the other
        // branches replace a null ref with an empty string.
        when (loadResult) {
            is LoadRefParamError -> {
                targets.forEach { it.adLoadParamError(ref = ref, adType = null, adUnitId = null) }
            }
            is LoadTimeoutParamError -> {
                targets.forEach { it.adLoadParamError(ref = ref, adType = loadResult.adType, adUnitId = loadResult.adUnitId) }
            }
            is LoadTimeout -> {
                targets.forEach {
                    it.adLoadTimeout(ref = ref ?: "", adType = loadResult.adType, adUnitId = loadResult.adUnitId, timeout = loadResult.timeout)
                }
            }
            is LoadSuccess -> {
                targets.forEach {
                    it.adLoadSuccess(ref = ref ?: "", adType = loadResult.adType, adUnitId = loadResult.adUnitId, loadResult.tpAdInfo)
                }
            }
            is LoadThirdError -> {
                targets.forEach {
                    it.adLoadThirdError(ref = ref ?: "", adType = loadResult.adType, adUnitId = loadResult.adUnitId, loadResult.tpAdError)
                }
            }
        }
    }

    private fun dispatchShowEvent(showResult: TradPlusResultShow, ref: String?) {
        val targets = collectListeners()
        // Called from show() for progress events and from doCallback for final results, so a
        // listener sees every stage, while the caller's callback sees only the final one.
        when (showResult) {
            is ShowInvalid -> {
                targets.forEach {
                    it.adShowInvalid(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId)
                }
            }
            is ShowParamError -> {
                targets.forEach { it.adShowParamError(ref = ref, adType = showResult.adType, adUnitId = showResult.adUnitId) }
            }
            is ShowOpenSuccess -> {
                targets.forEach {
                    it.adOpenSuccess(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId, adInfo = showResult.tpAdInfo)
                }
            }
            is ShowOpenFailure -> {
                targets.forEach {
                    it.adOpenFailure(
                        ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId,
                        adInfo = showResult.tpAdInfo, adError = showResult.tpAdError
                    )
                }
            }
            is ShowRewardEarn -> {
                targets.forEach {
                    it.adRewardEarn(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId, adInfo = showResult.tpAdInfo)
                }
            }
            is ShowCancelWatch -> {
                targets.forEach {
                    it.adCancelWatch(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId, adInfo = showResult.tpAdInfo)
                }
            }
            is ShowCloseWithReward -> {
                targets.forEach {
                    it.adCloseWithReward(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId, adInfo = showResult.tpAdInfo)
                }
            }
            is ShowCloseWithoutReward -> {
                targets.forEach {
                    it.adCloseWithoutReward(ref = ref ?: "", adType = showResult.adType, adUnitId = showResult.adUnitId, adInfo = showResult.tpAdInfo)
                }
            }
        }
    }

    /**
     * Storage keys shared by refreshRegulationsStatus and saveRegulationsStatus.
     */
    private const val KEY_STATUS_GDPR = "KEY_TRADPLUS_STATUS_GDPR"
    private const val KEY_STATUS_CCPA = "KEY_TRADPLUS_STATUS_CCPA"
    private const val KEY_STATUS_COPPA = "KEY_TRADPLUS_STATUS_COPPA"

}
