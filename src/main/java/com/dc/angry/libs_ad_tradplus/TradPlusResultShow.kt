/*
 * Sealed base for every show outcome passed to listeners and callbacks.
 */
package com.dc.angry.libs_ad_tradplus

sealed class TradPlusResultShow
