package com.dc.angry.plugin_ad

/**
 * What is known of the player's ad privacy: the IP region, whether the player is adult, whether
 * ads may be personalized (null while undecided) and the form that lets the player choose again.
 */
data class AdPrivacyStatus(
    val ip: String? = null,
    val countryCode: String? = null,
    val provinceCode: String? = null,
    val adult: Boolean? = null,
    val personalized: Boolean? = null,
    val consentForm: (() -> Unit)? = null,
) {
    fun isAdult(): Boolean? = adult

    fun isPersonalized(): Boolean? = personalized
}
