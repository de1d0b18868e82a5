/*
 * Contract for reporting a tagged monitoring event with optional extra data.
 */
package com.dc.angry.plugin_m_dc_refactor.api

interface IBigDataMonitorService {
    fun doMonitor(msgTag: String, extra: Map<String, Any>?)
}
