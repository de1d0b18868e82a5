package com.dc.angry.gateway.ping

/**
 * 超时配置
 */
data class TimeoutConfig(
    val pingTimeout: Long,
    val resolveHostTimeout: Long
)
