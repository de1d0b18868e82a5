package com.dc.angry.plugin_vk.core

import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IThirdSdkService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.vk.api.sdk.VK

/**
 * Starts the VK SDK with the application (the app id is the integer resource com_vk_sdk_AppId),
 * before the VK login and share services use it.
 */
@ServiceProvider(value = [IThirdSdkService::class], extra = "vkontakte")
class VKThirdSdkService : IServiceLifecycle<Any?>, IThirdSdkService {

    lateinit var mAndroidService: IAndroidService

    override fun onServiceLoad(t: Any?) {
    }

    override fun onServiceStart() {
        mAndroidService.lifeCycle.onApplicationCreate.subscribe {
            VK.initialize(mAndroidService.application)
        }
    }

    override fun onServiceUnload() {
    }
}
