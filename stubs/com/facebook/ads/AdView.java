// Stand-in for the Audience Network ad SDK class com.facebook.ads.AdView, not the real library.
// The app only declares fields of this type and never creates one.
package com.facebook.ads;

public class AdView {

    private AdView() {
    }
}
