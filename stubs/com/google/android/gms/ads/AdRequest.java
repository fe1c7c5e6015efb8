/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which is not served
 * here; no ad service is rebuilt, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
