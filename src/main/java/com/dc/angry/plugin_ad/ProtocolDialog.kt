/*
 * Shows a consent dialog that cannot be cancelled and turns the user's choice into an
 * ITask<Boolean>. requestConsentDialog starts an empty task and hooks buildConsentDialog into it,
 * passing the await handle. The dialog inflates its layout, builds HTML text from two string
 * resources, makes the privacy phrase clickable through LinkSpan, and completes the await with
 * true on agree or false on reject. protocolService is filled by InjectUtil when the object is
 * first initialised.
 */
package com.dc.angry.plugin_ad

import android.app.AlertDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.dc.angry.abstraction.InjectSer
import com.dc.angry.abstraction.InjectUtil
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker

internal object ProtocolDialog {
    /**
     * Nullable because it stays null unless InjectUtil.inject in init assigns it.
     */
    @InjectSer(clazz = IProtocolService::class)
    var protocolService: IProtocolService? = null

    init {
        InjectUtil.inject(this)
    }

    private fun setupContentText(context: Context, contentView: View, htmlString: String) {
        val contentTextView = contentView.findViewById<TextView>(R.id.contentTextView)!!

        val spannableString = SpannableStringBuilder(HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY))

        fun setupClickableSpan(matchStr: String) {
            // Only the first occurrence of the match string gets a span; if the phrase is absent,
            // the text shows without a link.
            val startIndex = spannableString.indexOf(matchStr)
            if (startIndex == -1) return
            val endIndex = startIndex + matchStr.length
            val clickableSpan = LinkSpan(contentTextView, spannableString, context)
            spannableString.setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        setupClickableSpan(context.resources.getString(R.string.ad_dialog_privacy_match))

        contentTextView.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        contentTextView.highlightColor =
            ContextCompat.getColor(context, R.color.ad_dialog_link_background)
    }

    /**
     * The task completes only when one of the two buttons is tapped.
     */
    fun requestConsentDialog(context: Context): ITask<Boolean> =
        Tasker.empty<Unit>()
            .hookMap { _, await -> buildConsentDialog(context, await) }
            .toTask()

    private fun buildConsentDialog(context: Context, await: IAwait<Boolean>) {
        val view = LayoutInflater.from(context).inflate(R.layout.ad_dialog_select_consent, null)
        val firstParagraph = context.resources.getString(R.string.ad_dialog_personalized_content_first)
        val secondParagraph = context.resources.getString(R.string.ad_dialog_personalized_content_second)
        // The text is HTML, so fromHtml turns the eight &nbsp; entities into a first-line indent
        // and the two <br> tags into a blank line between the paragraphs.
        val contentHtml =
            "&nbsp;".repeat(8) + firstParagraph + "<br>".repeat(2) + secondParagraph
        setupContentText(
            context,
            view,
            contentHtml
        )
        // Not cancellable, so back or an outside tap cannot dismiss the dialog and leave the await
        // unresolved.
        val dialogBuilder =
            AlertDialog.Builder(
                context,
                R.style.Theme_AppCompat_Dialog_Alert
            ).setCancelable(false)
        val dialog = dialogBuilder.setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.ad_shape_rounded_dialog)
        // Each handler dismisses the dialog before resolving, so a choice closes it exactly once.
        fun onRejectClick(view: View) {
            dialog.dismiss()
            await.onSuccess(false)

        }
        fun onAgreeClick(view: View) {
            dialog.dismiss()
            await.onSuccess(true)
        }
        view.findViewById<Button>(R.id.rejectButton)!!.setOnClickListener(::onRejectClick)
        view.findViewById<Button>(R.id.agreeButton)!!.setOnClickListener(::onAgreeClick)
        dialog.show()
    }
}
