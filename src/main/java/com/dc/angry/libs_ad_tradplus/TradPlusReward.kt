/*
 * Wraps one TradPlus rewarded-video ad unit (TPReward) behind ITradPlusAd. The instance registers
 * itself as the SDK's only ad listener and forwards each ad event to a lock-guarded list of
 * short-lived TradPlusAdListener objects. loadAd and showAd each add one such listener, turn the
 * events they care about into TradPlusResultLoad or TradPlusResultShow values for the caller's
 * callback, and remove it when their flow ends. Load results race a main-looper timeout, so the
 * caller gets one load result. Per-layer loading and bidding events are only logged.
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
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward
import java.util.concurrent.atomic.AtomicBoolean

internal class TradPlusReward(
    activity: Activity,
    override val adUnitId: String,
    private val oaid: String,
) : ITradPlusAd, RewardAdListener {

    override val adType: TradPlusAdType = TradPlusAdType.REWARD

    /**
     * Guarded by synchronizing on the list itself; each load or show flow adds a listener here and
     * removes it when that flow finishes.
     */
    private val listeners = mutableListOf<TradPlusAdListener>()
    private val reward = TPReward(activity, adUnitId).apply {
        // The OAID reaches the SDK under the AD_OAID key only when it is not blank; otherwise no
        // custom params are set.
        if (oaid.isNotBlank()) {
            setCustomParams(mapOf(AD_OAID to oaid))
        }
        // Every SDK ad event arrives in the override methods below, which forward it to the
        // listeners list.
        setAdListener(this@TradPlusReward)
        // These layer and bidding callbacks only log; they never reach the listeners list and do
        // not affect any load result.
        setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun onAdAllLoaded(isSuccess: Boolean) {
                Logger.d(TAG, "onAdAllLoaded: isSuccess = $isSuccess")
            }

            override fun oneLayerLoadFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                Logger.d(
                    TAG,
                    "oneLayerLoadFailed: source = ${tpAdInfo?.adSourceName}, errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}"
                )
            }

            override fun oneLayerLoaded(tpAdInfo: TPAdInfo?) {
                Logger.d(
                    TAG,
                    "oneLayerLoaded: source = ${tpAdInfo?.adSourceName}"
                )
            }

            override fun onAdStartLoad(adUnitId: String) {
                Logger.d(TAG, "onAdStartLoad: adUnitId = $adUnitId")
            }

            override fun oneLayerLoadStart(tpAdInfo: TPAdInfo?) {
                Logger.d(
                    TAG,
                    "oneLayerLoadStart: source = ${tpAdInfo?.adSourceName}"
                )
            }

            override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                Logger.d(
                    TAG,
                    "onBiddingStart: source = ${tpAdInfo?.adSourceName}"
                )
            }

            override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                Logger.d(
                    TAG,
                    "onBiddingEnd: source = ${tpAdInfo?.adSourceName}, errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}"
                )
            }

            override fun onAdIsLoading(adUnitId: String) {
                Logger.d(TAG, "onAdIsLoading: adUnitId = $adUnitId")
            }
        })
    }

    override fun loadAd(timeout: Int, callback: (TradPlusResultLoad) -> Unit) {
        // Only the first of timeout, load success or load failure reaches the callback
        val once = Once()
        val handler = Handler(Looper.getMainLooper())
        // lateinit because the runnable is built before the listener object exists; the assignment
        // in also() runs before loadAd starts, so the runnable sees it set.
        lateinit var listener: TradPlusAdListener
        val runnable = Runnable {
            // The load listener is dropped with the timeout, so it hears no later events.
            unregisterListeners(listener)
            once.invoke {
                callback.invoke(LoadTimeout(adType, adUnitId, timeout))
            }
        }
        // The timeout is in seconds, e.g. timeout 5 posts the runnable 5000 ms later on the main
        // thread.
        handler.postDelayed(runnable, timeout * 1000L)
        registerListeners(object : TradPlusAdListener() {
            override fun onAdLoaded(adInfo: TPAdInfo) {
                // Removing the listener and cancelling the pending timeout ends this load flow;
                // Once still covers the case where the timeout runnable has already run.
                unregisterListeners(this)
                handler.removeCallbacks(runnable)
                once.invoke {
                    callback.invoke(LoadSuccess(adType, adUnitId, adInfo))
                }
            }

            override fun onAdFailed(adError: TPAdError) {
                unregisterListeners(this)
                handler.removeCallbacks(runnable)
                once.invoke {
                    callback.invoke(LoadThirdError(adType, adUnitId, adError))
                }
            }
        }.also { listener = it })
        // The load starts only after the listener is registered, so an early success or failure
        // event is not missed.
        reward.loadAd()
    }

    override fun isReady(): Boolean {
        return reward.isReady
    }

    override fun showAd(activity: Activity, sceneId: String, callback: (TradPlusResultShow) -> Unit) {
        // Without a ready ad, the caller gets ShowInvalid and no listener is registered.
        if (!isReady()) {
            callback.invoke(ShowInvalid(adType, adUnitId))
            return
        }
        // Records whether onAdReward fired before the close, which decides the final close result.
        val hasEarnedReward = AtomicBoolean()
        registerListeners(object : TradPlusAdListener() {
            // The listener stays registered after the impression so reward and close events still
            // reach the callback.
            override fun onAdImpression(adInfo: TPAdInfo) {
                callback.invoke(ShowOpenSuccess(adType, adUnitId, adInfo))
            }

            // A video error ends this show flow, so a later close no longer reaches the callback.
            override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
                unregisterListeners(this)
                callback.invoke(ShowOpenFailure(adType, adUnitId, adInfo, adError))
            }

            override fun onAdReward(adInfo: TPAdInfo) {
                hasEarnedReward.set(true)
                callback.invoke(ShowRewardEarn(adType, adUnitId, adInfo))
            }

            // E.g. reward then close yields ShowRewardEarn followed by ShowCloseWithReward; close
            // with no reward yields ShowCancelWatch.
            override fun onAdClosed(adInfo: TPAdInfo) {
                unregisterListeners(this)
                if (hasEarnedReward.get()) {
                    callback.invoke(ShowCloseWithReward(adType, adUnitId, adInfo))
                } else {
                    callback.invoke(ShowCancelWatch(adType, adUnitId, adInfo))
                }
            }
        })
        reward.showAd(activity, sceneId)
    }

    override fun entryAdScenario(sceneId: String): Boolean {
        // The scene id is passed straight to the SDK, and its boolean result is returned
        // unchanged.
        return reward.entryAdScenario(sceneId)
    }

    private fun registerListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners += listener
        }
    }

    private fun unregisterListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners -= listener
        }
    }

    /**
     * The copy is taken under the lock so that listeners that unregister themselves during
     * dispatch, as the load and show listeners do, do not change the list being iterated.
     */
    private fun collectListeners(): List<TradPlusAdListener> {
        return synchronized(listeners) {
            if (listeners.size <= 0) {
                emptyList()
            } else {
                ArrayList(listeners)
            }
        }
    }

    /**
     * Listeners are not tied to a call, so every registered listener hears every event; e.g. two
     * overlapping loadAd calls both resolve on the same onAdLoaded.
     */
    override fun onAdLoaded(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdLoaded(adInfo)
        }
    }

    override fun onAdClicked(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdClicked(adInfo)
        }
    }

    override fun onAdImpression(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdImpression(adInfo)
        }
    }

    override fun onAdFailed(adError: TPAdError) {
        collectListeners().forEach { item ->
            item.onAdFailed(adError)
        }
    }

    override fun onAdClosed(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdClosed(adInfo)
        }
    }

    override fun onAdReward(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdReward(adInfo)
        }
    }

    override fun onAdVideoStart(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdVideoStart(adInfo)
        }
    }

    override fun onAdVideoEnd(adInfo: TPAdInfo) {
        collectListeners().forEach { item ->
            item.onAdVideoEnd(adInfo)
        }
    }

    override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
        collectListeners().forEach { item ->
            item.onAdVideoError(adInfo, adError)
        }
    }

    private companion object {
        private const val TAG = "TradPlusReward"
        /**
         * Key under which the OAID is passed to the SDK as a custom param.
         */
        private const val AD_OAID = "tap_oaid"
    }
}
