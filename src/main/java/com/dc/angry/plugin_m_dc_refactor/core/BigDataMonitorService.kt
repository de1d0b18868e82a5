/*
 * Registered as the IBigDataMonitorService provider, it creates a BigDataMonitorHelper once the
 * application-create event fires. Inside that handler it does three things. It subscribes to
 * agree-protocol events, and each one schedules an app-open report after a 30L UIHandler delay. It
 * stores the helper for doMonitor. In the main process with no dcDeviceId yet, it sends a
 * before_protocol event. The service fields are lateinit, so they must be set before
 * onServiceStart runs. doMonitor must not be called before application create has stored
 * monitorHelper, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.dc.angry.plugin_m_dc_refactor.core

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.dc.angry.abstraction.impl.log.operator.LaunchEventDelegate
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IBigDataMonitorService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.plugin_m_dc_refactor.helper.RegionChecker
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.log.Agl

/**
 * 配置监控参数与监控执行
 */
@ServiceProvider(IBigDataMonitorService::class)
class BigDataMonitorService :
    IServiceLifecycle<BigDataMonitorService.Config>,
    IBigDataMonitorService {

    lateinit var androidService: IAndroidService

    lateinit var deviceService: IDeviceService

    lateinit var packageService: IPackageService

    /**
     * This field is nullable and passed on as is, so the helper must accept a missing IAppsFlyer.
     */
    @JvmField
    var appsFlyer: IAppsFlyer? = null

    private lateinit var monitorHelper: BigDataMonitorHelper


    override fun onServiceStart() {
        androidService.lifeCycle.onApplicationCreate.subscribe {
            val helper = BigDataMonitorHelper(
                deviceService,
                androidService,
                appsFlyer,
                packageService,
                RegionChecker()
            )
            // This subscription is made only inside the create callback, so agree events are seen
            // only after application create. Every agree event sends another open report.
            androidService.lifeCycle.onAgreeProtocol.subscribe { mock ->
                UIHandler.postDelay({
                    Agl.i("Sensitive information BigDataMonitorService onAgreeProtocol()  mock = %s", mock)
                    helper.monitorOfAppOpen()
                }, 30L)
            }
            // The field is assigned after the agree subscription, and doMonitor works only from
            // this point on.
            monitorHelper = helper

            // The event is sent only from the main process and only while dcDeviceId is empty.
            if (LaunchEventDelegate.isMainProcess(androidService.application)
                && TextUtils.isEmpty(deviceService.dcDeviceId)
            ) {
                val attributes = HashMap<String, Any?>()
                attributes["event_name"] = "before_protocol"
                val eventPayload = JSONObject()
                eventPayload["uuid"] = DeviceUtil.getUUID()
                // The payload is stored as a JSON string, for example {"uuid":"…"}, not as a
                // nested object.
                attributes["event_payload"] = eventPayload.toJSONString()
                Agl.d("protocol client_sdk_event-before_protocol")
                helper.monitor("client_sdk_event", attributes)
            }
        }
    }

    override fun doMonitor(msgTag: String, extra: Map<String, Any?>) {
        monitorHelper.monitor(msgTag, extra)
    }

    override fun onServiceLoad(config: Config) {
    }

    override fun onServiceUnload() {

    }

    class Config @JSONCreator constructor()
}
