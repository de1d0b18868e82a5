package com.dc.angry.libs_ad_tradplus

/**
 *  超时参数错误
 */
class LoadTimeoutParamError(val adType: TradPlusAdType, val adUnitId: String?) : TradPlusResultLoad(107, "TIMEOUT_PARAM_ERROR")
