/*
 * Holds one native ad row for a RecyclerView. The constructor takes an already inflated
 * NativeAdLayout as the item view and looks up each ad slot once by its id. An adapter can then
 * fill the public fields directly on every bind, with no repeated searches.
 */
package com.bd.loveguru.viewHolder;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

/**
 * Holder of a native ad row, the inflated {@code native_ad_unit} layout.
 */
public class UnifiedfbHolder extends RecyclerView.ViewHolder {

    public NativeAdLayout nativeAdLayout;
    public LinearLayout adChoicesContainer;
    public TextView tvAdTitle;
    public TextView tvAdBody;
    public TextView tvAdSponsoredLabel;
    public TextView tvAdSocialContext;
    public Button btnCallToAction;
    public MediaView mvAdMedia;
    public MediaView mvAdIcon;

    public UnifiedfbHolder(NativeAdLayout adLayout) {
        super(adLayout);
        nativeAdLayout = adLayout;
        // findViewById returns null when the inflated layout has no view with that id, so each of
        // these fields is null in that case.
        adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        tvAdTitle = adLayout.findViewById(R.id.native_ad_title);
        tvAdBody = adLayout.findViewById(R.id.native_ad_body);
        tvAdSponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        tvAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        btnCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        mvAdMedia = adLayout.findViewById(R.id.native_ad_media);
        mvAdIcon = adLayout.findViewById(R.id.native_ad_icon);
    }
}
