package com.dc.angry.libs_ad_tradplus

/**
 * 广告无效
 */
class ShowInvalid(val adType: TradPlusAdType, val adUnitId: String) : TradPlusResultShow()
