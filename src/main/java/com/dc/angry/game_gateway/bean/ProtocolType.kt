/*
 * Lists four protocol kinds: DCRPC, HTTPS, DCDN and WEBSOCKET.
 */
package com.dc.angry.game_gateway.bean

enum class ProtocolType {

    DCRPC,
    HTTPS,
    DCDN,
    WEBSOCKET;

}
