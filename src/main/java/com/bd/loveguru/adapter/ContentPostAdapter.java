/*
 * Feeds a RecyclerView with image tiles drawn from one of three content lists, picked by a
 * one-letter list type ("s", "r" or "o"), and opens a detail screen when a tile is tapped. Taps
 * share the static counter Common.CONTENTADS with the rest of the app: only when it equals 1 is a
 * Facebook interstitial loaded and shown, and the detail screen opens from the ad's dismiss or
 * error callback. Otherwise the counter is decremented and the screen opens at once. A set*Data
 * call must come before the RecyclerView asks for counts or rows, because every adapter method
 * reads listType.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
 * Holds up to three lists at once but shows only the one named by listType, so the other two may
 * stay null.
 */
public class ContentPostAdapter extends RecyclerView.Adapter<ContentPostAdapter.ContentViewHolder>{
    private Context mContext;
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Holds "s", "r" or "o", written by whichever set method ran last; any other value makes
     * getItemCount return 0, while a null value makes the first equals or switch throw.
     */
    private String listType;
    /**
     * Replaced by a new instance on every ad attempt, so the listener's onAdLoaded shows whatever
     * instance this field holds at that moment.
     */
    private InterstitialAd interstitialAd;
    private String TAG = "ConvaPostAds";
    /**
     * Only carries the freshly inflated row from inflate to the holder constructor, so its value
     * is overwritten on every onCreateViewHolder.
     */
    private View view;

    public ContentPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * None of the three set methods notifies the RecyclerView, so the caller must trigger a
     * refresh after changing the data.
     */
    public void setsData(List<SimilarContent> similarContentList, String listType) {
        this.similarContentList = similarContentList;
        this.listType = listType;
    }
    public void setrData(List<RandomContent> randomContentList, String listType) {
        this.randomContentList = randomContentList;
        this.listType = listType;
    }

    public void setoData(List<OtherContent> otherContentList, String listType) {
        this.otherContentList = otherContentList;
        this.listType = listType;
    }

