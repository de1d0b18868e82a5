/*
 * Handles the update flags posted by ProtocolService: when a message's Boolean is true and
 * agreement is stored, it clears that agreement so the dialog is shown again.
 */
package com.dc.angry.plugin_dc_protocol

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dc.angry.utils.sp.PreferManager

internal class ProtocolServiceHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        if (!PreferManager[IS_AGREE_TO_THE_AGREEMENT, false]) {
            return
        }
        val flag = msg.obj as Boolean
        if (flag) {
            PreferManager[IS_AGREE_TO_THE_AGREEMENT] = false
        }
    }

    companion object {
        /**
         * Must equal ProtocolService's key, since both classes read and write the same
         * PreferManager entry.
         */
        private const val IS_AGREE_TO_THE_AGREEMENT = "is_agree_to_the_agreement"
    }
}
