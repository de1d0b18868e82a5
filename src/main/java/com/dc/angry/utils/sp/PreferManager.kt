package com.dc.angry.utils.sp

import com.dc.angry.utils.common.SPUtils

/**
 * Typed preferences over SPUtils: the stored type follows the value (or the default) given,
 * Boolean, Int or String.
 */
object PreferManager {

    /**
     * Returns the stored value, or default when the key is absent.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    operator fun <T> get(key: String, default: T): T {
        val sp = SPUtils.getInstance()
        return when (default) {
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            else -> sp.getString(key, default as String?)
        } as T
    }

    @JvmStatic
    operator fun <T> set(key: String, value: T) {
        val sp = SPUtils.getInstance()
        when (value) {
            is Boolean -> sp.put(key, value)
            is Int -> sp.put(key, value)
            else -> sp.put(key, value as String?)
        }
    }
}
