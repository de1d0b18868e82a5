package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 打开失败
 */
class ShowOpenFailure(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo,
                             val tpAdError: TPAdError) : TradPlusResultShow()
