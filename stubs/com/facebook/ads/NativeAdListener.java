// Stand-in for the Audience Network ad SDK interface com.facebook.ads.NativeAdListener, not the
// real library. Only the members this app calls.
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
