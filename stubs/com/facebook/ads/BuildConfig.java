// Stand-in for com.facebook.ads.BuildConfig of the Audience Network ad SDK, not the real library.
package com.facebook.ads;

public final class BuildConfig {

    /** The stand-in is a release build; callers run their test-device setup only when true. */
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
