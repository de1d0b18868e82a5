/*
 * Names four connection states, from idle through connecting and connected to disconnect.
 */
package com.dc.angry.gateway.bean

enum class ConnectState {

    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECT;

}
