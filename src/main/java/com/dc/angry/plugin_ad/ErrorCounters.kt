package com.dc.angry.plugin_ad

import java.util.concurrent.atomic.AtomicInteger

/**
 * How often each step of the ad privacy resolution has failed in this process.
 */
internal class ErrorCounters {
    val ipErrors = AtomicInteger()
    val consentErrors = AtomicInteger()
    val initErrors = AtomicInteger()
}

/**
 * The 1st, 2nd, 4th, 8th... failure is reported, so a failure that repeats does not flood the
 * monitor.
 */
internal fun Int.shouldLogError(): Boolean = this > 0 && (this and (this - 1)) == 0
