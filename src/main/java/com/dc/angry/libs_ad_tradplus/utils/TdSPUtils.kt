/*
 * Opens the preferences once in the companion's init and wraps that shared handle in a new
 * TdSPUtils on each getInstance, for reading and writing boolean flags.
 */
package com.dc.angry.libs_ad_tradplus.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The TradPlus library's own SharedPreferences file; init must run before getInstance.
 */
internal class TdSPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val SP_NAME = "tradplus_sp"

        /**
         * Declared lateinit, so calling getInstance before init throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sp: SharedPreferences

        fun init(context: Context) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        }

        fun getInstance() = TdSPUtils(sp)
    }
}
