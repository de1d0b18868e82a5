/*
 * Reads TCF consent values from the default shared preferences. hasRequiredConsents demands
 * consent bits for purposes 1, 3 and 4, and for purposes 2, 7, 9 and 10 accepts either consent or
 * legitimate interest.
 */
package com.dc.angry.plugin_ad

import android.content.Context
import android.preference.PreferenceManager

/** TCF consent handler */
object TcfConsent {
    /** Get TCF consent string
     */
    fun getTcString(context: Context): String {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        return sp.getString("IABTCF_TCString", "") ?: ""
    }

    /** Basic check for common TCF purposes before carrying ads
     */
    fun hasRequiredConsents(context: Context): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val purposeConsents = sp.getString("IABTCF_PurposeConsents", "") ?: ""
        val legitimateInterests = sp.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
        val required = listOf(1, 3, 4)
        val optional = listOf(2, 7, 9, 10)
        // Purposes are 1-based positions in the bit string. With "1011", purpose 3 reads index 2
        // ('1') and is allowed, purpose 2 reads '0', and purpose 5 is out of range, so it is
        // denied.
        fun allowed(bits: String, index: Int) = bits.length >= index && index > 0 && bits[index - 1] == '1'
        return required.all { allowed(purposeConsents, it) } && optional.all { allowed(legitimateInterests, it) || allowed(purposeConsents, it) }
    }
}
