/*
 * Callback base for ad load, display, click, video and reward events. Every method is a no-op, so
 * subclasses override only the events they need.
 */
package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

open class TradPlusAdListener {
    open fun onAdLoaded(adInfo: TPAdInfo) {

    }

    open fun onAdFailed(adError: TPAdError) {

    }

    open fun onAdImpression(adInfo: TPAdInfo) {

    }

    open fun onAdClosed(adInfo: TPAdInfo) {

    }

    open fun onAdClicked(adInfo: TPAdInfo) {

    }

    open fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {

    }

    open fun onAdVideoStart(adInfo: TPAdInfo) {

    }

    open fun onAdVideoEnd(adInfo: TPAdInfo) {

    }

    open fun onAdReward(adInfo: TPAdInfo) {

    }

}
