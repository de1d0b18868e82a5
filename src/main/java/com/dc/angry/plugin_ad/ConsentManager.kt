package com.dc.angry.plugin_ad

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Consent for the ads through Google's consent platform (UMP), which stores the choice as IAB TCF
 * preferences (read by TcfConsent).
 */
internal class ConsentManager private constructor(context: Context) {

    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    /**
     * Whether the player must be able to change the choice in the privacy options form.
     */
    val isConsentRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Updates the consent information, then shows the consent form if it is required; the
     * listener gets the error of either step, or null.
     */
    fun gatherConsent(activity: Activity, listener: (FormError?) -> Unit) {
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { listener(it) } },
            { listener(it) }
        )
    }

    fun showPrivacyOptionsForm(activity: Activity, listener: (FormError?) -> Unit) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { listener(it) }
    }

    class Factory {
        fun create(context: Context) = ConsentManager(context)
    }

    companion object {
        val factory = Factory()
    }
}
