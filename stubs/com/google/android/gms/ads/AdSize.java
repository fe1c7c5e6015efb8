/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), which is not served here;
 * no ad service is rebuilt.
 */
package com.google.android.gms.ads;

/**
 * Carries no width or height, and no other sizes exist here.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
