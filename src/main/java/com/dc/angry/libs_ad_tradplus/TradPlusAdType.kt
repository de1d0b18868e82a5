/*
 * The two ad formats that the load and show results are tagged with.
 */
package com.dc.angry.libs_ad_tradplus

enum class TradPlusAdType {
    REWARD,
    INTERSTITIAL
}
