package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 广告关闭且发放了奖励
 */
class ShowCloseWithReward(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo) :
    TradPlusResultShow()
