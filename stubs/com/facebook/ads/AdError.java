// Stand-in for the Audience Network ad SDK class com.facebook.ads.AdError, not the real library.
// Only the members this app calls; no ad is ever loaded.
package com.facebook.ads;

/**
 * Why a load failed. The stand-in only ever reports that no ad was available.
 */
public class AdError {

    static final AdError NO_FILL = new AdError("No fill: ads are not served in this build");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
