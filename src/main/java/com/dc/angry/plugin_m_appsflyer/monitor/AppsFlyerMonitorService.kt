/*
 * Implements IAppsFlyer over the AppsFlyerLib singleton, taking the Android context from
 * androidService; both lateinit services must be set before either method runs.
 */
package com.dc.angry.plugin_m_appsflyer.monitor

import com.appsflyer.AppsFlyerLib
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider

@ServiceProvider(IAppsFlyer::class)
class AppsFlyerMonitorService: IAppsFlyer{

    lateinit var deviceService: IDeviceService

    lateinit var androidService: IAndroidService

    override fun getAfId(): String {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(androidService.getContext())
    }

    override fun track(eventName: String,customData:Map<String,Any>?) {
        AppsFlyerLib.getInstance()
            .logEvent(androidService.getContext(),eventName,(customData?.toMutableMap() ?: mutableMapOf()).apply {
                put("angry/device_id", deviceService.getDcDeviceId())
            })
    }

}
