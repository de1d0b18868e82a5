/*
 * Declares the callbacks a subclass can receive, one per load or show outcome, each taking a ref
 * string plus the ad type and unit id. Every method is open with an empty body, so a subclass
 * overrides only the outcomes it needs.
 */
package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

open class TradPlusListener {
    open fun adLoadSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}

    open fun adLoadTimeout(ref: String, adType: TradPlusAdType, adUnitId: String, timeout: Int) {}

    open fun adLoadThirdError(ref: String, adType: TradPlusAdType, adUnitId: String, adError: TPAdError) {}

    /**
     * Unlike the other callbacks, the two param-error callbacks take nullable arguments.
     */
    open fun adLoadParamError(ref: String?, adType: TradPlusAdType?, adUnitId: String?) {}

    open fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}

    open fun adOpenFailure(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo, adError: TPAdError) {}

    open fun adShowInvalid(ref: String, adType: TradPlusAdType, adUnitId: String) {}

    open fun adShowParamError(ref: String?, adType: TradPlusAdType?, adUnitId: String?) {}

    open fun adCloseWithoutReward(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}

    open fun adCancelWatch(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}

    open fun adRewardEarn(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}

    open fun adCloseWithReward(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}
}
