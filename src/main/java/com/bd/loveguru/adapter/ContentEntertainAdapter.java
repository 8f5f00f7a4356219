/*
 * Shows a grid of post thumbnails from one of three lists and opens a detail screen for the tapped
 * row. The list is chosen by a one-letter content code ("s", "r" or "o") stored by whichever
 * setter ran last. Taps share a static countdown, Common.ECONTENTADS: most taps decrement it and
 * navigate at once. A tap that finds it at 1 goes through showInterstitialAds instead, which loads
 * and shows an interstitial and navigates only when the ad is dismissed or fails. A dismissal
 * resets the counter to 4. The view holder's image setters also replace the adapter's context,
 * which later taps and ad creation use.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
import com.bd.loveguru.Activity.EntertainPostViewActivity;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.OtherContent;
import com.bd.loveguru.model.RandomContent;
import com.bd.loveguru.model.SimilarContent;
import com.bd.loveguru.utils.SquareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

/**
 * One instance serves one content code at a time; contentType decides the layout, which list is
 * read and how many rows exist, so it must be set before the RecyclerView queries the adapter.
 */
public class ContentEntertainAdapter extends RecyclerView.Adapter<ContentEntertainAdapter.ContentViewHolder> {

    /**
     * Expected to be "s", "r" or "o"; any other non-null value yields zero rows, and null makes
     * getItemCount and onCreateViewHolder throw.
     */
    private String contentType;

    /**
     * Each list is replaced only by its own setter, so switching the code back later reads
     * whatever list that setter last stored.
     */
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated row.
     */
    private View view;
    /**
     * Starts as the constructor's context but is reassigned to the bound item's context by each
     * image setter in ContentViewHolder; taps and showInterstitialAds use whichever was set last.
     */
    private Context mContext;
    /**
     * Replaced on every showInterstitialAds call; onAdLoaded shows the ad through this field.
     */
    private InterstitialAd interstitialAd;
    private String TAG = "ConvaPostAds";

    public ContentEntertainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The three setters only store a list and the code; none of them notifies the adapter, so
     * redrawing after a change is left to the caller.
     */
    public void setsData(List<SimilarContent> similarContentList, String contentType){
        this.similarContentList = similarContentList;
        this.contentType = contentType;
    }

    public void setrData(List<RandomContent> randomContentList, String contentType){
        this.randomContentList = randomContentList;
        this.contentType = contentType;
    }

    public void setoData(List<OtherContent> otherContentList, String contentType){
        this.otherContentList = otherContentList;
        this.contentType = contentType;
    }

