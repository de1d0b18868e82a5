/*
 * Holds one route endpoint as a host and a port, both strings.
 */
package com.dc.angry.game_gateway.bean

data class RouteWiringData(

    //ip
    val host: String,

    //端口
    val port: String,

    )
