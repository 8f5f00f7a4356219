// Stand-in for the Audience Network ad SDK class com.facebook.ads.InterstitialAd, not the real
// library. Only the members this app calls. A load never fills: it always ends in the listener's
// onError, posted on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports "no fill" to the listener set at the time the callback runs.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, since no ad is ever loaded.
     *
     * @return false
     */
    public boolean show() {
        return false;
    }
}