    /**
     * The layout chosen here must contain the view the matching bind step fills: img_post for "o",
     * img_squre_post for "s" and "r".
     */
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(contentType.equals("o")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_content_simple_post,parent,false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_others_content,parent,false);
        }
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // The three blocks below test contentType separately, but the codes are distinct, so
        // exactly one runs for a known code and none for an unknown one.
        if(contentType.equals("s")) {
            SimilarContent similarContent = similarContentList.get(position);
            holder.setsquareImageViewImage(similarContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The counter counts down across taps. At 1 the tap shows an ad instead of
                    // navigating; at any other value it is decremented and the screen opens
                    // directly. From the reset value 4, taps leave it at 3, 2 and 1, and the
                    // fourth tap reaches the ad.
                    if(Common.ECONTENTADS==1){
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                        }
                        // Navigation for this tap happens later, in the listener's dismiss or
                        // error callback, and routes by the item's type rather than always to the
                        // pager screen used below.
                        showInterstitialAds(similarContent.getType(), similarContent.getId());
                    }else{
                        --Common.ECONTENTADS;
                        // On the direct path every similar item opens
                        // EntertainConvaViewPagerActivity, whatever its type.
                        Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                        intent.putExtra("postId",similarContent.getId());
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        if(contentType.equals("r")) {
            RandomContent randomContent = randomContentList.get(position);
            holder.setsquareImageViewImage(randomContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Common.ECONTENTADS==1){
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                        }
                        showInterstitialAds(randomContent.getType(), randomContent.getId());
                    }else{
                        // Unknown type strings land on EntertainPostViewActivity here, whereas the
                        // ad path sends them to EntertainConvaViewPagerActivity.
                        --Common.ECONTENTADS;
                        Intent intent;
                        // This direct path routes by getType(); the value must not be null.
                        if(randomContent.getType().equals("post")) {
                            intent = new Intent(mContext, CategoryViewActivity.class);
                        }else if(randomContent.getType().equals("convpost")){
                            intent = new Intent(mContext, DialogueViewActivity.class);
                        }else if(randomContent.getType().equals("entertainconvpost")){
                            intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                        }else{
                            intent = new Intent(mContext, EntertainPostViewActivity.class);
                        }
                        // Every destination receives the item id under the same "postId" extra
                        // key.
                        intent.putExtra("postId",randomContent.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // Passes the item's own type to the ad path, so the post-ad destination follows the same
        // "post" test used here; "convpost" leads to DialogueViewActivity there.
        if(contentType.equals("o")) {
            OtherContent otherContent = otherContentList.get(position);
            holder.setPostImage(otherContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Common.ECONTENTADS==1){
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                        }
                        showInterstitialAds(otherContent.getType(), otherContent.getId());
                    }else{
                        // Only "post" is tested, so every other type, "entertainconvpost"
                        // included, opens DialogueViewActivity on this direct path.
                        --Common.ECONTENTADS;
                        Intent intent;
                        if (otherContent.getType().equals("post")) {
                            intent = new Intent(mContext, CategoryViewActivity.class);
                        } else {
                            intent = new Intent(mContext, DialogueViewActivity.class);
                        }
                        intent.putExtra("postId", otherContent.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The row count comes from the list named by contentType. A code outside "s", "r" and "o"
     * gives an empty grid, and the named list must already be set or size() fails on null.
     */
    @Override
    public int getItemCount() {
        switch (contentType){
            case "s":
                return similarContentList.size();
            case "r":
                return randomContentList.size();
            case "o":
                return otherContentList.size();
            default:
                return 0;
        }
    }

    /**
     * Inner, non-static class, so it reaches the adapter's mContext field; it looks up both image
     * views, and the one absent from the inflated layout stays null.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView postimage;
        private SquareImageView squareImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            postimage = itemView.findViewById(R.id.img_post);
            squareImageView = itemView.findViewById(R.id.img_squre_post);
        }

        /**
         * Glide loads the image URL into img_post with a 500 by 500 pixel target size and the
         * loading drawable as placeholder; "o" rows rely on this view existing.
         */
        void setPostImage(String strImg) {
            // Reassigning the adapter's context here is what later taps and ad creation pick up.
            mContext = itemView.getContext();
            RequestOptions requestOptions = new RequestOptions().override(500, 500).placeholder(R.drawable.load);
            Glide.with(mContext)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(strImg)
                    .into(postimage);
        }

        /**
         * Works like setPostImage but targets img_squre_post and sets no size override, so Glide
         * sizes the image from the view.
         */
        void setsquareImageViewImage(String strImg) {
            mContext = itemView.getContext();
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.load);
            Glide.with(mContext)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(strImg)
                    .into(squareImageView);
        }

    }

    /**
     * Builds a fresh interstitial for one tap and captures type and id in its listener. It returns
     * at once, and the user reaches the content only from onInterstitialDismissed or onError.
     */
    private void showInterstitialAds(String type, String id) {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(mContext, "YOUR_PLACEMENT_ID");

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            // Routing after the ad: "post", "convpost" and "entertainpost" each have a screen, and
            // every other type, "entertainconvpost" included, falls to
            // EntertainConvaViewPagerActivity.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Restarts the countdown so the next three taps navigate directly before another
                // ad is tried.
                Common.ECONTENTADS = 4;
                if (type.equals("post")) {
                    Intent intent = new Intent(mContext, CategoryViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else if (type.equals("convpost")) {
                    Intent intent = new Intent(mContext, DialogueViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else if (type.equals("entertainpost")) {
                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId",id);
                    mContext.startActivity(intent);
                }
            }

            // Leaves Common.ECONTENTADS at 1, so the next tap tries to load an ad again; this tap
            // still reaches the screen the dismiss path would choose.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (type.equals("post")) {
                    Intent intent = new Intent(mContext, CategoryViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else if (type.equals("convpost")) {
                    Intent intent = new Intent(mContext, DialogueViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else if (type.equals("entertainpost")) {
                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId",id);
                    mContext.startActivity(intent);
                }
            }

            // Because the ad is shown inside the load callback, nothing is displayed when loading
            // fails; onError covers that case.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        // Loading is asynchronous; the listener above drives everything that happens after this
        // call.
        interstitialAd.loadAd();
    }
}
