/*
 * Startup runs in a fixed order: decode the config, define and register every module's services
 * with the shared dispatcher, create the instances, inject dependencies, load each distinct
 * instance once, then register and start them all. It also forwards application callbacks to the
 * android service's lifecycle dispatcher when one is found.
 */
package com.dc.angry.facade

import android.app.Application
import android.content.res.Configuration
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.api.IGenManager
import com.dc.angry.base.apt.meta.ServiceProviderMetadata
import com.dc.angry.base.config.IConfigManager
import com.dc.angry.base.ex.DcEx
import com.dc.angry.dispatcher.config.RemoteConfigDecoder
import com.dc.angry.dispatcher.exception.ExceptionReporter
import com.dc.angry.dispatcher.lifecycle.ServiceProviderRegistry
import com.dc.angry.utils.common.Utils
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Assembles the SDK: reads the config asset, registers the services of GenManager$api,
 * GenManager$inner and of each configured module, injects their dependencies, loads them all and
 * then starts them.
 */
class SDK private constructor() {

    private val registry = ServiceProviderRegistry()

    fun init(application: Application) {
        Utils.init(application)
        init(readConfig(application))
    }

    /**
     * A config in the encrypted form goes through RemoteConfigDecoder first.
     */
    internal fun init(source: JSONObject) {
        // The rule is set first, so any DcEx dumped during the rest of startup is reported through
        // it.
        DcEx.setRule(ExceptionReporter())
        val config = if (RemoteConfigDecoder.hasConfigSource(source)) {
            JSON.parseObject(RemoteConfigDecoder.decryptConfig(source))
        } else {
            source
        }
        val configManager = ConfigManager(config)
        val dispatcher = ServiceFinderProxy.getServiceDispatcher()

        // api and inner are always tried first, then one module per top-level config key; distinct
        // drops keys named api or inner, and keys with no generated GenManager class are skipped.
        // Example: keys [pay, api] give api, inner, pay.
        val managers = (listOf("api", "inner") + config.keys).distinct().mapNotNull(::loadGenManager)
        managers.forEach { dispatcher.define(it.serviceDefines) }
        val registrations = managers.flatMap { manager -> manager.serviceProviders.flatMap { it.init().asList() } }
        // Every service is registered before any instance is made, so the injection pass can find
        // a dependency whatever module it comes from.
        registrations.forEach { dispatcher.register(it.path, it.serviceType, it.extra, it.serviceGetter) }

        val instances = registrations.map { it to it.serviceGetter.call() }
        instances.forEach { (metadata, instance) -> inject(metadata, instance) }
        // Several registrations can yield the same object, so this identity set runs each object's
        // onLoadAction only once, for its first registration, without merging distinct objects
        // that compare equal.
        val loaded = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        instances.forEach { (metadata, instance) ->
            if (loaded.add(instance)) metadata.onLoadAction?.call(instance, configManager)
        }
        // The registry still receives every pair, duplicates included, and startAll runs only
        // after all loads have finished.
        instances.forEach { (metadata, instance) -> registry.register(metadata, instance) }
        registry.startAll()
    }

    fun onApplicationCreate() {
        lifeCycleDispatcher()?.onApplicationCreate?.dispatch()
    }

    fun onTrimMemory(level: Int) {
        lifeCycleDispatcher()?.onTrimMemory?.dispatch(level)
    }

    fun onApplicationConfigurationChanged(newConfig: Configuration) {
        lifeCycleDispatcher()?.onApplicationConfigurationChanged?.dispatch(newConfig)
    }

    private fun lifeCycleDispatcher() =
        ServiceFinderProxy.findService(IAndroidService::class.java)?.lifeCycleDispatcher

    /**
     * A dependency that no module provides is left unset.
     */
    private fun inject(metadata: ServiceProviderMetadata, instance: Any) {
        val dispatcher = ServiceFinderProxy.getServiceDispatcher()
        // serviceFindings may be null for a service with no dependencies.
        metadata.serviceFindings?.forEach { finding ->
            dispatcher.findService(finding.path, finding.type, finding.extra)?.let {
                finding.injector.call(instance).call(it)
            }
        }
    }

    private fun readConfig(application: Application): JSONObject =
        JSON.parseObject(application.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() })

    /**
     * Only ClassNotFoundException is turned into null; a class that exists but cannot be built or
     * is not an IGenManager makes init fail.
     */
    private fun loadGenManager(module: String): IGenManager? = try {
        Class.forName("com.dc.angry.gen.GenManager$$module").getDeclaredConstructor().newInstance() as IGenManager
    } catch (e: ClassNotFoundException) {
        null
    }

    /**
     * A module's section as the given type; an empty or absent key gives null.
     */
    private class ConfigManager(private val config: JSONObject) : IConfigManager {
        override fun <T> read(key: String, clazz: Class<T>): T? {
            val section = config[key] ?: return null
            // A key mapped to JSON null also gives null above; any other section, object or array,
            // is written back to a string and parsed by fastjson into clazz.
            return JSON.parseObject(JSON.toJSONString(section), clazz)
        }
    }

    companion object {
        const val CONFIG_ASSET = "angry_config.json"

        /**
         * Kotlin's lazy is synchronized by default, so concurrent getInstance calls all share one
         * SDK.
         */
        private val sdk by lazy { SDK() }

        fun getInstance(): SDK = sdk
    }
}
