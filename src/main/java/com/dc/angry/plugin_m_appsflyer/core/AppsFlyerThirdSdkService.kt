/*
 * Provides AppsFlyer as a third-party SDK service: onServiceLoad stores the dev key, and
 * onServiceStart waits for the application-create event to initialize and start the SDK and then
 * log the device id as an event. onServiceLoad must run before that callback, because the callback
 * reads config; both lateinit services must be assigned before onServiceStart, or access throws
 * UninitializedPropertyAccessException.
 */
package com.dc.angry.plugin_m_appsflyer.core

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.appsflyer.AppsFlyerLib
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IThirdSdkService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.action.Action0

@ServiceProvider(value = [IThirdSdkService::class], extra = "appsflyer")
class AppsFlyerThirdSdkService : IServiceLifecycle<AppsFlyerThirdSdkService.Config>, IThirdSdkService {

    lateinit var mAndroidService: IAndroidService;

    lateinit var mDeviceService: IDeviceService;

    private lateinit var config: Config;

    override fun onServiceLoad(config: Config) {
        this.config = config

    }

    override fun onServiceUnload() {
    }

    override fun onServiceStart() {

        // SDK setup runs only when onApplicationCreate emits, not at service start; if it never
        // emits, AppsFlyer is never initialized.
        mAndroidService.getLifeCycle().onApplicationCreate.subscribe(object : Action0 {
            override fun call() {
                AppsFlyerLib.getInstance().init(config.afDevKey, ConversionListener(), mAndroidService.getApplication());
                AppsFlyerLib.getInstance().start(mAndroidService.getApplication());

                AppsFlyerLib.getInstance().logEvent(mAndroidService.getContext(), "angry/device_id", mapOf("angry/device_id" to mDeviceService.getDcDeviceId()));
            }

        })

    }

    /**
     * Filled by fastjson from the configuration's "dev_key" field.
     */
    class Config @JSONCreator constructor(
        @JSONField(name = "dev_key") val afDevKey: String
    );

}
