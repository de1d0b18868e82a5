package com.dc.angry.gen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Rect
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.api.IGenManager
import com.dc.angry.base.apt.api.IGenProvider
import com.dc.angry.base.apt.meta.ServiceProviderMetadata
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.func.Func0
import com.dc.angry.base.global.InitialType
import com.dc.angry.facade.SDK
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Type

/**
 * Until the inner module joins the build: doubles of its IAndroidService (Robolectric's
 * application and a Robolectric activity) and IDeviceService (records the permission requests and
 * answers with [Device.grant]), registered as a module so SDK.init injects them.
 */
class `GenManager$android_double` : IGenManager {

    class Android : IAndroidService {
        private val lifeCycle = IAndroidService.LifeCycle()
        private var activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        override fun getApplication(): Application = RuntimeEnvironment.getApplication()
        override fun getContext(): Context = application
        override fun getActivity() = activity
        override fun initActivity(activity: Activity) { this.activity = activity }
        override fun getLifeCycle() = lifeCycle
        override fun getLifeCycleDispatcher() = lifeCycle
    }

    class Device : IDeviceService {
        val requested = mutableListOf<List<String>>()
        var grant = false

        override fun requestPermission(permissions: List<String>, callback: Action1<Boolean>) {
            requested += permissions
            callback.call(grant)
        }

        override fun getEngineDeviceId(): String = TODO()
        override fun getDcDeviceId(): String = TODO()
        override fun getDeviceType(): String = TODO()
        override fun getDeviceOs(): String = TODO()
        override fun isChineseMainland(): Boolean = TODO()
        override fun getSafeRectArea(): Rect = TODO()
    }

    override fun getServiceDefines(): Map<Type, String> = emptyMap()

    override fun getServiceProviders(): Array<IGenProvider> = arrayOf(
        IGenProvider { arrayOf(metadata(IAndroidService::class.java, Android())) },
        IGenProvider { arrayOf(metadata(IDeviceService::class.java, Device())) })

    private fun metadata(type: Class<*>, instance: Any) = ServiceProviderMetadata().apply {
        path = ""
        serviceType = type
        extra = ""
        serviceGetter = Func0 { instance }
        initialType = InitialType.JUST
        serviceFindings = emptyList()
    }

    companion object {
        /**
         * SDK.init with the app's config asset, changed by edit, and these doubles.
         */
        fun startModules(edit: JSONObject.() -> Unit = {}) {
            val asset = RuntimeEnvironment.getApplication().assets.open(SDK.CONFIG_ASSET)
            val config = JSON.parseObject(asset.bufferedReader().use { it.readText() })
            config["android_double"] = JSONObject()
            config.edit()
            SDK.getInstance().init(config)
        }
    }
}
