package com.dc.angry.libs_ad_tradplus

/**
 * 参数错误
 */
class ShowParamError(val ref: String?, val adType: TradPlusAdType?, val adUnitId: String?) : TradPlusResultShow()
