package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 广告关闭且没有发放奖励
 */
class ShowCloseWithoutReward(
    val adType: TradPlusAdType,
    val adUnitId: String,
    val tpAdInfo: TPAdInfo
) : TradPlusResultShow()
