package com.dc.angry.plugin_ad

import com.dc.angry.api.service.ServiceFinderProxy

/**
 * Where remotely configured ad values come from: the remote config service, if a module provides
 * one (none in this build does, and then the configured values stand).
 */
internal object RemoteConfigHolder {

    interface IRemoteConfigService {
        fun getString(key: String): String?
    }

    fun getInnerService(): IRemoteConfigService? = ServiceFinderProxy.findService(IRemoteConfigService::class.java)
}
