package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 取消观看广告
 */
class ShowCancelWatch(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo) :
    TradPlusResultShow()
