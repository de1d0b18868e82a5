/*
 * Stands in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * which finds from the device's location whether GDPR applies and gathers the user's consent in
 * forms, storing it as IAB TCF v2 preferences. This stand-in has no location service: GDPR applies
 * unless the run sets the system property ump.gdpr=false. Its form is a plain dialog with
 * "Consent" and "Do not consent"; the choice is stored in the default SharedPreferences under the
 * IABTCF keys: IABTCF_gdprApplies, IABTCF_PurposeConsents and IABTCF_PurposeLegitimateInterests
 * (one digit per purpose 1-10: all 1 for consent, all 0 otherwise) and IABTCF_TCString (here the
 * choice and its time, Base64url; not an encoded TC string).
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

public class UserMessagingPlatform {

    private static final StandInConsentInformation information = new StandInConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (information.status == ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN) {
            listener.onConsentFormDismissed(new FormError(1, "requestConsentInfoUpdate was not called"));
        } else if (information.gdprApplies && !prefs(activity).contains("IABTCF_TCString")) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (information.status != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(2, "privacy options are not required"));
        } else {
            showForm(activity, listener);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("We and our partners use your data to show you personalised ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> store(activity, true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> store(activity, false, listener))
                .show();
    }

    private static void store(Context context, boolean consent, ConsentForm.OnConsentFormDismissedListener listener) {
        String purposes = (consent ? "1" : "0").repeat(10);
        String choice = "consent=" + consent + ";time=" + System.currentTimeMillis();
        prefs(context).edit()
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .putString("IABTCF_TCString", Base64.encodeToString(choice.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP))
                .commit();
        listener.onConsentFormDismissed(null);
    }

    private static class StandInConsentInformation implements ConsentInformation {

        volatile boolean gdprApplies;
        volatile PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            gdprApplies = !"false".equals(System.getProperty("ump.gdpr"));
            prefs(activity).edit().putInt("IABTCF_gdprApplies", gdprApplies ? 1 : 0).commit();
            status = gdprApplies ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return status;
        }
    }
}
