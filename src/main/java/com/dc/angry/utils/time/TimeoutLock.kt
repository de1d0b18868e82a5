/*
 * Schedules delayed Runnables on its own started handler thread and cancels them by the same
 * Runnable instance. It also offers a blocking wait that polls the clock between UIHandler.sleep
 * calls.
 */
package com.dc.angry.utils.time

import android.os.Handler
import android.os.HandlerThread
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.utils.common.UIHandler

object TimeoutLock : HandlerThread("thread-timer-x") {
    // The thread must be running before its looper can back the handler.
    init {
        start()
    }

    private val mHandler = Handler(looper)

    @Synchronized
    fun asyncWait(waitTime: Long, callback: Runnable) {
        mHandler.postDelayed(callback, waitTime)
    }

    fun syncWait(waitTime: Long, beforeWait: Action0, afterWait: Action0) {
        val start = System.currentTimeMillis()
        beforeWait.call()
        // The do-while sleeps at least once, so even a waitTime of zero or less calls
        // UIHandler.sleep before afterWait.
        do {
            val now = System.currentTimeMillis()
            UIHandler.sleep()
        } while ((now - start) < waitTime)
        afterWait.call()
    }

    @Synchronized
    fun cancel(callback: Runnable){
        mHandler.removeCallbacks(callback)
    }

}
