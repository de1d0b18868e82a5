/*
 * Holds one ping outcome for an address; mutable fields start unreachable, null and zero.
 */
package com.dc.angry.gateway.ping

import java.net.InetAddress

class PingResult(
    val address: InetAddress
) {
    @JvmField
    var isReachable = false
    @JvmField
    var error: String? = null
    @JvmField
    var timeTaken = 0f
    @JvmField
    var fullStack: String? = null
    @JvmField
    var result: String? = null
}
