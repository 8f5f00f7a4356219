// Stand-in for the Audience Network ad SDK class com.facebook.ads.NativeAdsManager, not the real
// library. Only the members this app calls. A load never fills: it always ends in the listener's
// onAdError, posted on the main thread, and there is never a next ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports "no fill" to the listener set at the time the callback runs (callers set it right
     * after this call).
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * @return always null, as no ad is ever loaded
     */
    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
