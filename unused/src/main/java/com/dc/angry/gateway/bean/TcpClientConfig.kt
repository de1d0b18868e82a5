/*
 * Holds TCP client settings: retry count, heartbeat interval in milliseconds, a keep-connection
 * flag, a prebuilt heartbeat message, a one-byte header and bytesOfLength of 4.
 */
package com.dc.angry.gateway.bean

import com.dianchu.chaosgateway.MessageProtos

class TcpClientConfig : Cloneable {

    // 错误重试次数
    @JvmField
    var retry_time: Int = 2

    //心跳
    var heart_beat_interval = 5 * 1000

    //keepConnection
    @JvmField
    var keep_connection = true;

    //必须是MessageProtos.Message对象
    val heartBeatBytes: ByteArray =
        MessageProtos.Message.newBuilder().setIsHeartbeat(true).build().toByteArray()

    val header: ByteArray = byteArrayOf(0xd2.toByte())

    val bytesOfLength = 4

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): TcpClientConfig {
        // Object.clone is shallow, so the copy shares the heartbeat and header arrays.
        return super.clone() as TcpClientConfig
    }

}
