/*
 * Wires TradPlus ad callbacks to analytics events. init first installs a wrapper service in
 * AdEventDelegate that catches and prints any Throwable from the supplied service. It then
 * registers a TradPlusManager listener that maps each callback to AdEventDelegate events, using
 * the callback's ref as ad_uuid. Because injection happens before registration, the service is
 * already set when the first callback arrives.
 */
package com.dc.angry.libs_ad_tradplus.log

import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusListener
import com.dc.angry.libs_ad_tradplus.TradPlusManager
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

object TradPlusMonitor {
    private const val DEFAULT_AD_PLACEMENT = "default"
    /**
     * Always yields "default", and each event interpolates it into a string for the ad_placement
     * field.
     */
    internal val adPlacement: Any
        get() = DEFAULT_AD_PLACEMENT


    fun init(service: ITradPlusMonitorService) {
        // Wrapping the service keeps a monitoring failure from propagating into the listener
        // callbacks and so into ad loading or showing.
        AdEventDelegate.injectMonitorService(object : ITradPlusMonitorService {
            override fun doMonitor(msgTag: String, extra: Map<String, Any?>) {
                try {
                    service.doMonitor(msgTag, extra)
                } catch (err: Throwable) {
                    err.printStackTrace()
                }
            }

        })

        TradPlusManager.registerListener(object : TradPlusListener() {
            // Sent as ad_agg_platform with every load and price event from this listener.
            private val aggPlatform: String = "TradPlus"

            // The when has no else branch, so the compiler requires a case for every
            // TradPlusAdType. Adding a new type forces a new mapping here.
            private fun getAdType(adType: TradPlusAdType): String {
                return when (adType) {
                    TradPlusAdType.REWARD -> "reward"
                    TradPlusAdType.INTERSTITIAL -> "interstitial"
                }
            }


            // responseId is always null here because TPAdInfo supplies no response id to this
            // call.
            override fun adLoadSuccess(ref: String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo) {
                AdEventDelegate.logAdLoadSuccess(
                        aggPlatform = aggPlatform,
                        uuid = ref,
                        sourceName = adInfo.adSourceName,
                        unitId = adUnitId,
                        placement = "${adPlacement}",
                        requestId = adInfo.requestId,
                        responseId = null,
                        type = getAdType(adType)
                )
            }

            override fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo) {
                // value and valueCurrency are sent as null, and the price is carried only by the
                // ecpm fields. After the price event, a play-start event follows for the same ref.
                AdEventDelegate.logAdGetPrice(
                        aggPlatform = aggPlatform,
                        uuid = ref,
                        sourceName = adInfo.adSourceName,
                        unitId = adUnitId,
                        placement = "${adPlacement}",
                        requestId = adInfo.requestId,
                        responseId = null,

                        value = null,
                        valueCurrency = null,
                        precision = adInfo.ecpmPrecision,
                        type = getAdType(adType),

                        ecpmUSD = adInfo.ecpm,
                        ecpmCNY = adInfo.ecpmcny,

                        ecpmLevel = adInfo.ecpmLevel,
                )
                // 展示成功即视为开始播放
                AdEventDelegate.logAdPlayStart(uuid = ref)
            }

            // A failed open counts as a cancelled play; adError is not reported.
            override fun adOpenFailure(ref:String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo, adError: TPAdError) {
                AdEventDelegate.logAdPlayCancel(uuid = ref)
            }

            override fun adCancelWatch(ref: String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo) {
                AdEventDelegate.logAdPlayCancel(uuid = ref)
            }

            override fun adRewardEarn(ref: String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo) {
                AdEventDelegate.logAdPlayFinish(uuid = ref)
            }

            // Closing without a reward is reported the same way as earning one, as a finished
            // play.
            override fun adCloseWithoutReward(ref: String, adType: TradPlusAdType, adUnitId:String, adInfo: TPAdInfo) {
                AdEventDelegate.logAdPlayFinish(uuid = ref)
            }


        })
    }


}
