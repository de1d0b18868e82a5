package com.dc.angry.plugin_ad

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The privacy policy link in the consent dialog's text: a tap opens the privacy policy, then puts
 * the text back so the tapped link is no longer highlighted.
 */
internal class LinkSpan(
    private val textView: TextView,
    private val text: Spannable,
    private val context: Context,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        ProtocolDialog.protocolService?.showPrivacyPolicy()
        textView.text = text
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.ad_dialog_link)
        ds.isUnderlineText = true
    }
}
