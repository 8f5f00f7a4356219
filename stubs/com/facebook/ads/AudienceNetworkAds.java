// Stand-in for the Audience Network ad SDK class com.facebook.ads.AudienceNetworkAds, not the
// real library. Only the members this app calls; no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // The stand-in keeps no state and talks to no server, so there is nothing to set up.
    }
}
