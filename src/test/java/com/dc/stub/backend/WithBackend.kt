package com.dc.stub.backend

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/** A test class with the backend stand-in on the app's configured port, and what reached it. */
abstract class WithBackend {
    companion object {
        lateinit var backend: BackendStub

        @BeforeClass @JvmStatic
        fun startBackend() { backend = BackendStub(BackendStub.DEFAULT_PORT).start() }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /** Runs the main looper (its clock stands still) until [done] holds for what [get] gives. */
    fun <T> until(get: () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = get()
            if (done(value)) return value
            check(System.currentTimeMillis() < end) { "timed out at $value" }
            Thread.sleep(10)
        }
    }

    /** The big-data monitor's reports that reached the backend, once [done] holds for them. */
    fun monitored(done: (List<JSONObject>) -> Boolean) = until({ backend.events.received("dc-event", "/monitor") }, done)

    /** The payloads of the client SDK events of that name that reached the backend, once [done] holds for them. */
    fun events(name: String, done: (List<JSONObject>) -> Boolean = { it.isNotEmpty() }) = until({
        backend.events.received("dc-event", "/monitor").mapNotNull { it.getJSONObject("data") }
            .filter { it.getString("event_name") == name }.map { JSON.parseObject(it.getString("event_payload")) }
    }, done)
}
