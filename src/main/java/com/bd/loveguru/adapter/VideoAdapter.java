/*
 * Renders a paged feed of video posts in which positions 4, 8, 12… are native ad rows and an
 * optional last entry is a loading spinner. Posts, ad rows and the footer share one list, with
 * blank entries at ad and footer positions. getItemViewType picks each row's type only from its
 * position and the footer flag, so setData and addAll must keep blank entries at those positions.
 * A post row draws its thumbnail and counts and wires the like, bookmark and share buttons to
 * network calls. Those calls use the token read from shared preferences when holders are created,
 * and successful replies update both the row and the post model. Ad rows take ads from the ads
 * manager and cache them by ad-row index.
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

import com.bd.loveguru.Activity.VideoViewActivity;
import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.R;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.model.VideoPostResponse;
import com.bd.loveguru.viewHolder.UnifiedfbHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Feed of video posts mixing three row types in one list: video rows, native ad rows and a
 * trailing loading row. Ad rows hold an empty entry put in between the posts by setData and
 * addAll, so every post is drawn as a video row.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "ConvaPostAds";
    /**
     * Replaced by the parent's or item view's context on each create and bind; used to start
     * activities and to build the ad options view.
     */
    private Context context;
    /**
     * Single backing list for all row types, so a position in this list is the adapter position;
     * ad and footer rows occupy blank entries in it.
     */
    private List<VideoPostResponse> videoPostResponseList;
    private InterstitialAd interstitialAd;

    /**
     * Starts with an empty list, so getItemCount is 0 until data arrives; the ads manager stays
     * null until setData is called.
     */
    public VideoAdapter(Context context) {
        this.context = context;
        this.videoPostResponseList = new LinkedList<>();
        mAdItems = new ArrayList<>();
    }

    /**
     * Session token sent with every like and bookmark call. It is filled in onCreateViewHolder
     * from shared preferences and stays null until then, or while the keys are absent.
     */
    private String token;
    private String currentUserID;


    /**
     * Keeps the caller's list reference, so later add and remove calls change that same list. An
     * empty entry is first put in at every ad position (4, 8, 12…) that a post follows, so the ad
     * rows come between the posts instead of hiding them. No change notification is sent here. The
     * ads manager must be set before any ad row is bound.
     */
    public void setData(List<VideoPostResponse> videoPostResponseList, NativeAdsManager nativeAdsManager) {
        // The size is read again on each pass, so inserts extend the loop. With 10 posts, blanks
        // go in at 4 and 8 (size 12) and the loop stops at 12. With exactly 4 posts none is added,
        // because no post follows position 4.
        for (int i = AD_DISPLAY_FREQUENCY; i < videoPostResponseList.size(); i += AD_DISPLAY_FREQUENCY) {
            videoPostResponseList.add(i, new VideoPostResponse());
        }
        this.videoPostResponseList = videoPostResponseList;
        this.nativeAdsManager = nativeAdsManager;
    }

    /**
     * Row type codes returned by getItemViewType and switched on in both create and bind.
     */
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    /**
     * Ads already shown, in ad-row order: index k belongs to the row at position 4·(k+1).
     */
    List<NativeAd> mAdItems;
    NativeAdsManager nativeAdsManager;
    private static final int ADS = 2;
    /**
     * While set, the last position is reported as LOADING whatever its index.
     */
    private boolean isLoadingAdded = false;
    /**
     * Ad spacing shared by setData, addAll, getItemViewType and the ad cache index.
     */
    private static final int AD_DISPLAY_FREQUENCY = 4;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ADS:
                // Ad rows return right away, so creating one skips the preference read below.
                NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_unit, parent, false);
                return new UnifiedfbHolder(nativeAdLayout);
            case ITEM:
                View videoView = layoutInflater.inflate(R.layout.row_youtube_video, parent, false);
                viewHolder = new VideoAdapterVH(videoView);
                break;
            case LOADING:
                View loadingView = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;

        }

        // Credentials are read only when both keys exist; otherwise the fields keep whatever
        // earlier holder creation loaded.
        this.context = parent.getContext();
        SharedPreferences sharedPreferences = parent.getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fetched before the type switch; for ad and footer rows this is a blank entry that is
        // never read.
        VideoPostResponse videoPostResponse = videoPostResponseList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM:

                VideoAdapterVH vh = (VideoAdapterVH) holder;

                vh.tv_post_title.setText(videoPostResponse.getTitle());

                vh.tvLikeCount.setText(String.valueOf(videoPostResponse.getLikes()));
                vh.tvLoveCount.setText(String.valueOf(videoPostResponse.getBookmarks()));
                vh.tvShareCount.setText(String.valueOf(videoPostResponse.getShares()));


                context = holder.itemView.getContext();
                // The thumbnail is the YouTube maxresdefault image for the post's video id,
                // resized to 500×400 with a placeholder shown while it loads.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load))
                        .load("https://i.ytimg.com/vi/" + videoPostResponse.getVid() + "/maxresdefault.jpg")
                        .into(vh.postThamb);

                // Selection follows the post model, so a recycled row shows the like and bookmark
                // state stored by earlier successful calls.
                if (videoPostResponse.getIsLiked()) {
                    vh.like_animation.setSelected(true);
                } else {
                    vh.like_animation.setSelected(false);
                }
                if (videoPostResponse.getIsBookmarked()) {
                    vh.love_animation.setSelected(true);
                } else {
                    vh.love_animation.setSelected(false);
                }

                // Either category opens VideoViewActivity with the post id and the video id as
                // extras.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (videoPostResponse.getCategory().equals("promotionvideo")) {

                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("postId", videoPostResponse.getId());
                            intent.putExtra("vid", videoPostResponse.getVid());
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("postId", videoPostResponse.getId());
                            intent.putExtra("vid", videoPostResponse.getVid());
                            context.startActivity(intent);
                        }
                    }
                });

                vh.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selected means liked: the button is unselected at once, and LikeRemove
                        // gets the count text currently shown.
                        if (vh.like_animation.isSelected()) {

                            vh.like_animation.setSelected(false);
                            RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                            removeLikeRequest.setPostId(videoPostResponse.getId());
                            LikeRemove(removeLikeRequest, videoPostResponse.getType(), vh, vh.tvLikeCount.getText().toString(), videoPostResponse);
                        } else {
                            vh.like_animation.setSelected(true);
                            vh.like_animation.likeAnimation();
                            // The new count comes from the displayed text, e.g. "12" becomes 13.
                            // The old text is passed as well, for addlike's non-2xx path.
                            int numberAfterCount = Integer.parseInt(vh.tvLikeCount.getText().toString()) + Integer.parseInt("1");

                            AddLikeRequest likeTipsRequest = new AddLikeRequest();
                            likeTipsRequest.setPostId(videoPostResponse.getId());
                            addlike(vh, likeTipsRequest, videoPostResponse.getType(), String.valueOf(numberAfterCount), videoPostResponse.getId(), vh.tvLikeCount.getText().toString(), videoPostResponse);
                        }

                    }
                });
                vh.love_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mirrors the like toggle, using the bookmark count and the bookmark
                        // endpoints.
                        if (vh.love_animation.isSelected()) {
                            vh.love_animation.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(videoPostResponse.getId());
                            BookmarkRemove(bookmarkRequest, vh, videoPostResponse.getType(), vh.tvLoveCount.getText().toString(), videoPostResponse);

                        } else {
                            vh.love_animation.setSelected(true);
                            vh.love_animation.likeAnimation();
                            int numberAfterCount = Integer.parseInt(vh.tvLoveCount.getText().toString()) + Integer.parseInt("1");

                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(videoPostResponse.getId());
                            AddBookmarks(vh, bookmarkRequest, videoPostResponse.getType(), String.valueOf(numberAfterCount), videoPostResponse.getId(), vh.tvLoveCount.getText().toString(), videoPostResponse);

                        }
                    }
                });

                vh.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The share is recorded first. Only a successful reply opens the chooser
                        // with the video's watch link and shows the model's share count plus one,
                        // which is not written back to the post. A failure does nothing.
                        ApiClient.getPostServices()
                                .addShareLoveTips(videoPostResponse.getType(), videoPostResponse.getId())
                                .enqueue(new Callback<ShareResponse>() {
                                    @Override
                                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                        if (response.isSuccessful()) {
                                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + videoPostResponse.getVid());
                                            context.startActivity(Intent.createChooser(sharingIntent, "Share..."));
                                            vh.tvShareCount.setText(String.valueOf(videoPostResponse.getShares() + 1));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ShareResponse> call, Throwable t) {

                                    }
                                });
                    }
                });

                break;
            case ADS:
                NativeAd nativeAdNew;
                // Ads are cached by position / 4 - 1, the first ad row (position 4) at index 0:
                // position 8 maps to index 1 and reuses a cached ad only when at least 2 are held.
                // Otherwise the manager supplies the next ad. It is cached only if non-null and
                // still valid, but an invalid one is still shown this time.
                if (mAdItems.size() > (position / AD_DISPLAY_FREQUENCY - 1)) {
                    nativeAdNew = mAdItems.get(position / AD_DISPLAY_FREQUENCY - 1);
                } else {
                    nativeAdNew = nativeAdsManager.nextNativeAd();
                    if (nativeAdNew != null && nativeAdNew.isAdInvalidated() == false)
                        mAdItems.add(nativeAdNew);
                }

                // Holders are recycled, so the ad options view from a previously bound ad is
                // removed before a new one is added.
                UnifiedfbHolder nativeAdviewholder = (UnifiedfbHolder) holder;
                nativeAdviewholder.adChoicesContainer.removeAllViews();
                // With no ad available, filling the views and registering clicks are both skipped.
                if (nativeAdNew != null) {

                    nativeAdviewholder.tvAdTitle.setText(nativeAdNew.getAdvertiserName());
                    nativeAdviewholder.tvAdBody.setText(nativeAdNew.getAdBodyText());
                    nativeAdviewholder.tvAdSponsoredLabel.setText("Sponsored");
                    nativeAdviewholder.tvAdSocialContext.setText(nativeAdNew.getAdSocialContext());
                    nativeAdviewholder.btnCallToAction.setText(nativeAdNew.getAdCallToAction());

                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    nativeAdviewholder.btnCallToAction.setVisibility(nativeAdNew.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAdNew, nativeAdviewholder.nativeAdLayout);
                    nativeAdviewholder.adChoicesContainer.addView(adOptionsView, 0);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdviewholder.mvAdIcon);
                    clickableViews.add(nativeAdviewholder.mvAdMedia);
                    clickableViews.add(nativeAdviewholder.btnCallToAction);
                    // Registers the layout with the ad, so clicks on the icon, the media view and
                    // the call-to-action button go to the ad.
                    nativeAdNew.registerViewForInteraction(nativeAdviewholder.nativeAdLayout, nativeAdviewholder.mvAdMedia, nativeAdviewholder.mvAdIcon, clickableViews);
                }
                break;
            case LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videoPostResponseList == null ? 0 : videoPostResponseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so a footer at an ad position still shows as LOADING;
        // position 0 is never an ad. E.g. with 9 entries and the footer on, position 4 is ADS, 8
        // is LOADING and the rest are ITEM.
        return (position == videoPostResponseList.size() - 1 && isLoadingAdded) ? LOADING : position % AD_DISPLAY_FREQUENCY == 0 && position != 0 ? ADS : ITEM;
    }

    /**
     * The flag is set before the insert, so the new last position binds as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new VideoPostResponse());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Takes the last entry to be the footer added by addLoadingFooter; the flag is cleared
        // first, so no position reports LOADING any more.
        int position = videoPostResponseList.size() - 1;
        VideoPostResponse result = getItem(position);

        // The footer entry is a non-null blank object, so this check passes for it.
        if (result != null) {
            videoPostResponseList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void add(VideoPostResponse r) {
        videoPostResponseList.add(r);
        // Notifies only the appended position, which is the new last index.
        notifyItemInserted(videoPostResponseList.size() - 1);
    }

    /**
     * Inserts one item at a time, each with its own notification, so rows appear in list order. An
     * item that would land on an ad position comes after an empty entry for the ad row.
     */
    public void addAll(List<VideoPostResponse> moveResults) {
        for (VideoPostResponse result : moveResults) {
            // E.g. with 8 entries the next index, 8, is an ad position, so a blank goes there and
            // the post lands at 9.
            if (getItemCount() % AD_DISPLAY_FREQUENCY == 0 && getItemCount() != 0) add(new VideoPostResponse());
            add(result);
        }
    }

    public VideoPostResponse getItem(int position) {
        return videoPostResponseList.get(position);
    }

    /**
     * Holder for a post row; the selected flag of its two animated buttons holds the liked and
     * bookmarked state.
     */
    public class VideoAdapterVH extends RecyclerView.ViewHolder {

        ImageView postThamb;
        ImageView imgShare;
        TextView tv_post_title;
        TextView tvLikeCount;
        TextView tvLoveCount;
        TextView tvShareCount;
        private SmallBangView like_animation, love_animation;
        LinearLayout layout_like, layout_love, layout_share;

        public VideoAdapterVH(@NonNull View itemView) {
            super(itemView);

            tv_post_title = itemView.findViewById(R.id.tv_post_title);
            tvLikeCount = itemView.findViewById(R.id.post_like_count);
            tvLoveCount = itemView.findViewById(R.id.post_love_count);
            tvShareCount = itemView.findViewById(R.id.post_share_count);
            like_animation = itemView.findViewById(R.id.like_animation);
            love_animation = itemView.findViewById(R.id.love_animation);
            imgShare = itemView.findViewById(R.id.post_share);
            postThamb = itemView.findViewById(R.id.img_post);
            layout_like = itemView.findViewById(R.id.like_layout);
            layout_love = itemView.findViewById(R.id.love_layout);
            layout_share = itemView.findViewById(R.id.share_layout);
        }
    }

    /**
     * Holder for the footer row, which shows a progress spinner.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    //add likes
    private void addlike(VideoAdapterVH vh, AddLikeRequest likeTipsRequest, String type, String likeNumber, String postID, String likesCount, VideoPostResponse post) {

        // A non-2xx reply sends a remove request carrying the count shown before the click. A
        // transport failure is only logged, and the button stays selected with the old count.
        // A success is also kept in the post, so the row shows it when it is bound again.
        ApiClient.getPostServicesDev().addlike(token, type, likeTipsRequest)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (!response.isSuccessful()) {
                            RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                            removeLikeRequest.setPostId(postID);
                            LikeRemove(removeLikeRequest, type, vh, likesCount, post);
                        } else {
                            vh.like_animation.setSelected(true);
                            vh.tvLikeCount.setText(likeNumber);
                            post.setIsLiked(true);
                            post.setLikes(Integer.parseInt(likeNumber));

                            Log.e("likesMessage", response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        Log.e("failure", String.valueOf(t.getLocalizedMessage()));
                    }
                });
    }


    //likes remove
    private void LikeRemove(RemoveLikeRequest removeLikeRequest, String type, VideoAdapterVH vh, String likesCount, VideoPostResponse post) {

        // On success the count is the passed text minus one, e.g. "13" becomes 12, written to both
        // the row and the post. A non-2xx reply or a failure leaves the row as the click left it.
        ApiClient.getPostServicesDev().likeRemove(token, type, removeLikeRequest)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            int numberAfterCount = Integer.parseInt(likesCount) - Integer.parseInt("1");
                            vh.like_animation.setSelected(false);
                            vh.tvLikeCount.setText(String.valueOf(numberAfterCount));
                            post.setIsLiked(false);
                            post.setLikes(numberAfterCount);
                        }

                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {

                    }
                });

    }


    //Add BookMark
    private void AddBookmarks(VideoAdapterVH vh, BookmarkRequest addBookmarkRequest, String type, String bCounts, String getPostID, String bookmarkCount, VideoPostResponse post) {

        // As in addlike, a non-2xx reply triggers BookmarkRemove with the count shown before the
        // click. A success stores the new count and the bookmarked flag in both the row and the
        // post, and a transport failure is only logged.
        ApiClient.getPostServicesDev().BookmarkAdd(token, type, addBookmarkRequest)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (!response.isSuccessful()) {
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkRequest, vh, type, bookmarkCount, post);

                        } else {
                            vh.tvLoveCount.setText(bCounts);
                            vh.love_animation.setSelected(true);
                            post.setIsBookmarked(true);
                            post.setBookmarks(Integer.parseInt(bCounts));

                            Log.e("likesMessage", response.body().getUserId());
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                        Log.e("failure", String.valueOf(t.getLocalizedMessage()));
                    }
                });
    }

    //remove bookmarks

    private void BookmarkRemove(BookmarkRequest bookmarkRequest, VideoAdapterVH vh, String type, String Count, VideoPostResponse post) {

        // On success, subtracts one from the passed count and clears the bookmarked flag in both
        // the row and the post; other outcomes change nothing.
        ApiClient.getPostServicesDev().BookmarkRemove(token, type, bookmarkRequest)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (response.isSuccessful()) {
                            int numberAfterCount = Integer.parseInt(Count) - Integer.parseInt("1");
                            vh.love_animation.setSelected(false);
                            vh.tvLoveCount.setText(String.valueOf(numberAfterCount));
                            post.setIsBookmarked(false);
                            post.setBookmarks(numberAfterCount);
                        }

                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                    }
                });

    }

}
