package com.dc.angry.libs_ad_tradplus

/**
 * Outcome of a load request: a code and a message for the caller (msg is "" when there is none).
 */
sealed class TradPlusResultLoad(val code: Int, msg: String?) {
    val msg: String = msg ?: ""
}
