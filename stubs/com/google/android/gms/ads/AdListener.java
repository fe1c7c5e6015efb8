/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which is not served
 * here; no ad service is rebuilt, so only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

/**
 * Only these two callbacks exist, while the library's also has onAdOpened, onAdClosed and
 * onAdClicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
