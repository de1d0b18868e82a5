package com.dc.angry.plugin_ad

/**
 * Where ad privacy laws ask for consent, by the IP region's codes (ISO 3166).
 */
internal object AdPrivacyUtils {

    /**
     * The countries under GDPR (the EEA, the United Kingdom and Switzerland): consent is gathered
     * through Google's consent platform (TCF).
     */
    fun adultCountries(): Map<String, Boolean> = listOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
        "GB", "CH",
    ).associateWith { true }

    /**
     * The countries where the SDK asks an adult itself whether ads may be personalized (Brazil,
     * LGPD).
     */
    fun consentCountries(): Map<String, Boolean> = listOf("BR").associateWith { true }

    /**
     * The provinces (ISO 3166-2) where the SDK asks an adult itself: the US states with consumer
     * privacy laws on personalized ads.
     */
    fun consentRegions(): Map<String, Boolean> = listOf("US-CA", "US-VA", "US-CO", "US-CT", "US-UT").associateWith { true }
}
