package com.dc.angry.game_gateway.support

import com.dc.angry.api.service.external.IGameGatewayService

/**
 * Reads the gateway's answer headers; Gw-Code "0" is success.
 */
object GatewayResponseHelper {

    fun isSuccess(respond: IGameGatewayService.GameGatewayRespondInfo): Boolean =
        "0" == getHeader(respond.header, "Gw-Code")

    /**
     * Header names are matched ignoring case, as HTTP has them.
     */
    fun getHeader(header: Map<String, String>?, key: String): String? =
        header?.entries?.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
}
