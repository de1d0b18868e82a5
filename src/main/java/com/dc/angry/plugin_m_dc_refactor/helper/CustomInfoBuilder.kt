package com.dc.angry.plugin_m_dc_refactor.helper

import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor

/**
 * Makes a monitor report of a tag and its data, from this app and device.
 */
class CustomInfoBuilder(private val appKey: String, private val deviceService: IDeviceService) {

    fun build(msgTag: String, data: Map<String, Any?>): IBigDataMonitor.CustomInfo =
        IBigDataMonitor.CustomInfo().apply {
            app_key = appKey
            dc_device_id = deviceService.dcDeviceId
            msg_tag = msgTag
            this.data = data
        }
}
