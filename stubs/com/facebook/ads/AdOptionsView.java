// Stand-in for the Audience Network ad SDK view com.facebook.ads.AdOptionsView, not the real
// library: a plain, empty View (no ad is ever loaded, so there are no ad choices to show).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
