package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdInfo

/**
 * 加载成功
 */
class LoadSuccess(val adType: TradPlusAdType, val adUnitId: String, val tpAdInfo: TPAdInfo) : TradPlusResultLoad(-1, null)
