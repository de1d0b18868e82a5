package com.dc.angry.libs_ad_tradplus

/**
 * 超时
 */
class LoadTimeout(val adType: TradPlusAdType, val adUnitId: String, val timeout: Int) : TradPlusResultLoad(100, "TIMEOUT")
