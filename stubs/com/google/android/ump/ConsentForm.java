/*
 * Stands in for Google's User Messaging Platform ConsentForm: here only its dismiss listener.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * The error of the form, null when the user made a choice.
         */
        void onConsentFormDismissed(FormError error);
    }
}
