package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 获得奖励
 */
class ShowRewardEarn(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo) : TradPlusResultShow()
