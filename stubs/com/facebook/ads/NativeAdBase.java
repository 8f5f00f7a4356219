// Stand-in for the Audience Network ad SDK class com.facebook.ads.NativeAdBase, not the real
// library. The app uses it only as a parameter type (see AdOptionsView).
package com.facebook.ads;

public abstract class NativeAdBase {

    NativeAdBase() {
    }
}
