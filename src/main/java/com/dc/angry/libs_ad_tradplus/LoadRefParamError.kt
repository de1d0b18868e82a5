package com.dc.angry.libs_ad_tradplus

/**
 * 参数错误
 */
object LoadRefParamError : TradPlusResultLoad(106, "REF_PARAM_ERROR")
