package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 打开成功
 */
class ShowOpenSuccess(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo) : TradPlusResultShow()