    @NonNull
    @Override
    public ContentPostAdapter.ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only "o" lists get the square layout; "s", "r" and any other value share the simple post
        // layout, which matches the ImageView each bind branch loads into.
        if (listType.equals("o"))
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_others_content,parent,false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_content_simple_post,parent,false);
        }
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentPostAdapter.ContentViewHolder holder, int position) {
        // The three branches are separate ifs rather than else-ifs, but since each tests an exact
        // string only one of them can run per bind.
        if (listType.equals("s"))
        {
            final SimilarContent similarContent = similarContentList.get(position);
            holder.setPostImage(similarContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A counter of exactly 1 means this tap is the ad tap; starting from 4, taps
                    // see 4, 3 and 2 and open directly, then the fourth tap sees 1 and loads an
                    // ad, and a dismissed ad sets the counter back to 4.
                    if(Common.CONTENTADS==1)
                    {
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                            showInterstitialAds(similarContent.getType(),similarContent.getId());
                        }
                        showInterstitialAds(similarContent.getType(),similarContent.getId());
                    }
                    else
                    {
                        // Counting down here is what eventually brings the counter to 1; the
                        // direct path never resets it.
                        Common.CONTENTADS=Common.CONTENTADS-1;
                        // The direct path has only two routes: "post" goes to CategoryViewActivity
                        // and every other type, including "convpost", goes to
                        // DialogueViewActivity.
                        if (similarContent.getType().equals("post"))
                        {
                            Intent intent = new Intent(mContext, CategoryViewActivity.class);
                            intent.putExtra("postId",similarContent.getId());
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, DialogueViewActivity.class);
                            intent.putExtra("postId",similarContent.getId());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
        // Same click flow as the similar-content branch, applied to RandomContent items.
        if (listType.equals("r"))
        {
            final RandomContent randomContent = randomContentList.get(position);
            holder.setPostImage(randomContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Common.CONTENTADS==1)
                    {
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                            showInterstitialAds(randomContent.getType(),randomContent.getId());
                        }
                        showInterstitialAds(randomContent.getType(),randomContent.getId());
                    }
                    else
                    {
                        Common.CONTENTADS=Common.CONTENTADS-1;
                        if (randomContent.getType().equals("post"))
                        {
                            Intent intent = new Intent(mContext, CategoryViewActivity.class);
                            intent.putExtra("postId",randomContent.getId());
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, DialogueViewActivity.class);
                            intent.putExtra("postId",randomContent.getId());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
        // Items of the other-content list use the square image view and route to the entertainment
        // screens instead.
        if (listType.equals("o"))
        {
            final OtherContent otherContent = otherContentList.get(position);
            // Loads with no size override, unlike setPostImage, so Glide sizes the image to the
            // square view.
            holder.setsquareImageViewImage(otherContent.getImage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Common.CONTENTADS==1)
                    {
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                        if (BuildConfig.DEBUG) {
                            AdSettings.setTestMode(false);
                            showInterstitialAds(otherContent.getType(),otherContent.getId());
                        }
                        showInterstitialAds(otherContent.getType(),otherContent.getId());
                    }
                    else
                    {
                        Common.CONTENTADS=Common.CONTENTADS-1;
                        // Here "entertainconvpost" goes to the conversation view pager and any
                        // other type goes to EntertainPostViewActivity.
                        if (otherContent.getType().equals("entertainconvpost"))
                        {
                            Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                            intent.putExtra("postId",otherContent.getId());
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                            intent.putExtra("postId",otherContent.getId());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Must agree with onBindViewHolder: the count comes from the same list that binding
        // indexes, or get(position) would run past the end.
        switch (listType) {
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
     * Looks up both image ids in every row, but each layout is expected to hold just one of them,
     * so findViewById leaves the other field null and only the matching setter may be called.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView postimage;
        private SquareImageView squareImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            postimage = itemView.findViewById(R.id.img_post);
            squareImageView = itemView.findViewById(R.id.img_squre_post);
        }

        void setPostImage(String postImage){
            // Writes the outer adapter's mContext, so after any bind the adapter's later Intents
            // and ads use this row's context.
            mContext = itemView.getContext();
            // override(500, 500) makes Glide decode the simple-post image at 500 by 500 pixels,
            // and the load drawable shows until the request completes.
            RequestOptions requestOptions = new RequestOptions().override(500, 500);
            requestOptions.placeholder(R.drawable.load);
            Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(postImage).into(postimage);
        }

        void setsquareImageViewImage(String squareimg){
            mContext = itemView.getContext();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.load);
            Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(squareimg).into(squareImageView);
        }
    }

    /**
     * Loading is asynchronous: the tap only starts loadAd, and navigation happens later in
     * onInterstitialDismissed or onError, so a tap opens its screen only once the ad closes or
     * fails.
     */
    private void showInterstitialAds(final String type, final String id) {
        // Builds a fresh ad object for each ad tap; the listener below is attached before loadAd,
        // so no callback is missed.
        interstitialAd = new InterstitialAd(mContext, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                // Resetting only on dismissal means a failed load leaves the counter at 1, so the
                // very next tap tries an ad again.
                Common.CONTENTADS = 4;
                // Unlike the direct path, which splits on one type per list, this chain routes
                // every type in one place: "convpost", "post", "entertainconvpost", and anything
                // else to EntertainPostViewActivity.
                if (type.equals("convpost"))
                {
                    Intent intent = new Intent(mContext, DialogueViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else if (type.equals("post"))
                {
                    Intent intent = new Intent(mContext, CategoryViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else if (type.equals("entertainconvpost"))
                {
                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Uses the same routing as dismissal so a failed ad still opens the tapped item,
                // but the counter is left unchanged.
                if (type.equals("convpost"))
                {
                    Intent intent = new Intent(mContext, DialogueViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else if (type.equals("post"))
                {
                    Intent intent = new Intent(mContext, CategoryViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else if (type.equals("entertainconvpost"))
                {
                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Shows the ad as soon as it finishes loading, which in turn leads to
                // onInterstitialDisplayed and later onInterstitialDismissed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // Starts the network request; nothing further happens in this method, and the listener
        // above takes over from here.
        interstitialAd.loadAd();
    }
}
