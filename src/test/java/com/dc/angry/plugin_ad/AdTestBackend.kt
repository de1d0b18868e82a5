package com.dc.angry.plugin_ad

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRequestInfo
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRespondInfo
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.internal.IGatewayInnerService
import com.dc.angry.base.task.Tasker
import java.util.Collections

/**
 * PHASE 2: switch to the backend stand-in (issue 4) once the gateway joins the build.
 * Until then, the gateway services registered over the app's: ip-search answers with [ipInfo], and
 * every request is kept as (servicePath + httpPath, body).
 */
class AdTestBackend : IGatewayService, IGatewayInnerService {
    var ipInfo = mapOf<String, String>()
    val sent: MutableList<Pair<String, JSONObject>> = Collections.synchronizedList(mutableListOf())

    override fun getAuthorizationToken() = ""

    override fun distribute(request: GatewayRequestInfo) = Tasker.success(GatewayRespondInfo().apply {
        val body = GatewayRequestInfo::class.java.getDeclaredField("body").apply { isAccessible = true }.get(request) as String?
        sent += "${request.servicePath}${request.httpPath}" to (JSON.parseObject(body) ?: JSONObject())
        this.body = if (request.httpPath == "ipSearch/FindProvince") JSONObject(mapOf("data" to mapOf("ip_info" to ipInfo))).toJSONString() else "{}"
    })

    fun register() = apply {
        ServiceFinderProxy.getServiceDispatcher().register("", IGatewayService::class.java, "") { this }
        ServiceFinderProxy.getServiceDispatcher().register("", IGatewayInnerService::class.java, "") { this }
    }

    /** The monitor reports that reached dc-event/monitor. */
    fun monitored() = sent.filter { it.first == "dc-event/monitor" }.map { it.second }

    /** The payloads of the client SDK events of that name. */
    fun events(name: String) = monitored().mapNotNull { it.getJSONObject("data") }
        .filter { it.getString("event_name") == name }.map { JSON.parseObject(it.getString("event_payload")) }
}
