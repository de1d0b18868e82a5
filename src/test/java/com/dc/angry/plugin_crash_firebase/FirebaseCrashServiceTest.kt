/*
 * Checks that ICrashService forwards a log line, the user id, a custom key and an exception
 * message to the FirebaseCrashlytics instance, then reads each one back from that instance.
 */
package com.dc.angry.plugin_crash_firebase

import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.ICrashService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseCrashServiceTest {

    @Test
    fun logUserCustomKeyAndExceptionReachCrashlytics() {
        val crash = ServiceFinderProxy.findService(ICrashService::class.java)
        crash.log("entered battle")
        crash.setUserId("user-9")
        crash.setCustomKey("region", "eu")
        crash.logException("lua: nil index")

        val crashlytics = FirebaseCrashlytics.getInstance()
        assertEquals("entered battle", crashlytics.logs.last())
        assertEquals("user-9", crashlytics.userId)
        assertEquals("eu", crashlytics.customKeys["region"])
        val recorded = crashlytics.recordedExceptions.last()
        assertEquals("lua: nil index", recorded.message)
        // The message string becomes a recorded exception with a single stack frame whose method
        // name is the same text.
        assertEquals("lua: nil index", recorded.stackTrace.single().methodName)
    }
}
