/*
 * Checks local notifications in three steps: building the game activity, adding and cancelling
 * notifications through the push service, then running the main looper forward in seconds. Posted
 * notifications are read from the shadow NotificationManager and compared by their titles.
 */
package com.dc.angry.push_local

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.ILocalPushService
import com.dc.angry.api.service.external.ILocalPushService.LocalNotification
import com.dc.angry.app.AngryActivity
import com.talvilin.gok.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocalPushServiceTest {

    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    /**
     * Titles of everything posted so far, in the order the shadow manager lists them.
     */
    private val shown
        get() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun notificationIsPostedAtItsTime() {
        val push = startPush()
        push.addLocalNotification(notification(7, 60, "Energy full"))

        // Nothing shows at 59 seconds; one shows by 61, with the identifier used as the
        // notification id.
        idleSeconds(59)
        assertEquals(emptyList<String>(), shown)
        idleSeconds(2)
        assertEquals(listOf("Energy full"), shown)
        assertEquals(R.mipmap.ic_launcher, notifications.getNotification(7).smallIcon.resId)
    }

    @Test
    fun removeCancelsAPendingOneAndClearCancelsAll() {
        val push = startPush()
        push.addLocalNotification(notification(1, 10, "one"))
        push.addLocalNotification(notification(2, 20, "two"))
        // Removing identifier 1 before its 10 seconds are up leaves only "two" to fire.
        push.removeLocalNotification(1)
        idleSeconds(30)
        assertEquals(listOf("two"), shown)

        push.addLocalNotification(notification(3, 10, "three"))
        // Clearing cancels "three" while it is still pending.
        push.clearLocalNotifications()
        idleSeconds(30)
        assertEquals(emptyList<String>(), shown)
    }

    @Test
    fun addingUnderAPendingIdentifierReplacesThePendingOne() {
        val push = startPush()
        push.addLocalNotification(notification(5, 10, "old"))
        push.addLocalNotification(notification(5, 20, "new"))
        idleSeconds(15)
        // At 15 seconds the old one's 10-second time has passed and nothing has shown; the new one
        // shows by 25 seconds.
        assertEquals(emptyList<String>(), shown)
        idleSeconds(10)
        assertEquals(listOf("new"), shown)
    }

    /**
     * The notification manager is taken when the game's activity is created.
     */
    private fun startPush(): ILocalPushService {
        // The activity is built before the service lookup, since the service takes the
        // notification manager at activity creation.
        Robolectric.buildActivity(AngryActivity::class.java).setup()
        return ServiceFinderProxy.findService(ILocalPushService::class.java)
    }

    private fun notification(id: Int, inSeconds: Long, title: String) = LocalNotification().apply {
        identifier = id
        // showTime is an absolute time in milliseconds, computed from the clock at the moment of
        // the call.
        showTime = System.currentTimeMillis() + inSeconds * 1000
        this.title = title
        content = "$title!"
    }

    private fun idleSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}
