// Stand-in for the Audience Network ad SDK class com.facebook.ads.NativeAd, not the real library.
// Only the members this app calls. A load never fills: it always ends in the listener's onError,
// posted on the main thread, so the ad has no content.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase implements Ad {

    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Reports "no fill" to the config's listener on the main thread.
     */
    public void loadAd(final LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.adListener != null) {
                    config.adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void unregisterView() {
        // No view is ever registered, as the ad never loads.
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        // An unloaded ad has nothing to show or track in these views.
    }

    /** The ad never loads, so none of its texts exist. */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    /** An ad that never loaded has no valid content. */
    public boolean isAdInvalidated() {
        return true;
    }

    /** Built by {@link #buildLoadAdConfig()}, passed to {@link #loadAd(LoadConfig)}. */
    public static class LoadConfig {

        private final NativeAdListener adListener;

        private LoadConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public static class LoadConfigBuilder {

        private NativeAdListener adListener;

        private LoadConfigBuilder() {
        }

        public LoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(adListener);
        }
    }
}
