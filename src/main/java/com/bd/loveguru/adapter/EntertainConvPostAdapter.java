/*
 * Feeds a RecyclerView with entertainment conversation posts, Facebook native ad rows at every
 * fourth position, and an optional loading footer at the end. getItemViewType picks the row kind
 * from the position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills post rows and wires their like, bookmark, share and open taps to Retrofit calls made
 * through ApiClient. The like and bookmark calls share the token read from the "userData"
 * preferences when a post or loading holder is created, and they change the counts shown in the
 * row starting from the text already on screen. Tapping a post either opens
 * EntertainConvaViewPagerActivity directly, lowering the shared Common.ECONVAADS counter, or, when
 * that counter is 1, loads an interstitial first and opens the post once the ad is dismissed or
 * fails. Posts must go in through setData or addAll so that empty entries sit under the ad rows.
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

import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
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
import com.bd.loveguru.utils.SquareImageView;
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

/**
 * Row holders differ by view type, so the adapter is typed on the base RecyclerView.ViewHolder and
 * each bind casts to the holder kind that getItemViewType chose for that position.
 */
public class EntertainConvPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HOUR_MILLIS = 3600 * 1000;
    private static final int MINUTE_MILLIS = 60 * 1000;
    private static final int SECOND_MILLIS = 1000;
    private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 0;
    private static final int ADS = 2;
    /**
     * With 4, positions 4, 8, 12 and so on are ad rows; setData, addAll, getItemViewType and the
     * adsIndex math in onBindViewHolder all rely on this one value.
     */
    private static final int AD_DISPLAY_FREQUENCY = 4;

    /**
     * Set only by setData; an ad row that finds no cached ad for its index pulls from it, so
     * setData must have run before such a row binds.
     */
    NativeAdsManager nativeAdsManager;
    /**
     * Cache of native ads indexed by adsIndex, so a rebound ad row can reuse an ad instead of
     * taking a new one from the manager; only non-null ads that are not invalidated are added.
     */
    List<NativeAd> mAdItems;

    /**
     * Replaced on every call to showInterstitialAds; the listener's onAdLoaded reads this field
     * rather than the ad passed to it.
     */
    private InterstitialAd interstitialAd;

    /**
     * True from addLoadingFooter until removeLoadingFooter, and while true the last position is
     * reported as LOADING.
     */
    private boolean isLoadingAdded = false;
    private List<PostResponse> LovePostResponseList;
    /**
     * Starts as the constructor's context and is replaced by the row's context on each post bind;
     * activity starts, toasts and ad views all use whichever value it holds at that time.
     */
    private Context context;
    private boolean cat = false;
    /**
     * Filled in onCreateViewHolder only when both preference keys exist; token is sent with every
     * like and bookmark call, and keeps its last value if the keys are missing.
     */
    private String token, currentUserID;
    private int count;
    private Common common = new Common();
    private String TAG = "ConvaPostAds";

    /**
     * Starts with an empty list and an empty ad cache, so getItemCount is 0 until setData or add
     * is called.
     */
    public EntertainConvPostAdapter(Context context) {
        this.context = context;
        LovePostResponseList = new LinkedList<>();
        mAdItems = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference and no change is notified. An empty entry is first put
     * in at every ad position (4, 8, 12…) that a post follows, so the ad rows come between the
     * posts instead of hiding them. Later add() calls also change the caller's list.
     */
    public void setData(List<PostResponse> lovePostResponseList, NativeAdsManager nativeAdsManager) {
        // The bound is re-read after each insertion. With 9 posts: an empty entry goes in at 4
        // (size 10), then at 8 (size 11), and 12 is not below 11, so it stops; the posts end up at
        // 0–3, 5–7 and 9–10.
        for (int i = AD_DISPLAY_FREQUENCY; i < lovePostResponseList.size(); i += AD_DISPLAY_FREQUENCY) {
            lovePostResponseList.add(i, new PostResponse());
        }
        this.LovePostResponseList = lovePostResponseList;
        this.nativeAdsManager = nativeAdsManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                final View viewItem = inflater.inflate(R.layout.row_entrain_conv_post_layout, parent, false);
                viewHolder = new SimplePostAdapterrVH(viewItem);
                break;
            case LOADING:
                final View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(viewLoading);
                break;
            case ADS:
                // Ad rows inflate with the adapter's context and return at once, so the preference
                // read below runs only for post and loading holders.
                LayoutInflater inflaterAds = LayoutInflater.from(context);
                NativeAdLayout nativeAdLayout = (NativeAdLayout) inflaterAds.inflate(R.layout.native_ad_unit, parent, false);
                return new UnifiedfbHolder(nativeAdLayout);
        }
        // Read on every post or loading holder creation, so a login saved after the adapter was
        // built is picked up by the next holder created.
        SharedPreferences sharedPreferences = parent.getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This read runs for every view type, including the footer placeholder and the empty entry
        // of an ad row.
        PostResponse postResponse = LovePostResponseList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                SimplePostAdapterrVH simplePostAdapterrVH = (SimplePostAdapterrVH) holder;
                // Counts are turned into text here, and the tap listeners later parse this text
                // back, so the label is the working count for like and bookmark changes.
                final String getPostID = postResponse.get_id();
                final String category = postResponse.getCategory();
                final String subCategory = postResponse.getSubCategory();
                final String title = postResponse.getTitle();
                final String getPostThamb = postResponse.getImage();
                final String getPostTime = postResponse.getDate();
                final String postType = postResponse.getType();

                final String getLikesCount = String.valueOf(postResponse.getLikes());
                final String getTotalBookmark = String.valueOf(postResponse.getBookmarks());
                final String getTotalSahre = String.valueOf(postResponse.getShares());
                final String getTotalViews = String.valueOf(postResponse.getViews());


                // The selected state of the two SmallBangView icons mirrors the server flags, and
                // the tap listeners read it to choose between adding and removing.
                if (postResponse.isLiked()) {
                    simplePostAdapterrVH.like_animation.setSelected(true);
                } else {
                    simplePostAdapterrVH.like_animation.setSelected(false);
                }

                if (postResponse.isBookmarked()) {
                    simplePostAdapterrVH.imageView.setSelected(true);
                } else {
                    simplePostAdapterrVH.imageView.setSelected(false);
                }

                simplePostAdapterrVH.tvMore.setVisibility(View.GONE);

                simplePostAdapterrVH.tvLikeCount.setText(getLikesCount);
                simplePostAdapterrVH.tv_view.setText(getTotalViews);
                simplePostAdapterrVH.tvShareCount.setText(getTotalSahre);
                simplePostAdapterrVH.tvLoveCount.setText(getTotalBookmark);

                // Plain concatenation: subCategory "A" and category "B" show "A B", and a null
                // part shows as "null".
                String main = subCategory + " " + category;
                simplePostAdapterrVH.tvMainTitle.setText(main);
                simplePostAdapterrVH.tvTitle.setText(title);


                // From here on the adapter-wide context is this row's context; share, toasts,
                // interstitials and activity starts in later callbacks use it.
                context = simplePostAdapterrVH.itemView.getContext();

                // Glide shows R.drawable.load until the post image arrives, and the request is
                // tied to this row's context.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.load))
                        .load(getPostThamb)
                        .into(simplePostAdapterrVH.postThamb);

                Date date = null;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // The server string is turned into "yyyy-MM-dd HH:mm:ss.SSS" by swapping "T"
                    // for a space and dropping "Z", then read as UTC. date stays null when it
                    // fails: the time label is then left empty and the post is not counted as new.
                    date = simpleDateFormat.parse(getPostTime.replace("T", " ").replace("Z", ""));
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                PostUploadTime postUploadTime = new PostUploadTime();
                long time = date != null ? date.getTime() : 0;
                CharSequence lastSeenTime = date != null ? postUploadTime.getTimeAgo(time, context) : "";
                Log.e("lastSeenTime", lastSeenTime.toString());

                if (lastSeenTime != null) {
                    simplePostAdapterrVH.tvTime.setText(lastSeenTime);
                }

                // A watched post always gets the viewed label, whatever its age; only unwatched
                // posts go through the age check below.
                if (postResponse.isWatched()) {
                    simplePostAdapterrVH.img_new_check.setImageResource(R.drawable.viewed_post_level);
                } else {
                    // timestamps given in seconds are converted to milliseconds
                    if (time < 1000000000000L) time *= 1000;
                    long now = System.currentTimeMillis();
                    // DAY_MILLIS is 86,400,000. An unwatched post gets the new label only if it is
                    // at most that old. Otherwise the image view is cleared.
                    if (now - time <= DAY_MILLIS) {
                        simplePostAdapterrVH.img_new_check.setImageResource(R.drawable.new_post_level);
                    } else {
                        simplePostAdapterrVH.img_new_check.setImageDrawable(null);
                    }
                }

                // Updates the icon before the server answers. If it is selected, it clears the
                // icon and asks LikeRemove to subtract one from the shown text; otherwise it
                // selects the icon, plays the animation and sends the shown count plus one to
                // addlike.
                simplePostAdapterrVH.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (simplePostAdapterrVH.like_animation.isSelected()) {
                            simplePostAdapterrVH.like_animation.setSelected(false);
                            RemoveLikeRequest like = new RemoveLikeRequest();
                            like.setPostId(getPostID);
                            LikeRemove(like, postType, simplePostAdapterrVH, simplePostAdapterrVH.tvLikeCount.getText().toString());
                        } else {
                            simplePostAdapterrVH.like_animation.setSelected(true);
                            simplePostAdapterrVH.like_animation.likeAnimation();

                            String likeStr = simplePostAdapterrVH.tvLikeCount.getText().toString();
                            // With the label at "12", likes is 12 and fan becomes 13.
                            int likes = Integer.parseInt(likeStr);
                            String a = "1";
                            int b = Integer.parseInt(a);

                            int fan = likes + b;

                            AddLikeRequest like = new AddLikeRequest();
                            like.setPostId(getPostID);
                            // addlike gets the new count ("13") to show on success and the old
                            // text ("12") for its undo path; on a rejected add, LikeRemove gets
                            // "12" and, if that removal succeeds, shows 11 and clears the icon.
                            addlike(simplePostAdapterrVH, like, postResponse.getType(), String.valueOf(fan), getPostID, simplePostAdapterrVH.tvLikeCount.getText().toString());
                        }
                    }
                });

                // Same flow as the like icon, applied to the bookmark icon and tvLoveCount, with
                // BookmarkRemove and AddBookmarks in place of the like calls.
                simplePostAdapterrVH.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simplePostAdapterrVH.imageView.isSelected()) {
                            simplePostAdapterrVH.imageView.setSelected(false);
                            BookmarkRequest bookmarkAddRequest = new BookmarkRequest();
                            bookmarkAddRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkAddRequest, simplePostAdapterrVH, postType, simplePostAdapterrVH.tvLoveCount.getText().toString());
                        } else {
                            simplePostAdapterrVH.imageView.setSelected(true);
                            simplePostAdapterrVH.imageView.likeAnimation();

                            String bookmark = simplePostAdapterrVH.tvLoveCount.getText().toString();
                            int loves = Integer.parseInt(bookmark);
                            String a = "1";
                            int b = Integer.parseInt(a);
                            int bookmarkCount = loves + b;
                            BookmarkRequest bookmarkAddRequest = new BookmarkRequest();
                            bookmarkAddRequest.setPostId(getPostID);

                            // As with likes, the new count (old plus one) is passed for success
                            // and the old text for the rollback path.
                            AddBookmarks(simplePostAdapterrVH, bookmarkAddRequest, postType, String.valueOf(bookmarkCount), getPostID, simplePostAdapterrVH.tvLoveCount.getText().toString());
                        }
                    }
                });

                simplePostAdapterrVH.layout_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This listener decides from the icon's current state, as the icon's own
                        // listener does, so a second tap undoes the first. The count comes from
                        // the text now shown.
                        if (simplePostAdapterrVH.imageView.isSelected()) {
                            simplePostAdapterrVH.imageView.setSelected(false);
                            BookmarkRequest bookmarkAddRequest = new BookmarkRequest();
                            bookmarkAddRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkAddRequest, simplePostAdapterrVH, postType, simplePostAdapterrVH.tvLoveCount.getText().toString());
                        } else {
                            simplePostAdapterrVH.imageView.setSelected(true);
                            simplePostAdapterrVH.imageView.likeAnimation();

                            int bookmark = Integer.parseInt(simplePostAdapterrVH.tvLoveCount.getText().toString());
                            String a = "1";
                            int b = Integer.parseInt(a);
                            int bookmarkCount = bookmark + b;
                            BookmarkRequest bookmarkAddRequest = new BookmarkRequest();
                            bookmarkAddRequest.setPostId(getPostID);

                            AddBookmarks(simplePostAdapterrVH, bookmarkAddRequest, postType, String.valueOf(bookmarkCount), getPostID, simplePostAdapterrVH.tvLoveCount.getText().toString());
                        }
                    }
                });

                // The share is recorded on the server first; the chooser opens only on a
                // successful response, with the response's description as the text.
                simplePostAdapterrVH.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Call<ShareResponse> call = ApiClient.getPostServicesDev().addShareEntertainPost(postResponse.getType(), getPostID);
                        call.enqueue(new Callback<ShareResponse>() {
                            @Override
                            public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                if (response.isSuccessful()) {
                                    ShareResponse shareResponse = response.body();
                                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                                    context.startActivity(Intent.createChooser(i, "Share..."));
                                    // The shown count is the bound post's share count plus one,
                                    // not the label plus one: with 5 shares, every successful
                                    // share from this row shows "6".
                                    simplePostAdapterrVH.tvShareCount.setText(String.valueOf(postResponse.getShares() + 1));
                                } else {
                                    // A non-success response shows a toast through Common and
                                    // opens no chooser.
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

                // Routes a post tap through the shared Common.ECONVAADS counter. With the counter
                // at 3, a tap on an "entertainconvpost" post opens it and leaves 2, the next
                // leaves 1, and the third tap goes through showInterstitialAds, whose dismissal
                // sets it back to 3.
                simplePostAdapterrVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Common.ECONVAADS == 1) {
                            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                            if (BuildConfig.DEBUG) {
                                AdSettings.setTestMode(false);
                            }
                            // This branch runs for any post type while the counter is 1; the type
                            // check below applies only to direct opens.
                            showInterstitialAds(postType, postResponse.getSubCategory(), postResponse.getCategory(), postResponse.get_id());
                        } else {
                            // Posts of any other type neither open nor lower the counter on this
                            // path.
                            if (postType.equals("entertainconvpost")) {
                                Common.ECONVAADS = Common.ECONVAADS - 1;
                                Intent intent = new Intent(context, EntertainConvaViewPagerActivity.class);
                                intent.putExtra("postId", postResponse.get_id());
                                context.startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case ADS:
                // Position 4 gives adsIndex 0 and 8 gives 1, so a cached ad is reused only when at
                // least two ads are stored.
                int adsIndex = (position / AD_DISPLAY_FREQUENCY) - 1;
                NativeAd nativeAd;
                // When no ad is cached for this index, the next ad is taken from the manager; a
                // null or invalidated ad is shown only if non-null and is never cached, so a later
                // bind of this index asks the manager again.
                if (mAdItems.size() > adsIndex) {
                    nativeAd = mAdItems.get(adsIndex);
                } else {
                    nativeAd = nativeAdsManager.nextNativeAd();
                    if (nativeAd != null && !nativeAd.isAdInvalidated()) {
                        mAdItems.add(nativeAd);
                    }
                }

                UnifiedfbHolder unifiedfbHolder = (UnifiedfbHolder) holder;
                // Cleared on every bind so a recycled holder does not keep the previous ad's
                // AdOptionsView next to the new one.
                unifiedfbHolder.adChoicesContainer.removeAllViews();
                if (nativeAd != null) {
                    unifiedfbHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
                    unifiedfbHolder.tvAdBody.setText(nativeAd.getAdBodyText());
                    unifiedfbHolder.tvAdSponsoredLabel.setText("Sponsored");
                    unifiedfbHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                    unifiedfbHolder.btnCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    unifiedfbHolder.btnCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, unifiedfbHolder.nativeAdLayout);
                    unifiedfbHolder.adChoicesContainer.addView(adOptionsView, 0);

                    // Only the icon, media view and call-to-action button are passed as clickable,
                    // so taps on the title or body text are not registered with the ad.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(unifiedfbHolder.mvAdIcon);
                    clickableViews.add(unifiedfbHolder.mvAdMedia);
                    clickableViews.add(unifiedfbHolder.btnCallToAction);

                    nativeAd.registerViewForInteraction(
                            unifiedfbHolder.nativeAdLayout,
                            unifiedfbHolder.mvAdMedia,
                            unifiedfbHolder.mvAdIcon,
                            clickableViews);
                }
                break;

            case LOADING:
                // The footer row only shows its progress bar; the empty PostResponse read for this
                // position is not used.
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the empty ad entries and, while present, the loading footer entry.
        return LovePostResponseList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (position == LovePostResponseList.size() - 1 && isLoadingAdded) {
            return LOADING;
        } else {
            // Every fourth position except 0 (4, 8, 12…) is drawn as an ad; setData and addAll put
            // an empty PostResponse at those indexes, so no post is hidden. The footer check comes
            // first, so a footer that lands on a multiple of 4 still shows as loading.
            return position % AD_DISPLAY_FREQUENCY == 0 && position != 0 ? ADS : ITEM;
        }
    }


    /**
     * Appends through add, not addAll, so no ad entry is put before the footer; the flag is set
     * first so the new last row reports LOADING when it binds.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new PostResponse());
    }

    /**
     * Clears the flag and removes whatever entry is last, relying on addLoadingFooter having
     * appended the footer there.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = LovePostResponseList.size() - 1;
        PostResponse result = getItem(position);

        if (result != null) {
            LovePostResponseList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends and notifies only the new last position, so existing rows are not rebound.
     */
    public void add(PostResponse r) {
        LovePostResponseList.add(r);
        notifyItemInserted(LovePostResponseList.size() - 1);
    }

    public void addAll(List<PostResponse> moveResults) {
        // Each item is added and notified on its own, one insertion event per item, after an
        // empty entry for the ad row when the item would land on an ad position.
        for (PostResponse result : moveResults) {
            // With 7 items, a post goes to 7; at 8, 8 % 4 == 0, so an empty entry goes to 8 and
            // the post to 9.
            if (getItemCount() % AD_DISPLAY_FREQUENCY == 0 && getItemCount() != 0) add(new PostResponse());
            add(result);
        }
    }

    /**
     * Reads the list directly, so positions holding ad entries or the footer return empty
     * PostResponse objects.
     */
    public PostResponse getItem(int position) {
        return LovePostResponseList.get(position);
    }

    /**
     * Holder for the footer row; it keeps the loadmore_progress bar that onBindViewHolder makes
     * visible.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Caches the post row's views once per holder; like_animation and imageView are the
     * SmallBangView icons whose selected state stands for the like and bookmark state of the bound
     * post.
     */
    public class SimplePostAdapterrVH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvLikeCount;
        TextView tvShareCount, tvLoveCount;
        SquareImageView postThamb;
        ImageView img_new_check, imgShare;
        TextView tvMainTitle, tvMore, tv_view;
        TextView tvDetailsBtn;
        private SmallBangView like_animation, imageView;
        LinearLayout layout_like, layout_love, layout_share;

        public SimplePostAdapterrVH(View itemView) {
            super(itemView);
            tvMainTitle = itemView.findViewById(R.id.post_title);
            tvMore = itemView.findViewById(R.id.post_more);
            tvTime = itemView.findViewById(R.id.post_time);
            tv_view = itemView.findViewById(R.id.post_view);
            tvDetailsBtn = itemView.findViewById(R.id.post_details_btn);
            like_animation = itemView.findViewById(R.id.like_animation);
            imageView = itemView.findViewById(R.id.imageViewAnimation);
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
     * Sends the like with the saved token and post type. On success it selects the icon and shows
     * likeCount; on a non-success response it calls LikeRemove with likesCount; on a network
     * failure it only logs, so the icon stays selected while the label keeps the old count.
     */
    private void addlike(SimplePostAdapterrVH simplePostAdapterrVH, AddLikeRequest like, String postType, String likeCount, String postID, String likesCount) {
        Call<MessageResponse> s = ApiClient.getPostServicesDev().addLikeEntertainment(token, postType, like);
        s.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (!response.isSuccessful()) {
                    RemoveLikeRequest like = new RemoveLikeRequest();
                    like.setPostId(postID);
                    LikeRemove(like, postType, simplePostAdapterrVH, likesCount);

                } else {
                    simplePostAdapterrVH.like_animation.setSelected(true);
                    simplePostAdapterrVH.tvLikeCount.setText(likeCount);
                    Log.e("likesMessage", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("failure", t.getLocalizedMessage());
            }
        });

    }

    /**
     * On success subtracts one from the given text, e.g. "13" shows "12", and clears the icon. A
     * non-success response or a network failure changes nothing, leaving the icon as the caller
     * last set it.
     */
    private void LikeRemove(RemoveLikeRequest like, String type, SimplePostAdapterrVH simplePostAdapterrVH, String likesCount) {

        Call<MessageResponse> message = ApiClient.getPostServicesDev().likeRemoveEntertainment(token, type, like);
        message.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {

                    int likes = Integer.parseInt(likesCount);
                    String a = "1";
                    int b = Integer.parseInt(a);
                    int fan = likes - b;
                    simplePostAdapterrVH.like_animation.setSelected(false);
                    simplePostAdapterrVH.tvLikeCount.setText(String.valueOf(fan));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });


    }

    /**
     * Works like addlike for bookmarks: success shows bookmarkCount and selects the icon, a
     * non-success response calls BookmarkRemove with the old text, and a network failure is only
     * logged.
     */
    private void AddBookmarks(SimplePostAdapterrVH simplePostAdapterrVH, BookmarkRequest bookmarkAddRequest, final String postType, final String bookmarkCount, final String postID, final String likesCount) {

        Call<BookmarkResponse> saveResponseCall = ApiClient.getPostServicesDev().BookmarkAdd(token, postType, bookmarkAddRequest);
        saveResponseCall.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (!response.isSuccessful()) {
                    BookmarkRequest bookmarkAddRequest = new BookmarkRequest();
                    bookmarkAddRequest.setPostId(postID);

                    BookmarkRemove(bookmarkAddRequest, simplePostAdapterrVH, postType, likesCount);
                } else {
                    simplePostAdapterrVH.tvLoveCount.setText(bookmarkCount);
                    simplePostAdapterrVH.imageView.setSelected(true);
                    Log.e("likesMessage", response.body().getUserId());
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                Log.e("failure", t.getLocalizedMessage());
            }
        });

    }

    /**
     * Works like LikeRemove for bookmarks: only a successful response lowers the given count by
     * one and clears the bookmark icon.
     */
    private void BookmarkRemove(BookmarkRequest bookmark, SimplePostAdapterrVH simplePostAdapterrVH, String postType, String likeCount) {

        Call<BookmarkResponse> message = ApiClient.getPostServicesDev().BookmarkRemove(token, postType, bookmark);
        message.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {

                    int likes = Integer.parseInt(likeCount);
                    String a = "1";
                    int b = Integer.parseInt(a);
                    int fan = likes - b;
                    simplePostAdapterrVH.imageView.setSelected(false);
                    simplePostAdapterrVH.tvLoveCount.setText(String.valueOf(fan));
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });


    }

    /**
     * Builds a new interstitial on each call and starts loading it; from there the listener drives
     * the flow: onAdLoaded shows the ad, and the post opens either after dismissal or after a load
     * error.
     */
    private void showInterstitialAds(final String postType, String subCategory, String category, final String id) {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Resetting to 3 means the next two taps on "entertainconvpost" posts open
                // directly before an ad is tried again.
                Common.ECONVAADS = 3;
                Intent intent = new Intent(context, EntertainConvaViewPagerActivity.class);
                intent.putExtra("postId", id);
                context.startActivity(intent);

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback

                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());

                // The post still opens when the ad fails, but the counter is not reset, so it
                // stays at 1 and the next tap tries an interstitial again.
                Intent intent = new Intent(context, EntertainConvaViewPagerActivity.class);
                intent.putExtra("postId", id);
                context.startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown only if this field still holds a loaded ad; any Throwable from
                // show() is caught and dropped.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // Show the ad
                    try {
                        interstitialAd.show();
                    } catch (Throwable e) {

                    }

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

        if (interstitialAd != null) {
            try {
                // Loading is asynchronous; any Throwable from loadAd is caught and dropped, and in
                // that case no listener callback is expected to open the post.
                interstitialAd.loadAd();
            } catch (Throwable e) {

            }

        }

    }

}
