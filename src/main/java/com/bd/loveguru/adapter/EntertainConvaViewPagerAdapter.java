/*
 * Shows a list of posts as full pages, each holding an image, a description, like, bookmark, share
 * and copy controls, and three two-column suggestion grids. Every bind loads the image, starts a
 * fetch of the post detail that fills the description and grids, and wires click handlers that
 * call the post service. Like and bookmark clicks flip the icon at once, and the helper methods
 * set the final icon and count once the server answers. setData must supply the list before the
 * adapter is used, because getItemCount reads it directly. The service, clipboard, content and
 * suggestion fields are shared by all holders and are overwritten by each bind or detail response.
 */
package com.bd.loveguru.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.ContentPost;
import com.bd.loveguru.model.LoveTipsPostView;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.OtherContent;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.model.RandomContent;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.model.SimilarContent;
import com.bd.loveguru.utils.SquareImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Each item is one page built from the same layout, and the holder's views are reused across pages
 * as the RecyclerView recycles them.
 */
public class EntertainConvaViewPagerAdapter extends RecyclerView.Adapter<EntertainConvaViewPagerAdapter.PostImageviewHolder> {

    /**
     * Stays null until setData runs, and getItemCount, getItem and onBindViewHolder all read it
     * without a null check.
     */
    private List<PostResponse> imasgesliderlist;
    private ApiService apiService;
    /**
     * Sent with the detail, like, unlike, bookmark and unbookmark calls, but not with the share
     * call.
     */
    private String token;
    /**
     * Called only from the holder's image click, and only when it is not null.
     */
    private ItemClickListener mClickListener;
    private Context context;
    private Common common = new Common();
    private String TAG = "post";
    private ClipData myClip;
    /**
     * Reassigned on every bind from the context's system service, and read later by the copy click
     * handler.
     */
    private ClipboardManager myClipboard;

    /**
     * Replaced by each requestingads call, and the load callback shows whatever instance this
     * field holds when the load finishes.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * This field and the list and adapter fields below are rewritten by every successful detail
     * response, so they hold the latest answer from any page rather than the data of one holder.
     */
    private ContentPost content;
    private List<SimilarContent> similarContentList;
    private ContentEntertainAdapter similarAdapter;
    private List<RandomContent> randomContentList;
    private ContentEntertainAdapter randomAdapter;
    private List<OtherContent> otherContentList;
    private ContentEntertainAdapter otherAdapter;

    List<NativeAd> mAdItems;
    /**
     * The context is used to inflate pages, build toasts, start the share chooser, create grid
     * layouts and create interstitial ads.
     */
    public EntertainConvaViewPagerAdapter(Context context) {
        this.context = context;

        mAdItems = new ArrayList<>();
    }

    /**
     * Keeps a reference to the given list without copying it, and does not notify observers, so
     * the caller must refresh the adapter if it is already attached.
     */
    public void setData(List<PostResponse> imasgesliderlist, String token) {
        this.imasgesliderlist = imasgesliderlist;
        this.token = token;
    }

