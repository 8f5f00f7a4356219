// Stand-in for the Audience Network ad SDK view com.facebook.ads.MediaView, not the real library:
// a plain, empty View usable in XML (no ad media is ever loaded into it).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
