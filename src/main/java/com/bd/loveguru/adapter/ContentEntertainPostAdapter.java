/*
 * Shows thumbnails from one of three lists, picked by a one-letter content code ("s", "r" or "o"),
 * and opens a detail screen when a row is tapped. It follows the same ad flow as
 * ContentEntertainAdapter, including the shared Common.ECONTENTADS countdown that both adapters
 * decrement. The layouts and direct destinations differ: "r" rows use row_others_content with the
 * square image, while "s" and "o" use row_content_simple_post with the 500-pixel image. A tap that
 * finds the counter at 1 hands off to showInterstitialAds, whose listener navigates after the ad
 * is dismissed or fails. A dismissal resets the counter to 4.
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
 * contentType selects the layout, the list and the row count together; set it through one of the
 * setters before the adapter is attached or queried.
 */
public class ContentEntertainPostAdapter extends RecyclerView.Adapter<ContentEntertainPostAdapter.ContentViewHolder> {

    /**
     * Expected values are "s", "r" and "o"; others give no rows, and null throws from
     * getItemCount.
     */
    private String contentType;

    /**
     * Lists are replaced independently, so a list stays referenced after the code moves on to
     * another one.
     */
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Holds only the last inflated row; each holder keeps its own view.
     */
    private View view;
    /**
     * Replaced by the holder's image setters with the item view's context; navigation and
     * InterstitialAd creation read this field.
     */
    private Context mContext;
    /**
     * Holds the newest ad; onAdLoaded calls show() on it.
     */
    private InterstitialAd interstitialAd;
    private String TAG = "ConvaPostAds";

    public ContentEntertainPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores without calling any notify method, so refreshing the list view is up to the caller.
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
     * The pairing is the reverse of ContentEntertainAdapter: here only "r" gets
     * row_others_content, and the bind step fills img_squre_post for "r" and img_post for "s" and
     * "o".
     */
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(contentType.equals("r")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_others_content,parent,false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_content_simple_post,parent,false);
        }
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        if(contentType.equals("s")) {
            SimilarContent similarContent = similarContentList.get(position);
            holder.setPostImage(similarContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At 1 the tap goes to the ad; otherwise the counter drops by one and
                    // navigation is immediate. For example it goes from 4 to 3, 3 to 2 and 2 to 1,
                    // and the next tap triggers an ad.
                    if(Common.ECONTENTADS==1){
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                            showInterstitialAds(similarContent.getType(), similarContent.getId());
                        }
                        showInterstitialAds(similarContent.getType(), similarContent.getId());
                    }else{
                        --Common.ECONTENTADS;
                        // Similar items always open EntertainPostViewActivity on the direct path,
                        // unlike the pager screen ContentEntertainAdapter uses for them.
                        Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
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
                            showInterstitialAds(randomContent.getType(), randomContent.getId());
                        }
                        showInterstitialAds(randomContent.getType(), randomContent.getId());
                    }else{
                        --Common.ECONTENTADS;
                        Intent intent;
                        // "entertainconvpost" opens EntertainConvaViewPagerActivity and everything
                        // else opens EntertainPostViewActivity. getType() must be non-null.
                        if(randomContent.getType().equals("entertainconvpost")){
                            intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                        } else{
                            intent = new Intent(mContext, EntertainPostViewActivity.class);
                        }
                        // The id travels under the "postId" extra, the key every destination here
                        // receives.
                        intent.putExtra("postId",randomContent.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // Only this block binds through setPostImage for other content; "s" rows use the same
        // image view.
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
                            showInterstitialAds(otherContent.getType(), otherContent.getId());
                        }
                        showInterstitialAds(otherContent.getType(), otherContent.getId());
                    }else{
                        --Common.ECONTENTADS;
                        Intent intent;
                        // Only "post" is tested; every other type opens DialogueViewActivity when
                        // no ad is shown.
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
     * Counts the list named by contentType; an unrecognised code returns 0, and the named list
     * must be non-null.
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
     * Non-static, so it can write the adapter's mContext; both image views are looked up, and the
     * one missing from the chosen layout is null.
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
         * Glide loads the URL into img_post with a 500 by 500 target size and the loading drawable
         * as placeholder.
         */
        void setPostImage(String strImg) {
            mContext = itemView.getContext();
            RequestOptions requestOptions = new RequestOptions().override(500, 500).placeholder(R.drawable.load);
            Glide.with(mContext)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(strImg)
                    .into(postimage);
        }

        /**
         * Loads into img_squre_post with only the placeholder, letting Glide size from the view;
         * only "r" rows call it.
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
     * Each call creates and loads a new interstitial; the captured type and id decide the
     * destination once the ad is dismissed or fails to load.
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Resets the shared countdown, so three direct taps follow before the next ad
                // attempt.
                Common.ECONTENTADS = 4;
                // Dispatch by type: "post", "convpost" and "entertainpost" have their own screens;
                // anything else, "entertainconvpost" included, opens
                // EntertainConvaViewPagerActivity.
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

            // No reset here, so the counter stays at 1 and the following tap attempts another ad;
            // this tap still navigates with the same routing as after a dismissal.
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

            // The ad is shown as soon as it loads, so the user sees it right after the tap unless
            // loading reports an error.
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

        // Returns immediately; the listener callbacks run later and perform the navigation.
        interstitialAd.loadAd();
    }
}
