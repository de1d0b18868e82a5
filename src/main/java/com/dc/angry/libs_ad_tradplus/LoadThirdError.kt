package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError

/**
 * 三方返回失败
 */
class LoadThirdError(val adType: TradPlusAdType, val adUnitId: String, val tpAdError: TPAdError
) : TradPlusResultLoad(tpAdError.errorCode, tpAdError.errorMsg)
