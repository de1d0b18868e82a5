/*
 * Stands in for Google's User Messaging Platform ConsentRequestParameters: the parameters of a
 * consent information update (none that this stand-in reads).
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
