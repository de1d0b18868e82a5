/*
 * Wraps one TradPlus interstitial ad unit and turns its SDK callbacks into single result objects
 * for load and show requests. The class registers itself as the SDK's ad listener and forwards
 * each event to a synchronized list of short-lived TradPlusAdListener objects. loadAd and showAd
 * add one of these listeners before calling into the SDK and remove it when their outcome arrives.
 * loadAd races its listener against a main-looper timeout, while showAd first checks isReady and
 * keeps its listener until a video error or close.
 */
package com.dc.angry.libs_ad_tradplus

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.dc.angry.libs_ad_tradplus.api.ITradPlusAd
import com.dc.angry.libs_ad_tradplus.utils.Logger
import com.dc.angry.libs_ad_tradplus.utils.Once
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

class TradPlusInterstitial(
    activity: Activity,
    override val adUnitId: String,
    private val oaid: String,
) : InterstitialAdListener, ITradPlusAd {
    override val adType: TradPlusAdType = TradPlusAdType.INTERSTITIAL

    /**
     * The SDK object is built once per instance. The oaid is passed as a custom parameter only
     * when it is not blank, and the every-layer listener below only logs per-source progress and
     * bidding without touching any callback.
     */
    private val interstitial = TPInterstitial(activity, adUnitId).apply {
        if (oaid.isNotBlank()) {
            setCustomParams(mapOf("tap_oaid" to oaid))
        }
        setAdListener(this@TradPlusInterstitial)
        setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun onAdAllLoaded(isSuccess: Boolean) {
                Logger.d(TAG, "onAdAllLoaded: isSuccess = $isSuccess")
            }

            override fun oneLayerLoadFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                Logger.d(TAG, "oneLayerLoadFailed: source = ${tpAdInfo?.adSourceName}, errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}")
            }

            override fun oneLayerLoaded(tpAdInfo: TPAdInfo?) {
                Logger.d(TAG, "oneLayerLoaded: source = ${tpAdInfo?.adSourceName}")
            }

            override fun onAdStartLoad(adUnitId: String?) {
                Logger.d(TAG, "onAdStartLoad: adUnitId = $adUnitId")
            }

            override fun oneLayerLoadStart(tpAdInfo: TPAdInfo?) {
                Logger.d(TAG, "oneLayerLoadStart: source = ${tpAdInfo?.adSourceName}")
            }

            override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                Logger.d(TAG, "onBiddingStart: source = ${tpAdInfo?.adSourceName}")
            }

            override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                Logger.d(TAG, "onBiddingEnd: source = ${tpAdInfo?.adSourceName}, errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}")
            }

            override fun onAdIsLoading(adUnitId: String?) {
                Logger.d(TAG, "onAdIsLoading: adUnitId = $adUnitId")
            }
        })
    }

    /**
     * The outcome reaches callback as LoadSuccess, LoadThirdError or LoadTimeout, and all three
     * paths go through the same once wrapper created for this call.
     */
    override fun loadAd(timeout: Int, callback: (TradPlusResultLoad) -> Unit) {
        val once = Once()
        val handler = Handler(Looper.getMainLooper())

        // Reports a timeout unless a load result arrives first, and drops the load listener
        lateinit var listener: TradPlusAdListener
        // The runnable reads listener, which is assigned by the also below synchronously, before
        // the delayed post can fire.
        val runnable = Runnable {
            unregisterListeners(listener)
            once { callback(LoadTimeout(adType, adUnitId, timeout)) }
        }
        // timeout is in seconds, so timeout = 5 posts the runnable 5000 ms ahead; multiplying by
        // 1000L makes the product a Long, so large values do not overflow Int.
        handler.postDelayed(runnable, timeout * 1000L)

        // The listener is registered before interstitial.loadAd() so a result delivered during
        // that call is not missed. Every registered listener hears every load event, so
        // overlapping loadAd calls all resolve on the first result. A timeout unregisters this
        // listener.
        registerListeners(object : TradPlusAdListener() {
            // A result cancels the pending timeout and drops this listener, so a later load event
            // on the shared list does not reach this callback.
            override fun onAdLoaded(adInfo: TPAdInfo) {
                unregisterListeners(this)
                handler.removeCallbacks(runnable)
                once { callback(LoadSuccess(adType, adUnitId, adInfo)) }
            }

            override fun onAdFailed(adError: TPAdError) {
                unregisterListeners(this)
                handler.removeCallbacks(runnable)
                once { callback(LoadThirdError(adType, adUnitId, adError)) }
            }
        }.also { listener = it })

        interstitial.loadAd()
    }

    override fun isReady(): Boolean {
        return interstitial.isReady
    }

    /**
     * An ad that is not ready is rejected at once with ShowInvalid, and no listener is added.
     */
    override fun showAd(activity: Activity, sceneId: String, callback: (TradPlusResultShow) -> Unit) {
        if (!isReady()) {
            callback(ShowInvalid(adType, adUnitId))
            return
        }

        registerListeners(object : TradPlusAdListener() {
            // Impression reports open success but keeps the listener registered, because the close
            // or video error that follows still has to be delivered; only those two paths
            // unregister it.
            override fun onAdImpression(adInfo: TPAdInfo) {
                callback(ShowOpenSuccess(adType, adUnitId, adInfo))
            }

            override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
                unregisterListeners(this)
                callback(ShowOpenFailure(adType, adUnitId, adInfo, adError))
            }

            override fun onAdClosed(adInfo: TPAdInfo) {
                unregisterListeners(this)
                callback(ShowCloseWithoutReward(adType, adUnitId, adInfo))
            }
        })

        interstitial.showAd(activity, sceneId)
    }

    override fun entryAdScenario(sceneId: String): Boolean {
        return interstitial.entryAdScenario(sceneId)
    }

    /**
     * This list is shared by loadAd, showAd and the SDK callbacks, so every access locks the list
     * itself.
     */
    private val listeners: MutableList<TradPlusAdListener> = mutableListOf()

    private fun registerListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    internal fun unregisterListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Returns a copy, so listeners can unregister themselves while the dispatchers below iterate
     * over it.
     */
    private fun collectListeners(): List<TradPlusAdListener> {
        synchronized(listeners) {
            return if (listeners.size > 0) listeners.toList() else listOf()
        }
    }

    /**
     * Each SDK event goes to every listener present at the moment of the call, in registration
     * order; a listener added during dispatch hears only later events.
     */
    override fun onAdLoaded(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdLoaded(adInfo) }
    }

    override fun onAdClicked(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdClicked(adInfo) }
    }

    override fun onAdImpression(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdImpression(adInfo) }
    }

    override fun onAdFailed(adError: TPAdError) {
        collectListeners().forEach { it.onAdFailed(adError) }
    }

    override fun onAdClosed(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdClosed(adInfo) }
    }

    override fun onAdVideoStart(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdVideoStart(adInfo) }
    }

    override fun onAdVideoEnd(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdVideoEnd(adInfo) }
    }

    override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
        collectListeners().forEach { it.onAdVideoError(adInfo, adError) }
    }

    companion object {
        private const val TAG = "TradPlusInterstitial"
    }

}
