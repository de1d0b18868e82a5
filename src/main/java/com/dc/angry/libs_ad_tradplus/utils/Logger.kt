package com.dc.angry.libs_ad_tradplus.utils

import android.app.Application
import android.content.pm.ApplicationInfo
import android.util.Log

/** Debug logging that only prints when the app is debuggable */
@PublishedApi
internal object Logger {
    /** whether the app is debuggable */
    private val debuggable: Boolean by lazy {
        // Lazy, so the reflective check runs only once, on the first log call.
        isAppDebug()
    }

    /** Checks the debuggable flag of the current application */
    private fun isAppDebug(): Boolean {
        // Reads the flag through ActivityThread by reflection, so no Context is needed; any
        // failure, such as no application yet or a blocked call, yields false and logging stays
        // off.
        return runCatching {
            val clz = Class.forName("android.app.ActivityThread")
            val currentActivityThread = clz.getMethod("currentActivityThread").invoke(null)
            val application = clz.getMethod("getApplication").invoke(currentActivityThread) as Application?
            val applicationInfo = application?.packageManager?.getApplicationInfo(application.packageName, 0)

            applicationInfo != null && applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }.getOrDefault(false)
    }

    /** [Log.d] */
    fun d(tag: String, msg: String) {
        if (debuggable) {
            Log.d(tag, msg)
        }
    }
}
