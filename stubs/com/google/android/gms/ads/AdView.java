/*
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), which is not served here;
 * no ad service is rebuilt: an empty view whose every load fails with "no fill" (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size and unit id are ignored here, while the library's loadAd throws
     * IllegalStateException when either is unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** There is no ad: the listener hears onAdFailedToLoad(3) at once. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
