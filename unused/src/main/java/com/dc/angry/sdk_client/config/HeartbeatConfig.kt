/*
 * Bundles heartbeat settings, with the payload defaulting to a GatewayData message built with its
 * heartbeat flag set.
 */
package com.dc.angry.sdk_client.config

import com.dc.angry.sdk_client.GatewayProtobuf
import com.dc.angry.sdk_client.callback.IHeartbeatTicker

/**
 * Only heartbeatData is fixed after construction; the interval defaults to 5000.
 */
class HeartbeatConfig(
    var enableHeartbeat: Boolean = true,
    var heartbeatInterval: Long = 5 * 1000,
    var heartbeatTicker: IHeartbeatTicker? = null,

    val heartbeatData: GatewayProtobuf.GatewayData =
        GatewayProtobuf.GatewayData.newBuilder()
            .setIsHeartbeat(true)
            .build()
)
