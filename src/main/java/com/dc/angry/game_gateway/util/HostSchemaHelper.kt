package com.dc.angry.game_gateway.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Route and config hosts may carry a schema ("http://host"). The requesters work with the bare
 * host and build their URLs with the schema it was given, https when none.
 */
object HostSchemaHelper {

    private val schemas = ConcurrentHashMap<String, String>()

    fun stripSchema(host: String): String {
        val at = host.indexOf("://")
        if (at < 0) return host
        val bare = host.substring(at + 3)
        schemas[bare] = host.substring(0, at)
        return bare
    }

    fun toUrl(host: String, port: String): String {
        val bare = stripSchema(host)
        return "${schemas[bare] ?: "https"}://$bare:$port"
    }
}
