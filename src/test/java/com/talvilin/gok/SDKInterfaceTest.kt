/*
 * Builds the game activity for each test and drives its UnityCallMethod with colon-separated
 * messages, then checks the UnitySendMessage calls each message produces. Robolectric sets the
 * Android id, the Wi-Fi MAC and the build serial, which steer the device id in the replies.
 */
package com.talvilin.gok

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The game's activity answers the game's calls through UnityPlayer.UnitySendMessage (the Unity
 * stand-in keeps what the game would receive).
 */
@RunWith(RobolectricTestRunner::class)
class SDKInterfaceTest {

    private val game = Robolectric.buildActivity(SDKInterface::class.java).setup().get()

    /**
     * Counts what was recorded before the call, so only this call's replies come back.
     */
    private fun call(message: String): List<String> {
        val before = UnityPlayer.received().size
        game.UnityCallMethod(message)
        return UnityPlayer.received().drop(before)
    }

    @Test
    fun initAnswersLanguageAndDeviceIdAndGetudidAnswers() {
        Settings.System.putString(game.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        val wifi = game.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi.connectionInfo).setMacAddress("02:aa")
        // The reply repeats the caller's 7 and joins the Android id and the MAC with an
        // underscore, so a1b2 and 02:aa give a1b2_02:aa.
        assertEquals(listOf("__sdk_go.__SDKCallFunc(init:7:en:a1b2_02:aa)"), call("init:7:x"))
        // A message without a number field gets a reply carrying 0.
        assertEquals(listOf("__sdk_go.__SDKCallFunc(getudid:5:a1b2_02:aa)", "__sdk_go.__SDKCallFunc(getudid:0:a1b2_02:aa)"),
            call("getudid:5:") + call("getudid"))
        Settings.System.putString(game.contentResolver, Settings.Secure.ANDROID_ID, "c3d4")
        // The test expects the id to be read again on each call, so the new Android id shows in
        // the very next reply.
        assertEquals(listOf("__sdk_go.__SDKCallFunc(getudid:1:c3d4_02:aa)"), call("getudid:1:"))
        // An unknown name gets no reply.
        assertEquals(listOf<String>(), call("unknown:1:x"))
    }

    @Test
    fun withoutAnyDeviceIdInitAnswersOneKeptRandomId() {
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", null)
        val wifi = game.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi.connectionInfo).setMacAddress(null)
        val first = call("init:1:x").single()
        assertEquals(first, call("init:1:x").single())
        // The id is taken from between ":en:" and the closing parenthesis of the reply, and it
        // must equal the one stored under "uuid".
        assertEquals(game.getSharedPreferences("uuid", 0).getString("uuid", null), first.substringAfter(":en:").removeSuffix(")"))
    }
}
