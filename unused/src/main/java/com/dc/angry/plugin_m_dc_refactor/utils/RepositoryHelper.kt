/*
 * Records monitoring events as JSON strings in a ReportQueue, each wrapped with a tag naming its
 * kind, and reads them back as RepositoryMonitor objects. Reporting a client-open event also sets
 * a persisted flag to false, and the flag reads true while unset. removeFirst drops the head of
 * the queue.
 */
package com.dc.angry.plugin_m_dc_refactor.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor
import com.dc.angry.utils.sp.PreferManager

class RepositoryHelper(context: Context) {
    private val queue=ReportQueue(context)

    private fun readQueue() = queue.readAll()

    val isClientOpen: Boolean
        get() = PreferManager[CLIENT_OPEN, true]

    val monitors: List<RepositoryMonitor>
        get() {
            return readQueue().map {
                JSON.parseObject(it, RepositoryMonitor::class.java)
            }
        }

    fun reportClientOpen(info: IBigDataMonitor.ClientOpenInfo): IBigDataMonitor.ClientOpenInfo {
        if (isClientOpen) {
            PreferManager[CLIENT_OPEN] = false
        }
        val data= JSON.toJSONString(info)
        // The event is serialized twice: first to the text kept in data, then inside the tagged
        // wrapper, so readers must parse data again.
        queue.add(JSON.toJSONString( RepositoryMonitor(CLIENT_OPEN, data)))
        return info
    }

    fun reportCustom(info: IBigDataMonitor.CustomInfo): IBigDataMonitor.CustomInfo {
        val data= JSON.toJSONString(info)
        queue.add(JSON.toJSONString( RepositoryMonitor(CUSTOM_EVENT, data)))
        return info
    }

    data class RepositoryMonitor @JSONCreator constructor(
        @JSONField(name = "tag") val tag: String,
        @JSONField(name = "data") val data: String,
    )

    fun removeFirst(){
        queue.removeFirst()
    }

    companion object {
        const val CLIENT_OPEN = "client_open"
        const val CUSTOM_EVENT = "custom_event"
    }
}
