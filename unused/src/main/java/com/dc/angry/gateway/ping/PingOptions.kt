/*
 * Raises ping settings to floors: a timeout of 500 becomes 1000.
 */
package com.dc.angry.gateway.ping

class PingOptions(
    timeoutMillis: Int = 1000,
    timeToLive: Int = 128
) {
    val timeoutMillis: Int = timeoutMillis.coerceAtLeast(1000)
    val timeToLive: Int = timeToLive.coerceAtLeast(128)
}
