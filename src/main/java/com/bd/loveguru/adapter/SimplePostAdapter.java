/*
 * Feeds a RecyclerView with three row kinds: post cards, native ad slots at every fourth position,
 * and a loading footer at the end. The backing list holds empty PostResponse placeholders at ad
 * positions and at the footer, so a list index always equals the adapter position, and
 * getItemViewType works out the row kind from the position alone. Post rows show counts, a
 * time-ago label and a badge, and their like, bookmark and share taps call the post service
 * through Retrofit, updating the row's counters when the reply arrives. Tapping a post opens a
 * detail screen either directly or after an interstitial ad, decided by counters kept on Common.
 * The token used by every like and bookmark request is read from the "userData" preferences when
 * view holders are created.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.utils.PostUploadTime;
import com.bd.loveguru.viewHolder.UnifiedfbHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

public class SimplePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 0;
    private static final int ADS = 2;
    /**
     * Ad spacing: every position that is a non-zero multiple of 4 is an ad row.
     */
    private static final int AD_DISPLAY_FREQUENCY = 4;
    /**
     * Source of new native ads, set through setData; it is read only when an ad row needs an ad
     * that is not cached yet, so it must be set before any ad row binds.
     */
    NativeAdsManager nativeAdsManager;
    /**
     * Ads already shown, indexed by ad slot number (position / 4 - 1), so a rebound ad row gets
     * the same ad back instead of pulling a new one.
     */
    List<NativeAd> mAdItems;
    /**
     * True while the last list entry is the loading footer; the last row counts as LOADING only
     * while this is set.
     */
    private boolean isLoadingAdded = false;
    /**
     * Backing rows, including the empty placeholders at ad positions and the footer; starts as an
     * empty LinkedList until setData swaps in the caller's list.
     */
    private List<PostResponse> postResponseList;
    private Context context;
    private Common common = new Common();
    /**
     * Filled in onCreateViewHolder; they stay null until a non-ad holder has been created with
     * both preference keys present.
     */
    private String token, currentUserID;
    /**
     * Only DAY_MILLIS (86,400,000) is read, for the 24-hour new-post badge.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Replaced on every showInterstitialAds call; the listener reads this field, not the ad passed
     * to it, when deciding whether to show.
     */
    private InterstitialAd interstitialAd;
    private String TAG = "ConvaPostAds";

    /**
     * Starts with an empty list and ad cache, so getItemCount is 0 until setData or add runs.
     */
    public SimplePostAdapter(Context context) {
        this.context = context;
        this.postResponseList = new LinkedList<>();
        mAdItems = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so later add and removeLoadingFooter calls change the
     * caller's list too. An empty entry is first put in at every ad position (4, 8, 12…) that a post
     * follows, so the ad rows come between the posts instead of hiding them. No change is notified
     * here.
     */
    public void setData(List<PostResponse> postResponseList, NativeAdsManager nativeAdsManager) {
        // The size is read again on each pass, so inserted placeholders count toward the limit.
        // With 8 posts: i=4 inserts (size 9), i=8 inserts (size 10), i=12 stops; posts sit at 0-3,
        // 5-7 and 9, ads at 4 and 8. With exactly 4 posts no placeholder is added.
        for (int i = AD_DISPLAY_FREQUENCY; i < postResponseList.size(); i += AD_DISPLAY_FREQUENCY) {
            postResponseList.add(i, new PostResponse());
        }
        this.postResponseList = postResponseList;
        this.nativeAdsManager = nativeAdsManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // Ad rows inflate with the adapter's stored context and return at once, so the
            // preference read below only runs for post and footer holders.
            case ADS:
                NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context)
                        .inflate(R.layout.native_ad_unit, parent, false);
                return new UnifiedfbHolder(nativeAdLayout);
            case ITEM:
                View postView = inflater.inflate(R.layout.row_post_recycler_layout, parent, false);
                viewHolder = new SimplePostAdapterrVH(postView);
                break;

            case LOADING:
                View loadingView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;
        }

        // Runs for each non-ad holder created; if either key is missing, the earlier token and
        // user id are kept.
        SharedPreferences sharedPreferences = parent.getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

       // Fetched for every row type; at ad and footer rows this is an empty placeholder and
       // nothing reads it.
       PostResponse postResponse = postResponseList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final SimplePostAdapterrVH conversationsVH = (SimplePostAdapterrVH) holder;
                final String getPostID = postResponse.get_id();
                final String category = postResponse.getCategory();
                final String subCategory = postResponse.getSubCategory();
                final String title = postResponse.getTitle();
                final String image = postResponse.getImage();
                final String date = postResponse.getDate();
                final String postType = postResponse.getType();
                // These strings fill the count views; the click handlers later parse the counts
                // back from the views, not from postResponse, so they work on whatever number is
                // currently shown.
                final String likes = String.valueOf(postResponse.getLikes());
                final String bookmarks = String.valueOf(postResponse.getBookmarks());
                final String share = String.valueOf(postResponse.getShares());
                final String views = String.valueOf(postResponse.getViews());

               // Selection is set on every bind because a recycled holder still carries the
               // previous row's like and bookmark state.
               if (postResponse.isLiked() == true){
                   conversationsVH.like_animation.setSelected(true);
                } else {
                   conversationsVH.like_animation.setSelected(false);
                }

                if (postResponse.isBookmarked() == true){
                    conversationsVH.imageView.setSelected(true);

                }else {
                    conversationsVH.imageView.setSelected(false);
                }

                conversationsVH.tvMore.setVisibility(View.GONE);
                conversationsVH.tvLikeCount.setText(likes);
                conversationsVH.tv_view.setText(views);
                conversationsVH.tvShareCount.setText(share);
                conversationsVH.tvLoveCount.setText(bookmarks);
                // Subcategory first, then category, joined by one space.
                String mainTitle = subCategory + " " + category;
                conversationsVH.tvMainTitle.setText(mainTitle);
                conversationsVH.tvTitle.setText(title);

                // The shared context field is replaced with this row's context, which the image
                // load, the share intent, the interstitial and the screen launches then use.
                context = conversationsVH.itemView.getContext();

                  // Glide sizes the image to 500 by 400 and shows the load drawable until it
                  // arrives.
                  Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(500, 400)
                                    .placeholder(R.drawable.load))
                            .load(image)
                            .into(conversationsVH.postThamb);

                SimpleDateFormat mySdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                mySdformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dates = null;

                try {
                    // The server date looks like "2021-03-04T10:20:30.123Z". Replacing T and
                    // dropping Z gives "2021-03-04 10:20:30.123", which is parsed as UTC. The
                    // pattern stops at the seconds, so a millisecond part is ignored and a date
                    // without one parses too.
                    dates = mySdformat.parse(date.replace("T", " ").replace("Z", ""));

                    mySdformat.setTimeZone(TimeZone.getDefault());
                } catch (ParseException e) {
                    // A parse failure leaves dates null, which the lines below turn into an empty
                    // time label and a zero time.
                    e.printStackTrace();
                }

                PostUploadTime postUploadTime = new PostUploadTime();
                // The post's epoch time in milliseconds. A date that does not parse shows no time
                // and no new badge.
                long time = dates == null ? 0 : dates.getTime();

                // An empty label is shown when the date did not parse.
                String lastSeenTime = dates == null ? "" : PostUploadTime.getTimeAgo(time, context).toString();
                Log.e("lastSeenTime", lastSeenTime);

                if (lastSeenTime != null) {
                    conversationsVH.tvTime.setText(lastSeenTime);
                }

                // Watched posts get the viewed badge; unwatched ones get the new badge only when
                // posted less than a day ago, and otherwise the image is not set here.
                if (postResponse.isWatched() == true){
                    conversationsVH.img_new_check.setImageResource(R.drawable.viewed_post_level);
                }else {
                    // A value below 10^12 is taken as seconds and scaled up; the 0 from an
                    // unparsed date stays 0, so its diff is far over a day and no new badge is
                    // set.
                    if (time < 1000000000000L) {
                        // if timestamp given in seconds, convert to millis
                        time *= 1000;
                    }
                    long now = System.currentTimeMillis();
                    // Example: a post from 3 hours ago gives diff 10,800,000, below DAY_MILLIS of
                    // 86,400,000, so the new badge is shown.
                    final long diff = now - time;
                    if (diff > DAY_MILLIS){
                    }else {
                        conversationsVH.img_new_check.setImageResource(R.drawable.new_post_level);
                    }
                }


                // The toggle flips at once when tapped, before the server replies; the request
                // methods then set the final selection and count on success.
                conversationsVH.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (conversationsVH.like_animation.isSelected()) {
                            conversationsVH.like_animation.setSelected(false);
                            RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                            removeLikeRequest.setPostId(getPostID);
                            LikeRemove(removeLikeRequest, postType, conversationsVH, conversationsVH.tvLikeCount.getText().toString());
                        } else {
                            conversationsVH.like_animation.setSelected(true);
                            conversationsVH.like_animation.likeAnimation();
                            // b is the count shown before the tap; like = b + 1 is what addlike
                            // shows on success, and the unchanged text is what it passes on if the
                            // server refuses the add.
                            int b = Integer.parseInt(conversationsVH.tvLikeCount.getText().toString());

                            int a = Integer.parseInt("1");

                            int like = a + b;
                            AddLikeRequest addLikeRequest = new AddLikeRequest();
                            addLikeRequest.setPostId(getPostID);
                            addlike(conversationsVH, addLikeRequest, postResponse.getType(), String.valueOf(like), getPostID, conversationsVH.tvLikeCount.getText().toString());
                        }
                    }
                });

                // Bookmark toggle, the same flow as likes but with AddBookmarks and BookmarkRemove
                // on tvLoveCount.
                conversationsVH.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (conversationsVH.imageView.isSelected()) {
                            conversationsVH.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkRequest, conversationsVH, postType, conversationsVH.tvLoveCount.getText().toString());

                        } else {
                            conversationsVH.imageView.setSelected(true);
                            conversationsVH.imageView.likeAnimation();
                            int b = Integer.parseInt(conversationsVH.tvLoveCount.getText().toString());

                            int a = Integer.parseInt("1");

                            int bookmark = a + b;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarks(conversationsVH, bookmarkRequest, postType, String.valueOf(bookmark), getPostID, conversationsVH.tvLoveCount.getText().toString());
                        }
                    }
                });
                // A tap anywhere in the love layout runs the same toggle as a tap on the bookmark
                // icon.
                conversationsVH.layout_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (conversationsVH.imageView.isSelected()) {
                            conversationsVH.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkRequest, conversationsVH, postType, conversationsVH.tvLoveCount.getText().toString());

                        } else {
                            conversationsVH.imageView.setSelected(true);
                            conversationsVH.imageView.likeAnimation();
                            int b = Integer.parseInt(conversationsVH.tvLoveCount.getText().toString());

                            int a = Integer.parseInt("1");

                            int bookmark = a + b;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarks(conversationsVH, bookmarkRequest, postType, String.valueOf(bookmark), getPostID, conversationsVH.tvLoveCount.getText().toString());
                        }
                    }
                });

                // The share is counted on the server first; only a successful reply opens the
                // chooser, with the description text taken from that reply.
                conversationsVH.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        ApiClient.getPostServicesDev().addShareLoveTips(postResponse.getType(), getPostID).enqueue(new Callback<ShareResponse>() {
                            @Override
                            public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                if (response.isSuccessful()) {
                                    ShareResponse shareResponse = response.body();
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                                    context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                                    // Computed from the bound share count, so every successful
                                    // share within one bind shows that count plus one.
                                    conversationsVH.tvShareCount.setText(String.valueOf(postResponse.getShares() + 1));
                                } else {
                                    common.showToastMessageS(context, "No Share this data", 3);
                                }
                            }

                            @Override
                            public void onFailure(Call<ShareResponse> call, Throwable t) {
                                common.showToastMessageS(context, "Please check your internet connection!", 3);
                            }
                        });

                    }
                });

                // Type "post" opens CategoryViewActivity and any other type opens
                // DialogueViewActivity, both with subcategory, category and postId extras. Each
                // direct open lowers the matching Common counter (SIMPLEADS or CONVAADS); when it
                // reads 1 the interstitial path runs instead. Example: with SIMPLEADS at 3, two
                // taps open directly (3 to 2, then 2 to 1) and the third loads an ad. If the ad
                // fails, the counter stays at 1, so the next tap tries an ad again.
                conversationsVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (postType.equals("post")) {
                            if (common.SIMPLEADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(postType, postResponse.getSubCategory(), postResponse.getCategory(), postResponse.get_id());
                                }
                                showInterstitialAds(postType, postResponse.getSubCategory(), postResponse.getCategory(), postResponse.get_id());
                            } else {
                                common.SIMPLEADS = common.SIMPLEADS - 1;
                                Intent intent = new Intent(context, CategoryViewActivity.class);
                                intent.putExtra("subcategory", postResponse.getSubCategory());
                                intent.putExtra("category", postResponse.getCategory());
                                intent.putExtra("postId", postResponse.get_id());
                                context.startActivity(intent);
                            }

                        } else {
                            if (common.CONVAADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(postType, postResponse.getSubCategory(), postResponse.getCategory(), postResponse.get_id());
                                }
                                showInterstitialAds(postType, postResponse.getSubCategory(), postResponse.getCategory(), postResponse.get_id());
                            } else {
                                common.CONVAADS = common.CONVAADS - 1;
                                Intent intent = new Intent(context, DialogueViewActivity.class);
                                intent.putExtra("subcategory", postResponse.getSubCategory());
                                intent.putExtra("category", postResponse.getCategory());
                                intent.putExtra("postId", postResponse.get_id());
                                context.startActivity(intent);
                            }

                        }
                    }
                });
                break;
            // The footer only needs its progress bar visible; it has no data to bind.
            case LOADING:
                final LoadingViewHolder loadingVH = (LoadingViewHolder) holder;
                loadingVH.progressBar.setVisibility(View.VISIBLE);
                break;
            case ADS:
                int cachedAdCount = mAdItems.size();

                // Slot number from position: 4 gives 0, 8 gives 1, 12 gives 2. A slot inside the
                // cache reuses its ad; otherwise the manager's next ad is taken and cached only
                // when non-null and not invalidated.
                int adPosition = position / AD_DISPLAY_FREQUENCY - 1;
                NativeAd ad;
                if (cachedAdCount > adPosition) {
                    ad = mAdItems.get(adPosition);
                } else {
                    ad = nativeAdsManager.nextNativeAd();
                    if (ad != null && !ad.isAdInvalidated()) {
                        mAdItems.add(ad);
                    }
                }

                UnifiedfbHolder unifiedfbHolder = (UnifiedfbHolder) holder;
                // Cleared on every bind so a recycled holder does not keep the previous ad's
                // options view; if no ad is available, the other fields keep what they showed
                // before.
                unifiedfbHolder.adChoicesContainer.removeAllViews();

                if (ad != null) {
                    // Set the native ad's advertiser name to the title View.
                    unifiedfbHolder.tvAdTitle.setText(ad.getAdvertiserName());

                    // Set the native ad's body to the body View.
                    unifiedfbHolder.tvAdBody.setText(ad.getAdBodyText());

                    // Set the label of the native ad's Sponsored label.
                    unifiedfbHolder.tvAdSponsoredLabel.setText("Sponsored");

                    // Set the native ad's social context to the social context View.
                    unifiedfbHolder.tvAdSocialContext.setText(ad.getAdSocialContext());


                    unifiedfbHolder.btnCallToAction.setText(ad.getAdCallToAction());
                    // INVISIBLE hides the button but keeps its space in the layout.
                    unifiedfbHolder.btnCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    // Create native ad options view and add it to the ad choices container.
                    AdOptionsView adOptionsView = new AdOptionsView(context, ad, unifiedfbHolder.nativeAdLayout);
                    unifiedfbHolder.adChoicesContainer.addView(adOptionsView, 0);


                    // Register the icon, media and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(unifiedfbHolder.mvAdIcon);
                    clickableViews.add(unifiedfbHolder.mvAdMedia);
                    clickableViews.add(unifiedfbHolder.btnCallToAction);
                    ad.registerViewForInteraction(unifiedfbHolder.nativeAdLayout,
                            unifiedfbHolder.mvAdMedia, unifiedfbHolder.mvAdIcon, clickableViews);
                }

                break;

        }

    }

    /**
     * Loads a new interstitial and drives navigation from its callbacks: once loaded it is shown,
     * dismissal resets the ad counter and opens the detail screen, and a load error opens the
     * screen without resetting. The screen is chosen by the same post-versus-other rule as the row
     * click.
     */
    private void showInterstitialAds(String posttype, String subCategory, String category, String id) {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");

                if (posttype.equals("post")) {
                    // After an ad, posts open directly three times (4 to 1) before the next ad;
                    // other types reset to 3, giving two direct opens.
                    common.SIMPLEADS = 4;
                    Intent intent = new Intent(context, CategoryViewActivity.class);
                    intent.putExtra("subcategory", subCategory);
                    intent.putExtra("category", category);
                    intent.putExtra("postId", id);
                    context.startActivity(intent);
                } else {
                    common.CONVAADS = 3;
                    Intent intent = new Intent(context, DialogueViewActivity.class);
                    intent.putExtra("subcategory", subCategory);
                    intent.putExtra("category", category);
                    intent.putExtra("postId", id);
                    context.startActivity(intent);
                }

            }


            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (posttype.equals("post")) {
                    Intent intent = new Intent(context, CategoryViewActivity.class);
                    intent.putExtra("subcategory", subCategory);
                    intent.putExtra("category", category);
                    intent.putExtra("postId", id);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DialogueViewActivity.class);
                    intent.putExtra("subcategory", subCategory);
                    intent.putExtra("category", category);
                    intent.putExtra("postId", id);
                    context.startActivity(intent);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Shows the ad only when the field still holds a loaded ad; any exception from
                // show is caught and ignored.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                try {
                    interstitialAd.show();
                } catch (Throwable e) {
                    return;
                }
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
        });
        // Exceptions from loadAd are caught and ignored, in which case no callback opens the
        // screen.
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd();
            } catch (Throwable e) {
                return;
            }
        }

    }


    @Override
    public int getItemCount() {
        // Includes the ad and footer placeholders, so it equals the number of rows shown.
        return postResponseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the row type. The last row is the loading footer only while isLoadingAdded is set.
        // Every fourth non-zero position is an ad slot and every other position is a post. For
        // example, positions 0 to 3 are posts, 4 is an ad, 5 to 7 are posts and 8 is an ad. The
        // list entry at an ad position is the empty one put in by setData or addAll, and it counts
        // toward getItemCount.
        return (position == postResponseList.size() - 1 && isLoadingAdded) ? LOADING : (position % AD_DISPLAY_FREQUENCY == 0 && position != 0 ? ADS : ITEM);
    }

    /**
     * The flag is set before the placeholder is added, so the new last row reads as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new PostResponse());
    }

    /**
     * Clears the flag and drops the last entry, taking it to be the footer; on an empty list
     * getItem is called with -1 and throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = postResponseList.size() - 1;
        PostResponse item = getItem(position);
        if (item != null) {
            postResponseList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends one entry and notifies only that new last position.
     */
    public void add(PostResponse item) {
        postResponseList.add(item);
        notifyItemInserted(postResponseList.size() - 1);
    }

    /**
     * Adds one item at a time, so each gets its own insert notification, after an empty entry for
     * the ad row when the item would land on an ad position.
     */
    public void addAll(List<PostResponse> posts) {
        for (PostResponse post : posts) {
            // Checked before each post: with 8 rows, a placeholder goes in at 8 and the post lands
            // at 9; with 6 rows, the post lands at 6 with no placeholder.
            if (getItemCount() % AD_DISPLAY_FREQUENCY == 0 && getItemCount() != 0) add(new PostResponse());
            add(post);
        }
    }

    /**
     * Returns the raw entry, which is an empty PostResponse at ad and footer positions.
     */
    public PostResponse getItem(int position) {
        return postResponseList.get(position);
    }

    /**
     * Holds only the progress bar from item_progress.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Caches the post row's views once per holder; like_animation and imageView are the like and
     * bookmark toggles whose selected state stands for liked and bookmarked.
     */
    public class SimplePostAdapterrVH extends RecyclerView.ViewHolder {

        TextView tvMainTitle, tvTime, tv_view, tvMore, tvLikeCount, tvLoveCount, tvShareCount, tvDetailsBtn;
        ImageView imgShare, img_new_check;
        private SmallBangView like_animation;
        private SmallBangView imageView;
        ImageView postThamb;
        LinearLayout layout_like, layout_love, layout_share;
        TextView tvTitle;


        public SimplePostAdapterrVH(@NonNull View itemView) {
            super(itemView);
            tvMainTitle = itemView.findViewById(R.id.post_title);
            tvMore = itemView.findViewById(R.id.post_more);
            tvTime = itemView.findViewById(R.id.post_time);
            tv_view = itemView.findViewById(R.id.post_view);
            tvDetailsBtn = itemView.findViewById(R.id.post_details_btn);
            like_animation = itemView.findViewById(R.id.like_animation);
            imageView = itemView.findViewById(R.id.love_animation);
            imgShare = itemView.findViewById(R.id.post_share);
            img_new_check = itemView.findViewById(R.id.img_new_check);

            tvLikeCount = itemView.findViewById(R.id.post_like_count);
            tvLoveCount = itemView.findViewById(R.id.post_love_count);
            tvShareCount = itemView.findViewById(R.id.post_share_count);

            tvTitle = itemView.findViewById(R.id.txt_post);
            postThamb = itemView.findViewById(R.id.img_post);

            layout_like = itemView.findViewById(R.id.like_layout);
            layout_love = itemView.findViewById(R.id.love_layout);
            layout_share = itemView.findViewById(R.id.share_layout);

        }

    }

    /**
     * like is the count to show on success and LikesCount the count that was shown before the tap.
     * An error reply passes LikesCount on to LikeRemove; a network failure is only logged, and the
     * toggle stays as the click left it.
     */
    private void addlike(final SimplePostAdapterrVH conversationsVH, AddLikeRequest addLikeRequest, final String type, final String like, final String postID, final String LikesCount) {
        ApiClient.getPostServicesDev().addlike(token, type, addLikeRequest).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (!response.isSuccessful()) {
                    RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                    removeLikeRequest.setPostId(postID);
                    LikeRemove(removeLikeRequest, type, conversationsVH, LikesCount);

                } else {
                    conversationsVH.like_animation.setSelected(true);
                    conversationsVH.tvLikeCount.setText(like);
                    Log.e("likesMessage", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Only a successful reply changes the row: the count becomes likesCount minus one (for example
     * "5" shows 4) and the toggle is deselected. A non-numeric count makes parseInt throw inside
     * the callback.
     */
    private void LikeRemove(RemoveLikeRequest removeLikeRequest, String type, final SimplePostAdapterrVH conversationsVH, String likesCount) {
        ApiClient.getPostServicesDev().likeRemove(token, type, removeLikeRequest).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    int b = Integer.parseInt(likesCount);
                    int a = Integer.parseInt("1");
                    int dislike = b - a;
                    conversationsVH.like_animation.setSelected(false);
                    conversationsVH.tvLikeCount.setText(String.valueOf(dislike));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * bCounts is the count to show on success and bookmarkCount the one shown before the tap; an
     * error reply passes bookmarkCount on to BookmarkRemove, and a network failure is only logged.
     */
    private void AddBookmarks(final SimplePostAdapterrVH conversationsVH, BookmarkRequest bookmarkRequest, final String type, final String bCounts, final String getPostID, final String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkAdd(token, type, bookmarkRequest).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (!response.isSuccessful()) {
                    BookmarkRequest removeBookmarkRequest = new BookmarkRequest();
                    removeBookmarkRequest.setPostId(getPostID);
                    BookmarkRemove(removeBookmarkRequest, conversationsVH, type, bookmarkCount);

                } else {
                    conversationsVH.tvLoveCount.setText(bCounts);
                    conversationsVH.imageView.setSelected(true);
                    Log.e("likesMessage", response.body().getUserId());
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * On a successful reply the count becomes count minus one and the toggle is deselected; an
     * error reply or a failure leaves the row as the click left it.
     */
    private void BookmarkRemove(BookmarkRequest bookmarkRequest, final SimplePostAdapterrVH conversationsVH, String type, String count) {
        ApiClient.getPostServicesDev().BookmarkRemove(token, type, bookmarkRequest).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    int b = Integer.parseInt(count);
                    int a = Integer.parseInt("1");
                    int dislike = b - a;
                    conversationsVH.imageView.setSelected(false);
                    conversationsVH.tvLoveCount.setText(String.valueOf(dislike));
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });
    }
}
