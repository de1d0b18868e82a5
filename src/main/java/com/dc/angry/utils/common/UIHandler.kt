package com.dc.angry.utils.common

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Posting to the main thread, running on worker threads, and pausing the current thread.
 */
object UIHandler {

    /**
     * Worker threads are created as needed and reused, so several sub-thread jobs run in parallel.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * A handler on the main looper.
     */
    fun main(): Handler = Handler(Looper.getMainLooper())

    /**
     * Runs runnable on the main thread after delayMillis.
     */
    fun postDelay(runnable: Runnable, delayMillis: Long) {
        main().postDelayed(runnable, delayMillis)
    }

    fun runOnSubThread(runnable: Runnable) {
        executor.execute(runnable)
    }

    /**
     * Pauses the current thread; an interrupt ends the pause early.
     */
    fun sleep(millis: Long = 10) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
