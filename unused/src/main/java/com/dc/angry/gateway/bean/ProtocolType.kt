/*
 * Lists three protocol kinds: DCRPC, HTTPS and DCDN.
 */
package com.dc.angry.gateway.bean

enum class ProtocolType {

    DCRPC,
    HTTPS,
    DCDN,

}
