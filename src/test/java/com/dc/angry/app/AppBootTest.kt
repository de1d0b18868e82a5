/*
 * Runs the SDK inside a Robolectric app. The first test checks that every provider the inner
 * GenManager lists resolves in the dispatcher, that config values arrive, and that StartupActivity
 * forwards to AngryActivity. The second test checks that a launcher start while the app is running
 * finishes without starting anything. The third checks that AngryActivity passes itself and its
 * lifecycle events to the android service, and that an unsubscribed handler stays silent.
 */
package com.dc.angry.app

import android.app.Activity
import android.content.Intent
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.helper.ILoginHelper
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDataProcessorService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dianchu.chaosgateway.MessageProtos.CompressType
import com.dc.angry.gen.`GenManager$inner`
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app in its host: Robolectric boots AngryApplication from the manifest (SDK.init with the
 * config asset), then StartupActivity is launched. `mvn -q -B test -Dtest=AppBootTest` prints
 * where the launch goes.
 */
@RunWith(RobolectricTestRunner::class)
class AppBootTest {

    /**
     * Looks services up by their type alone.
     */
    private fun <T> find(type: Class<T>): T = ServiceFinderProxy.findService(type)

    @Test
    fun bootsEveryInnerServiceThenStartupEntersTheGame() {
        val dispatcher = ServiceFinderProxy.getServiceDispatcher()
        // The metadata is rebuilt from each provider's init. Every path, type and extra it
        // declares must resolve, and the message names the type and extra that failed.
        `GenManager$inner`().serviceProviders.flatMap { it.init().asList() }.forEach {
            assertNotNull("${it.serviceType} ${it.extra}", dispatcher.findService(it.path, it.serviceType, it.extra))
        }
        // loaded from the "inner" section, then started
        assertEquals("gok", find(IDeviceInnerService::class.java).gameId)
        assertTrue(find(ILoginHelper::class.java).isV4UserCenter)
        assertTrue(find(IPackageInnerService::class.java).isInitialized)
        // UNRECOGNIZED is the placeholder protobuf adds to proto3 enums for unknown numbers. Every
        // real compression type must have a handler.
        CompressType.values().filter { it != CompressType.UNRECOGNIZED }
            .forEach { assertNotNull(find(IDataProcessorService::class.java).getCompressHandler(it)) }

        // setup drives the activity through create, start and resume. nextStartedActivity is the
        // intent it launched, so the test sees where startup leads.
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = shadowOf(startup).nextStartedActivity
        println("StartupActivity -> ${next.component!!.className}")
        assertEquals(AngryActivity::class.java.name, next.component!!.className)
        assertTrue(startup.isFinishing)
    }

    @Test
    fun aSecondLauncherStartWhileTheAppRunsClosesItself() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(StartupActivity::class.java, launch)
        // Not being the task root mimics a launcher start over a task that is already running.
        shadowOf(controller.get()).setIsTaskRoot(false)
        // Only create is run, so the activity must finish itself during creation and start
        // nothing.
        val startup = controller.create().get()
        assertTrue(startup.isFinishing)
        assertNull(shadowOf(startup).nextStartedActivity)
    }

    @Test
    fun angryActivityHandsItselfAndItsEventsToTheAndroidService() {
        val android = find(IAndroidService::class.java)
        val events = mutableListOf<String>()
        android.lifeCycle.onCreate.subscribe { events += "create" }
        android.lifeCycle.onResume.subscribe { events += "resume" }
        android.lifeCycle.onActivityResult.subscribe { events += "result ${it.item1} ${it.item2}" }
        // Calling the action that subscribe returns removes this handler, so "unsubscribed" must
        // never be added to events.
        val unsubscribe = android.lifeCycle.onResume.subscribe { events += "unsubscribed" }
        unsubscribe.call()

        val activity = Robolectric.buildActivity(AngryActivity::class.java).setup().get()
        val request = Intent("pick")
        activity.startActivityForResult(request, 7)
        // Delivers the result for request code 7. RESULT_OK is -1, so the expected entry is
        // "result 7 -1".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)

        assertSame(activity, android.activity)
        // The service's context is the activity itself, not the Application.
        assertSame(activity, android.context)
        // The list must match exactly: these entries, in this order, and nothing from the removed
        // handler.
        assertEquals(listOf("create", "resume", "result 7 ${Activity.RESULT_OK}"), events)
    }
}