    @NonNull
    @Override
    public PostImageviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the new view unattached, because the RecyclerView
        // adds it to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_lovetips_post_view_pager_item, parent, false);
        return new PostImageviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostImageviewHolder holder, int position) {

        // Both the service and the clipboard are fetched again on each bind and stored in fields
        // that all holders share.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                final PostResponse galleries = imasgesliderlist.get(position);
                 // fit() waits for the image view to be measured and scales the image to its size,
                 // and the placeholder shows until the image loads.
                 Picasso.get()
                                .load(galleries.getImage())
                                .placeholder(R.drawable.load)
                                .fit()
                                .into(holder.postimage);


        // These snapshots are taken once per bind, without the user's own like or bookmark. Every
        // later like or bookmark toggle on this page computes its displayed count from them, not
        // from the current text in the view.
        final String getTotalLikes = String.valueOf(galleries.getLikes() - (galleries.isLiked() ? 1 : 0));
        // For example, a post with 12 likes that the user already liked gives "11", and a post
        // with 5 bookmarks that the user has not bookmarked gives "5".
        final String getTotalBookmark = String.valueOf(galleries.getBookmarks() - (galleries.isBookmarked() ? 1 : 0));

                // Each bind fetches the post detail again. A non-success response shows a toast,
                // and a failure is ignored, which leaves the description empty and the suggestion
                // grids as they were. An answer for a holder since bound to another page is dropped.
                holder.description.setText(null);
                // The token and the post id select the detail, and the callback runs later on the
                // main thread, after the rest of this bind has finished.
                apiService.viewEntertainConvaPost(token,galleries.get_id()).enqueue(new Callback<LoveTipsPostView>() {
                    @Override
                    public void onResponse(Call<LoveTipsPostView> call, Response<LoveTipsPostView> response) {
                        if (holder.getAdapterPosition() != position) return;
                        if (response.isSuccessful()) {

                            LoveTipsPostView postView = response.body();

                            // response.body() is read without a null check on the successful path.
                            content = postView.getContent();

                            holder.description.setText(content.getDescription());

                            similarContentList = postView.getSimilarContent();
                            similarAdapter = new ContentEntertainAdapter(context);
                            // Each grid gets a new adapter and a new two-column layout manager on
                            // each response, and the tags "s", "r" and "o" go to three separate
                            // setters.
                            holder.similarRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                            similarAdapter.setsData(similarContentList,"s");
                            holder.similarRecyclerview.setAdapter(similarAdapter);

                            randomAdapter = new ContentEntertainAdapter(context);
                            randomContentList = postView.getRandomContent();
                            holder.randomRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                            randomAdapter.setrData(randomContentList,"r");
                            holder.randomRecyclerview.setAdapter(randomAdapter);

                            otherAdapter = new ContentEntertainAdapter(context);
                            otherContentList = postView.getOtherContent();
                            holder.otherRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                            otherAdapter.setoData(otherContentList,"o");
                            holder.otherRecyclerview.setAdapter(otherAdapter);
                        }
                        else {
                            Toast.makeText(context,"failed",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoveTipsPostView> call, Throwable t) {

                    }
                });

        // Unlike the snapshots above, these counts include the user's own like and bookmark, so an
        // unchanged page shows the server totals.
        holder.tvLikeCount.setText(String.valueOf(galleries.getLikes()));
        holder.tvLoveCount.setText(String.valueOf(galleries.getBookmarks()));
        holder.tvShareCount.setText(String.valueOf(galleries.getShares()));

        // The selected state stands for "liked", and the click handler reads it back to choose
        // between adding and removing.
        if (galleries.isLiked()){
                holder.like_animation.setSelected(true);
            }else {
                holder.like_animation.setSelected(false);
            }

        if(galleries.isBookmarked()){
                holder.love_animation.setSelected(true);
            }else {
                holder.love_animation.setSelected(false);
            }

        holder.like_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected heart means the page is liked, so the click takes the removal path
                // and clears the heart before the server answers.
                if (holder.like_animation.isSelected()){
                        holder.like_animation.setSelected(false);
                        RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                        removeLikeRequest.setPostId(galleries.get_id());
                        // Passing the bind-time total without the user's like means a successful
                        // removal shows e.g. 11 for a page bound liked with 12.
                        LikeRemove(removeLikeRequest,galleries.getType(),holder,getTotalLikes);

                    }else {
                        // The icon is selected and animated straight away, while the count only
                        // changes after a successful response.
                        holder.like_animation.setSelected(true);
                        holder.like_animation.likeAnimation();
                        // Integer.parseInt("1") is just 1, so with a snapshot of "11" the count
                        // shown on success is "12".
                        int i_likeCount=Integer.parseInt(getTotalLikes)+ Integer.parseInt("1");
                        AddLikeRequest req = new AddLikeRequest();
                        req.setPostId(galleries.get_id());
                        addlike(holder,req,galleries.getType(),String.valueOf(i_likeCount),galleries.get_id(),getTotalLikes);
                    }
            }
        });

        holder.love_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A bookmark works the same way as a like, but uses the bookmark snapshot and the
                // bookmark service calls.
                if (holder.love_animation.isSelected()){
                        holder.love_animation.setSelected(false);
                        BookmarkRequest remBookmark=new BookmarkRequest();
                        remBookmark.setPostId(galleries.get_id());
                        BookmarkRemove(remBookmark,holder,galleries.getType(),getTotalBookmark);
                    }else {
                        holder.love_animation.setSelected(true);
                        holder.love_animation.likeAnimation();
                        // With 5 bookmarks and none from the user, the snapshot is "5" and a
                        // successful add shows "6".
                        int i_bookmarkCount=Integer.parseInt(getTotalBookmark)+ Integer.parseInt("1");
                        BookmarkRequest addBookmark=new BookmarkRequest();
                        addBookmark.setPostId(galleries.get_id());
                        AddBookmarks(holder,addBookmark,galleries.getType(),String.valueOf(i_bookmarkCount),galleries.get_id(),getTotalBookmark);
                    }
            }
        });

        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is recorded by post type and id, and no token is sent.
                ApiClient.getPostServicesDev().addShareEntertainPost(galleries.getType(), galleries.get_id())
                        .enqueue(new Callback<ShareResponse>() {
                            @Override
                            public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                if (response.isSuccessful()) {
                                    ShareResponse message = response.body();
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    // The shared text is the description from the share response,
                                    // not the text shown in the page.
                                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.getDescription());
                                    context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                                    // The count is built from the bind-time share total, so with 3
                                    // shares every later share on the same bind shows 4.
                                    int ishare = galleries.getShares() + 1;
                                    holder.tvShareCount.setText(String.valueOf(ishare));
                                } else {
                                    common.showToastMessageS(context, "No Share this data", 2);
                                }

                            }

                            @Override
                            public void onFailure(Call<ShareResponse> call, Throwable t) {
                                common.showToastMessageS(context, "Please check your internet connection!", 3);
                            }
                        });
            }
        });

        holder.layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the description view shows, which stays empty until the detail
                // response for this page has arrived.
                myClip = ClipData.newPlainText("text", holder.description.getText());
                myClipboard.setPrimaryClip(myClip);

                MDToast.makeText(context, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                if (BuildConfig.DEBUG) {
                    AdSettings.setTestMode(false);
                }
                // Every copy click starts a new interstitial request, on top of any earlier one.
                requestingads();
            }
        });

    }

    @Override
    public int getItemCount() {
        // setData must have been called before this, or the null list throws.
        return imasgesliderlist.size();

    }

        public void requestingads() {
        // Each call builds a new ad object for the fixed placement string and replaces the field.
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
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
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // The ad is shown as soon as it loads instead of being kept for later.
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
        // Loading runs in the background, and its result arrives only through the listener set
        // above.
        interstitialAd.loadAd();
    }

    /**
     * Performs no bounds check, so a position outside the list throws IndexOutOfBoundsException.
     */
    public PostResponse getItem(int position) {
        return imasgesliderlist.get(position);
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * likesCount is the new count to show on success, and LikesCount is the bind snapshot used for
     * rollback. A non-success response sends a removal request, whose success clears the heart and
     * shows the snapshot. A network failure is only logged, so the heart stays selected with the
     * old count.
     */
    private void addlike(@NonNull final PostImageviewHolder holder, AddLikeRequest req, String getType, String likesCount, String postID,String LikesCount) {
        ApiClient.getPostServicesDev().addLikeEntertainment(token, getType, req)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (!response.isSuccessful()) {
                            RemoveLikeRequest removeLikeRequest=new RemoveLikeRequest();
                            removeLikeRequest.setPostId(postID);
                            // For example, with a snapshot of "11" and a rejected add, a
                            // successful rollback shows "11" again and clears the heart.
                            LikeRemove(removeLikeRequest,getType,holder,LikesCount);
                        } else {
                                holder.like_animation.setSelected(true);
                                holder.tvLikeCount.setText(likesCount);
                                // The success message from the body is logged at error level.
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
     * A successful response clears the heart and shows the given count. A non-success or failed
     * response changes nothing, so the heart keeps whatever state the click set.
     */
    private void LikeRemove(RemoveLikeRequest removeLikeRequest, String getType, PostImageviewHolder holder, String likesCount) {
        ApiClient.getPostServicesDev().likeRemoveEntertainment(token, getType, removeLikeRequest)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()) {
                            holder.like_animation.setSelected(false);
                                Log.e("likesMessage", response.body().getMessage());

                                // Parsing and then formatting again gives the same digits for a
                                // numeric string, and any non-numeric count would throw
                                // NumberFormatException here.
                                holder.tvLikeCount.setText(String.valueOf(Integer.parseInt(likesCount)));
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * bookmark is the count to show on success, and bookmarkCount is the bind snapshot passed on
     * to the removal used as rollback when the server rejects the add.
     */
    private void AddBookmarks(PostImageviewHolder holder, BookmarkRequest request, String getType, String bookmark,String getPostID,String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkAdd(token, getType, request)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (!response.isSuccessful()) {
                            BookmarkRequest remBookmark = new BookmarkRequest();
                            remBookmark.setPostId(getPostID);
                            BookmarkRemove(remBookmark, holder, getType, bookmarkCount);
                        } else {
                                holder.tvLoveCount.setText(bookmark);
                                // The text is set before the icon, the reverse of the order in
                                // addlike, and both end in the same state.
                                holder.love_animation.setSelected(true);
                                BookmarkResponse message = response.body();
                                // Logs the user id from the response body, which is read without a
                                // null check.
                                Log.e("likesMessage", message.getUserId());
                            }
                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                        Log.e("failure", t.getLocalizedMessage());
                    }
                });
    }


    /**
     * Only a successful response changes the view, by clearing the icon and showing the snapshot
     * count. A rejected or failed call leaves the page as the click left it.
     */
    private void BookmarkRemove(BookmarkRequest bookmarkRequest, PostImageviewHolder holder, String getType, String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkRemove(token, getType, bookmarkRequest)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (response.isSuccessful()) {
                            holder.love_animation.setSelected(false);
                                holder.tvLoveCount.setText(bookmarkCount);
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Looks up every view of the page layout once, so each bind reuses these references. Only the
     * image registers this holder as its click listener.
     */
    public class PostImageviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SquareImageView postimage;
        private Button donwload;
        private ImageView copy1,copy2,copy3;
        private TextView description,tvLikeCount,tvLoveCount,tvShareCount,tvCopyCount;
        private SmallBangView like_animation;
        private SmallBangView love_animation;
        private ImageView imgShare,imgCopy;
        private LinearLayout layout_share,layout_copy;
        private TextView tag1,tag2,tag3,tag4,tag5;
        private RecyclerView similarRecyclerview,randomRecyclerview,otherRecyclerview;


        public PostImageviewHolder(@NonNull View itemView) {
            super(itemView);

            postimage = itemView.findViewById(R.id.img_post);
            donwload = itemView.findViewById(R.id.btn_download);
            copy1 = itemView.findViewById(R.id.img_copy1);
            copy2=itemView.findViewById(R.id.img_copy2);
            copy3=itemView.findViewById(R.id.img_copy3);
            description = itemView.findViewById(R.id.postText);
            like_animation=itemView.findViewById(R.id.like_animation);
            love_animation=itemView.findViewById(R.id.love_animation);
            imgShare = itemView.findViewById(R.id.post_share);
            imgCopy = itemView.findViewById(R.id.post_copy);
            tvLikeCount = itemView.findViewById(R.id.post_like_count);
            tvLoveCount = itemView.findViewById(R.id.post_love_count);
            tvShareCount = itemView.findViewById(R.id.post_share_count);
            tvCopyCount = itemView.findViewById(R.id.post_copy_count);
            layout_share = itemView.findViewById(R.id.share_layout);
            layout_copy = itemView.findViewById(R.id.copy_layout);

            similarRecyclerview = itemView.findViewById(R.id.suggest_similar_recycler);
            randomRecyclerview = itemView.findViewById(R.id.suggest_random_recycler);
            otherRecyclerview = itemView.findViewById(R.id.suggest_others_recycler);

            tag1 = itemView.findViewById(R.id.tag1);
            tag2 = itemView.findViewById(R.id.tag2);
            tag3 = itemView.findViewById(R.id.tag3);
            tag4 = itemView.findViewById(R.id.tag4);
            tag5 = itemView.findViewById(R.id.tag5);
            // Only this image forwards clicks to the adapter's item listener, and the like,
            // bookmark, share and copy controls get their listeners during each bind.
            postimage .setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not bound
            // to an item, and that value is passed on as it is.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }


    }

}
