/*
 * Feeds a RecyclerView with posts, native ad rows at every fourth position, and an optional
 * loading footer as the last row. setData or addAll put empty PostResponse entries at ad
 * positions, getItemViewType works out each row's type from its position and the footer flag, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills post rows and wires
 * their like, bookmark, share and open handlers, and it fills ad rows from a cache of NativeAds
 * drawn from the manager. Like and bookmark taps flip the view at once and then call the server
 * through Retrofit; the callbacks set the count labels, and a rejected add is followed by a remove
 * call. The token these calls send is read from shared preferences when a non-ad holder is
 * created, and opening a post counts down a counter on common that decides when an interstitial is
 * shown before the detail screen.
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

import com.bd.loveguru.Activity.EntertainPostViewActivity;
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

public class EntertainPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, the last list entry is the footer entry and getItemViewType reports LOADING for
     * it; addLoadingFooter sets it and removeLoadingFooter clears it.
     */
    private boolean isLoadingAdded = false;
    private boolean cat = false;
    /**
     * Set by the constructor, but each post-row bind reassigns it to that row's view context,
     * which later clicks, toasts, ad views and the interstitial then use.
     */
    private Context context;
    /**
     * Replaced on every showInterstitialAds call; the listener reads this field, so onAdLoaded
     * checks whichever ad was created most recently.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds posts plus empty entries for ad and footer rows; its size is the item count, so each
     * index is exactly a row position.
     */
    private List<PostResponse> LovePostResponseList;
    private Common common = new Common();
    /**
     * Filled in onCreateViewHolder from the "userData" preferences; token goes with every like and
     * bookmark request and stays null until both keys exist.
     */
    private String currentUserID, token;
    private String TAG = "ConvaPostAds";
    /**
     * Ads in the order they were first stored; index k serves the ad row at position 4 × (k + 1).
     */
    List<NativeAd> mAdItems;
    /**
     * Set only by setData and read only when the cache has no ad for a row, so setData must run
     * before any ad row is bound.
     */
    NativeAdsManager nativeAdsManager;
    private int count;
    /**
     * Every position that is a non-zero multiple of 4 is an ad row: rows 0 to 3 are posts, 4 is an
     * ad, 5 to 7 are posts, 8 is an ad.
     */
    private static final int AD_DISPLAY_FREQUENCY = 4;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ADS = 2;
    private static final int ITEM = 1;
    private static final int LOADING = 0;
    /**
     * Of these, only DAY_MILLIS is read (in the new-post check); the others just build it up.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Starts with an empty list and ad cache, so getItemCount is 0 until setData, add or addAll
     * runs, and no NativeAdsManager is set yet.
     */
    public EntertainPostAdapter(Context context) {
        this.context = context;
        LovePostResponseList = new LinkedList<>();
        mAdItems = new ArrayList<>();
    }

    /**
     * The given list is stored and later mutated by add and removeLoadingFooter. An empty entry is
     * first put in at every ad position (4, 8, 12…) that a post follows, so the ad rows come
     * between the posts instead of hiding them. No change notification is sent here, and the ad
     * cache is not cleared.
     */
    public void setData(List<PostResponse> postResponse, NativeAdsManager mNativeAdsManager) {
        // The bound is checked against the growing size. Ten posts: i = 4 inserts (size 11), i = 8
        // inserts (size 12), i = 12 stops, giving ads at rows 4 and 8 with posts at rows 9 to 11.
        for (int i = AD_DISPLAY_FREQUENCY; i < postResponse.size(); i += AD_DISPLAY_FREQUENCY) {
            postResponse.add(i, new PostResponse());
        }
        LovePostResponseList = postResponse;
        this.nativeAdsManager = mNativeAdsManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a type outside the three codes, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View postView = inflater.inflate(R.layout.row_post_recycler_layout, parent, false);
                viewHolder = new SimplePostAdapterrVH(postView);
                break;
            case ADS:
                // Inflated from the adapter's context, and the early return skips the preference
                // read below for ad rows.
                NativeAdLayout nativeAdLayout = (NativeAdLayout)  LayoutInflater.from(context).inflate(R.layout.native_ad_unit, parent, false);
                return new UnifiedfbHolder(nativeAdLayout);
            case LOADING:
                View loadingView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;
        }
        // Read again on each post or footer holder creation; if either key is missing, the fields
        // keep whatever they held before.
        SharedPreferences getShared = parent.getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (getShared.contains("user_id_key") && getShared.contains("user_token_key")) {
            token = getShared.getString("user_token_key", null);
            currentUserID = getShared.getString("user_id_key", null);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is read for every row type. Ad rows hold the empty PostResponse put in by
        // setData or addAll, and the footer row the one added by addLoadingFooter.
        PostResponse model = LovePostResponseList.get(position);
        // The type comes from the position alone, not from the entry's content, so the list layout
        // must match the AD_DISPLAY_FREQUENCY rule.
        switch (getItemViewType(position)) {
            case ITEM:
                SimplePostAdapterrVH mainItems = (SimplePostAdapterrVH) holder;
                String getPostID = model.get_id();
                String category = model.getCategory();
                String subCategory = model.getSubCategory();
                String title = model.getTitle();
                String image = model.getImage();
                String date = model.getDate();
                String type = model.getType();
                // These labels are later parsed back with Integer.parseInt by the click handlers,
                // so they must stay plain integers.
                String likes = String.valueOf(model.getLikes());
                String bookmark = String.valueOf(model.getBookmarks());
                String shares = String.valueOf(model.getShares());
                String viewValue = String.valueOf(model.getViews());

                // Taps never write back to the model, so a rebound or recycled row shows the
                // liked, bookmarked and count values the post was loaded with.
                if (model.isLiked()) {
                    mainItems.like_animation.setSelected(true);
                } else {
                    mainItems.like_animation.setSelected(false);
                }
                if (model.isBookmarked()) {
                    mainItems.imageView.setSelected(true);
                } else {
                    mainItems.imageView.setSelected(false);
                }

                // The "more" label is hidden on every post row.
                mainItems.tvMore.setVisibility(View.GONE);
                mainItems.tvLikeCount.setText(likes);
                mainItems.tv_view.setText(viewValue);
                mainItems.tvShareCount.setText(shares);
                mainItems.tvLoveCount.setText(bookmark);

                // With subCategory "Funny" and category "Video" the heading reads "Funny Video"; a
                // null part is printed as "null" by string concatenation.
                String mainTitle = subCategory + " " + category;
                mainItems.tvMainTitle.setText(mainTitle);
                mainItems.tvTitle.setText(title);
                // Images are resized to 500 × 400 and show the load drawable until they arrive.
                RequestOptions requestOptions = new RequestOptions().override(500, 400).placeholder(R.drawable.load);
                // The assignment inside the call also replaces the context field used by the
                // listeners below.
                Glide.with(context = mainItems.itemView.getContext()).applyDefaultRequestOptions(requestOptions).load(image).into(mainItems.postThamb);

                //time display
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date value = null;

                try {
                    // Dropping the 'T' separator and trailing 'Z' makes the string match the
                    // pattern, which is parsed as UTC. A date without the ".SSS" milliseconds part
                    // does not match and throws ParseException, leaving value null: the time label
                    // is then left empty and the post is not counted as new.
                    String newDate = date.replace("T", " ").replace("Z", "");
                    value = dateFormat.parse(newDate);
                    // This changes only the formatter; value is an absolute instant and is not
                    // affected.
                    dateFormat.setTimeZone(TimeZone.getDefault());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                PostUploadTime postUploadTime = new PostUploadTime();
                // A failed parse gives time 0, so below, now − 0 is far above a day and no new
                // badge is shown.
                long time = value != null ? value.getTime() : 0;
                // The label is empty when parsing failed; otherwise PostUploadTime turns the
                // millisecond instant into text.
                String lastSeenTime = value != null ? postUploadTime.getTimeAgo(time, context).toString() : "";
                Log.e("lastSeenTime", lastSeenTime);
                if (lastSeenTime != null) {
                    mainItems.tvTime.setText(lastSeenTime);
                }
                //when watched
                if (model.isWatched()) {
                    mainItems.img_new_check.setImageResource(R.drawable.viewed_post_level);
                } else {
                    //time compare for new post indicator
                    if (time < 1000000000000L) {
                        // if timestamp given in seconds, convert to millis
                        time *= 1000;
                    }
                    long now = System.currentTimeMillis();
                    // A post counts as new when it is at most DAY_MILLIS (86,400,000 ms, 24 hours)
                    // old; an older one shows no badge. Watched posts always show the viewed badge
                    // instead.
                    if (now - time <= DAY_MILLIS) {
                        mainItems.img_new_check.setImageResource(R.drawable.new_post_level);
                    } else {
                        mainItems.img_new_check.setImageDrawable(null);
                    }
                }
                mainItems.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection flips immediately for feedback, and the request then
                        // confirms it. Counts come from the label, so a like then an unlike of a
                        // post bound with 7 likes shows 8 and then 7 again.
                        if (mainItems.like_animation.isSelected()) {
                            mainItems.like_animation.setSelected(false);
                            RemoveLikeRequest requestBody = new RemoveLikeRequest();
                            requestBody.setPostId(getPostID);
                            // The remove call gets the label as it stands now; on success it is
                            // lowered by one.
                            LikeRemove(requestBody, type, mainItems, mainItems.tvLikeCount.getText().toString());
                        } else {
                            mainItems.like_animation.setSelected(true);
                            mainItems.like_animation.likeAnimation();
                            // The new total is passed for the success path, and the pre-tap label
                            // is passed for the removal that follows a rejected add.
                            Integer count = Integer.parseInt(mainItems.tvLikeCount.getText().toString());
                            Integer inc = Integer.parseInt("1");
                            int total = count + inc;
                            AddLikeRequest requestBody = new AddLikeRequest();
                            requestBody.setPostId(getPostID);
                            addlike(mainItems, requestBody, model.getType(), String.valueOf(total), getPostID, mainItems.tvLikeCount.getText().toString());
                        }
                    }
                });
                // Bookmark toggle, working like the like toggle but on imageView and tvLoveCount
                // through AddBookmarks and BookmarkRemove.
                mainItems.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mainItems.imageView.isSelected()) {
                            mainItems.imageView.setSelected(false);
                            BookmarkRequest requestBody = new BookmarkRequest();
                            requestBody.setPostId(getPostID);
                            BookmarkRemove(requestBody, mainItems, type, mainItems.tvLoveCount.getText().toString());
                        } else {
                            mainItems.imageView.setSelected(true);
                            mainItems.imageView.likeAnimation();
                            Integer count = Integer.parseInt(mainItems.tvLoveCount.getText().toString());
                            Integer inc = Integer.parseInt("1");
                            int total = count + inc;
                            BookmarkRequest requestBody = new BookmarkRequest();
                            requestBody.setPostId(getPostID);
                            AddBookmarks(mainItems, requestBody, type, String.valueOf(total), getPostID, mainItems.tvLoveCount.getText().toString());
                        }
                    }
                });
                // The same bookmark toggle again, so tapping either the icon or its surrounding
                // layout flips it.
                mainItems.layout_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mainItems.imageView.isSelected()) {
                            mainItems.imageView.setSelected(false);
                            BookmarkRequest requestBody = new BookmarkRequest();
                            requestBody.setPostId(getPostID);
                            BookmarkRemove(requestBody, mainItems, type, mainItems.tvLoveCount.getText().toString());
                        } else {
                            mainItems.imageView.setSelected(true);
                            mainItems.imageView.likeAnimation();
                            Integer count = Integer.parseInt(mainItems.tvLoveCount.getText().toString());
                            Integer inc = Integer.parseInt("1");
                            int total = count + inc;
                            BookmarkRequest requestBody = new BookmarkRequest();
                            requestBody.setPostId(getPostID);
                            AddBookmarks(mainItems, requestBody, type, String.valueOf(total), getPostID, mainItems.tvLoveCount.getText().toString());
                        }
                    }
                });
                mainItems.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share is recorded on the server first; only a successful response
                        // opens the chooser with the description returned by the server.
                        Call<ShareResponse> shareResponseCall = ApiClient.getPostServicesDev().addShareEntertainPost(model.getType(), getPostID);
                        shareResponseCall.enqueue(new Callback<ShareResponse>() {
                            @Override
                            public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                if (response.isSuccessful()) {
                                    ShareResponse shareResponse = response.body();
                                    String getText = shareResponse.getDescription();
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, getText);
                                    context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                                    // Built from the bound model rather than the label, so
                                    // repeated shares of a post loaded with 3 shares keep showing
                                    // 4.
                                    mainItems.tvShareCount.setText(String.valueOf(model.getShares() + 1));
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
                // Opening a post: the detail activity gets the post id under the "postId" key,
                // either at once or after the interstitial.
                mainItems.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Countdown read through common: after a dismissed interstitial resets it
                        // to 4, the next taps see 4, 3 and 2 and open directly, and the fourth
                        // sees 1 and shows an ad.
                        if (common.ESIMPLEADS == 1) {
                            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                            if (BuildConfig.DEBUG) {
                                AdSettings.setTestMode(false);
                            }

                            // On this path the detail screen is opened only by the interstitial's
                            // dismiss or error callback.
                            showInterstitialAds(type, model.getSubCategory(), model.getCategory(), model.get_id());
                        } else {
                            common.ESIMPLEADS--;
                            Intent intent = new Intent(context, EntertainPostViewActivity.class);
                            intent.putExtra("postId", model.get_id());
                            context.startActivity(intent);
                        }

                    }
                });
                break;

            case ADS:
                int adSize = mAdItems.size();
                // Cache index is position / AD_DISPLAY_FREQUENCY - 1, so row 4 maps to index 0 and
                // row 8 to index 1. A cached ad is reused only when the cache already holds more
                // than that many entries. Otherwise a fresh ad is pulled from the manager.
                int adPosition = position / AD_DISPLAY_FREQUENCY - 1;
                NativeAd ad;
                if (adSize > adPosition) {
                    ad = mAdItems.get(adPosition);
                } else {
                    // nextNativeAd may return null; an invalidated ad is still bound but not
                    // cached, so that row asks the manager again on its next bind.
                    ad = nativeAdsManager.nextNativeAd();
                    if (ad != null && !ad.isAdInvalidated()) {
                        mAdItems.add(ad);
                    }
                }

                UnifiedfbHolder adHolder = (UnifiedfbHolder) holder;
                // Cleared on every bind so a recycled holder does not stack AdOptionsViews; when
                // ad is null, the text views keep what they held before.
                adHolder.adChoicesContainer.removeAllViews();
                if (ad != null) {
                    adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                    adHolder.tvAdBody.setText(ad.getAdBodyText());
                    adHolder.tvAdSponsoredLabel.setText("Sponsored");
                    adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                    adHolder.btnCallToAction.setText(ad.getAdCallToAction());
                    adHolder.btnCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    // The AdOptionsView is placed first in the container of this row's ad layout.
                    AdOptionsView adOptionsView = new AdOptionsView(context, ad, adHolder.nativeAdLayout);
                    adHolder.adChoicesContainer.addView(adOptionsView, 0);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adHolder.mvAdIcon);
                    clickableViews.add(adHolder.mvAdMedia);
                    clickableViews.add(adHolder.btnCallToAction);
                    // Icon, media and call-to-action button are registered as the clickable parts
                    // of the ad.
                    ad.registerViewForInteraction(
                            adHolder.nativeAdLayout,
                            adHolder.mvAdMedia,
                            adHolder.mvAdIcon,
                            clickableViews);
                }
                break;

            case LOADING:
                final LoadingViewHolder loadingVH = (LoadingViewHolder) holder;
                // The footer spinner is made visible on each bind.
                loadingVH.progressBar.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return LovePostResponseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first: with the footer on and a list of size 9, row 8 is LOADING
        // rather than ADS. Row 0 is never an ad.
        return position == LovePostResponseList.size() - 1 && isLoadingAdded ? LOADING : position % AD_DISPLAY_FREQUENCY == 0 && (position != 0) ? ADS : ITEM;
    }


    /**
     * The flag is set before the entry is added, so the new last row is reported as LOADING when
     * it is bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new PostResponse());
    }

    /**
     * Always removes the last entry; on an empty list position is −1 and getItem throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = LovePostResponseList.size() - 1;
        PostResponse item = getItem(position);
        // The footer entry is an empty PostResponse, not null, so this check passes for it.
        if (item != null) {
            LovePostResponseList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends and notifies only the new last position, so earlier rows are not rebound.
     */
    public void add(PostResponse post) {
        LovePostResponseList.add(post);
        notifyItemInserted(LovePostResponseList.size() - 1);
    }

    /**
     * Puts an empty ad entry before a post whenever the count is a non-zero multiple of 4. With 3
     * rows, the first post goes to row 3; the next sees 4, so an entry goes to row 4 and the post
     * to row 5. No ad entry is ever added last.
     */
    public void addAll(List<PostResponse> posts) {
        for (PostResponse post : posts) {
            if (getItemCount() % AD_DISPLAY_FREQUENCY == 0 && getItemCount() != 0) add(new PostResponse());
            add(post);
        }
    }

    /**
     * No bounds check; an out-of-range position throws from the list.
     */
    public PostResponse getItem(int position) {
        return LovePostResponseList.get(position);
    }

    /**
     * Sends the like with the stored token and post type; like is the count to show on success,
     * and LikesCount is the label before the tap.
     */
    private void addlike(SimplePostAdapterrVH mainItems, AddLikeRequest body, String type, String like, String postID, String LikesCount) {
        Call<MessageResponse> entertainPostResponseCall = ApiClient.getPostServicesDev().addLikeEntertainment(token, type, body);
        entertainPostResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // A rejected add sends a removal carrying the pre-tap count, and that removal sets
                // the label only if it succeeds.
                if (!response.isSuccessful()) {
                    RemoveLikeRequest requestBody2 = new RemoveLikeRequest();
                    requestBody2.setPostId(postID);
                    LikeRemove(requestBody2, type, mainItems, LikesCount);
                } else {
                    mainItems.like_animation.setSelected(true);
                    // `like` is the shown count plus one, computed by the caller.
                    mainItems.tvLikeCount.setText(like);
                    MessageResponse messageResponse = response.body();
                    Log.e("likesMessage", messageResponse.getMessage());

                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // A network failure is only logged; the toggle stays as it was flipped on tap.
                Log.e("failure", t.getLocalizedMessage());
            }
        });

    }

    /**
     * On success, the toggle is cleared and the label becomes likesCount − 1, so "7" becomes "6";
     * a text that is not a number throws NumberFormatException. A rejected or failed call leaves
     * the row unchanged.
     */
    private void LikeRemove(RemoveLikeRequest body, String type, SimplePostAdapterrVH mainItems, String likesCount) {
        Call<MessageResponse> likeRemove = ApiClient.getPostServicesDev().likeRemoveEntertainment(token, type, body);
        likeRemove.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    Integer count = Integer.parseInt(likesCount);
                    Integer inc = Integer.parseInt("1");
                    int total = count - inc;
                    mainItems.like_animation.setSelected(false);
                    mainItems.tvLikeCount.setText(String.valueOf(total));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });


    }

    /**
     * Mirrors addlike: an unsuccessful response triggers a bookmark removal with the count shown
     * before the tap.
     * A network failure only logs.
     */
    private void AddBookmarks(SimplePostAdapterrVH mainItems, BookmarkRequest body, String type, String bCounts, String getPostID, String bookmarkCount) {
        Call<BookmarkResponse> bookmarkAdd = ApiClient.getPostServicesDev().BookmarkAdd(token, type, body);
        bookmarkAdd.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (!response.isSuccessful()) {
                    BookmarkRequest requestBody2 = new BookmarkRequest();
                    requestBody2.setPostId(getPostID);
                    BookmarkRemove(requestBody2, mainItems, type, bookmarkCount);
                } else {
                    // bCounts is the tapped label plus one, worked out in the click handler.
                    mainItems.tvLoveCount.setText(bCounts);
                    mainItems.imageView.setSelected(true);
                    BookmarkResponse bookmarkResponse = response.body();
                    Log.e("likesMessage", bookmarkResponse.getUserId());
                }

            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                Log.e("failure", t.getLocalizedMessage());
            }
        });

    }

    /**
     * Like LikeRemove but for bookmarks: on success it clears the toggle and shows Count − 1 in
     * tvLoveCount, and otherwise leaves the row as it is.
     */
    private void BookmarkRemove(BookmarkRequest body, SimplePostAdapterrVH mainItems, String type, String Count) {
        Call<BookmarkResponse> removeCall = ApiClient.getPostServicesDev().BookmarkRemove(token, type, body);
        removeCall.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    Integer count = Integer.parseInt(Count);
                    Integer inc = Integer.parseInt("1");
                    int total = count - inc;
                    mainItems.imageView.setSelected(false);
                    mainItems.tvLoveCount.setText(String.valueOf(total));
                }

            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });

    }


    /**
     * Views of a post row, looked up once per holder and read by onBindViewHolder and the click
     * listeners it sets.
     */
    public class SimplePostAdapterrVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvLikeCount;
        TextView tvShareCount;
        TextView tvLoveCount;
        TextView tv_view;
        TextView tvMainTitle;
        TextView tvMore;
        TextView tvDetailsBtn;
        ImageView postThamb;
        ImageView imgShare;
        ImageView img_new_check;
        LinearLayout layout_like, layout_love, layout_share;
        private SmallBangView like_animation;
        private SmallBangView imageView;

        public SimplePostAdapterrVH(@NonNull View itemView) {
            super(itemView);
            tvMainTitle = itemView.findViewById(R.id.post_title);
            tvMore = itemView.findViewById(R.id.post_more);
            tvTime = itemView.findViewById(R.id.post_time);
            tv_view = itemView.findViewById(R.id.post_view);
            tvDetailsBtn = itemView.findViewById(R.id.post_details_btn);
            // Like toggle; its selected state marks a like and feeds addlike or LikeRemove.
            like_animation = itemView.findViewById(R.id.like_animation);
            // Bookmark toggle; its selected state is paired with tvLoveCount and the bookmark
            // requests.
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
     * Holder for the footer row, which only shows a progress bar.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Makes a new interstitial per call and loads it asynchronously. A dismiss resets the counter
     * to 4 and opens the post; a load error opens the post without a reset. Only id is read.
     */
    private void showInterstitialAds(String type, String subCategory, String category, String id) {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e(TAG, "Interstitial ad dismissed.");
                common.ESIMPLEADS = 4;
                Intent intent = new Intent(context, EntertainPostViewActivity.class);
                intent.putExtra("postId", id);
                context.startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                Intent intent = new Intent(context, EntertainPostViewActivity.class);
                intent.putExtra("postId", id);
                context.startActivity(intent);

            }


            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Shows only an ad that reports itself loaded; a Throwable from show is swallowed,
                // and no post is opened on that path.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                try {
                    interstitialAd.show();
                } catch (Throwable e) {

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
        };
        // The listener is attached before loadAd so the load and display callbacks reach it.
        interstitialAd.setAdListener(interstitialAdListener);
        if (interstitialAd == null) {
            return;
        }
        try {
            interstitialAd.loadAd();
        } catch (Throwable e) {
        }
    }

}
