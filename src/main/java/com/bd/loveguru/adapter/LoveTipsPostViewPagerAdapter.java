/*
 * Binds one full-page post per item. Each bind loads the post image with Picasso, shows the list
 * item's counts and like and bookmark states, and sends a viewPost request whose answer fills the
 * description, toolbar title, "more" link and three two-column suggestion grids. Like and bookmark
 * taps flip the toggle at once and then call the add or remove endpoint; the count text changes
 * only when a response succeeds, and an unsuccessful add is answered with a remove that restores
 * the base count. Share first records the share on the server, and copy puts the fetched
 * description on the clipboard and then requests an interstitial ad. setData must run before the
 * adapter is used, since binding and getItemCount read its list.
 */
package com.bd.loveguru.adapter;

import android.app.Activity;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.LoveTipsSubCategoryActivity;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Many fields below (apiService, clipboard, suggestion adapters and lists, title strings,
 * interstitialAd) are overwritten on every bind or response, so they hold the values of the most
 * recently bound or answered page, not of any particular page.
 */
public class LoveTipsPostViewPagerAdapter extends RecyclerView.Adapter<LoveTipsPostViewPagerAdapter.PostImageviewHolder> {

    /**
     * Set only by setData; getItemCount and onBindViewHolder index it directly, so it must be
     * non-null before the adapter is attached.
     */
    private List<PostResponse> imasgesliderlist;
    private Context context;
    private LoveTipsPostViewPagerAdapter.ItemClickListener mClickListener;
    /**
     * myClip is rebuilt on each copy tap; myClipboard is fetched again on each bind.
     */
    private ClipData myClip;
    private ClipboardManager myClipboard;

    /**
     * Fresh adapters are created on each successful viewPost response; these fields keep only the
     * latest ones.
     */
    private ContentPostAdapter similarAdapter, randomAdapter;
    private ContentPostAdapter otherAdapter;
    /**
     * Passed as the first argument of viewPost, like and bookmark calls; the share call does not
     * use it.
     */
    private String token;
    private ApiService apiService;
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Read from the latest viewPost response and used only to build the toolbar title.
     */
    private String categoryfortitle, subcategoryfortitle;
    private Common common = new Common();
    /**
     * Replaced by each requestingads call; onAdLoaded shows whatever ad this field holds at that
     * moment.
     */
    private InterstitialAd interstitialAd ;
    private AdView adView;
    private String TAG = "post";


    public LoveTipsPostViewPagerAdapter(Context context) {
        this.context = context;

    }


  /**
   * Sends no change notification, so a caller replacing the list on an attached adapter must
   * notify it separately.
   */
  public void setData(List<PostResponse> imasgesliderlist,String token){
      this.imasgesliderlist = imasgesliderlist;
      this.token = token;
  }
    public class PostImageviewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView postimage,imgShare,imgCopy,copy1, copy2,copy3;
        private  Button donwload;
        private TextView description, more;
        private TextView toolbarTitle;
        private  Toolbar toolbar;
        private SmallBangView like_animation, love_animation;
        private RecyclerView similarRecyclerview, randomRecyclerview;
        private RecyclerView otherRecyclerview;
        private  TextView tvLikeCount;
        private  TextView tvLoveCount;
        private  TextView tvShareCount;
        private  TextView tvCopyCount;
        private  LinearLayout layout_share,layout_copy;
        private TextView tag1,tag2,tag3,tag4,tag5;
        // The details of the post this page shows, null until its viewPost response arrives.
        private ContentPost content;


        /**
         * Only the post image and download button are routed to onClick here; all other listeners
         * are set per bind, and toolbarTitle and more are looked up later, when the viewPost
         * response arrives.
         */
        public PostImageviewHolder(View view) {
            super(view);
            toolbar = view.findViewById(R.id.toolbar);
            postimage = view.findViewById(R.id.img_post);
            donwload = view.findViewById(R.id.btn_download);
            copy1 = view.findViewById(R.id.img_copy1);
            copy2 = view.findViewById(R.id.img_copy2);
            copy3 = view.findViewById(R.id.img_copy3);
            description = view.findViewById(R.id.postText);
            like_animation = view.findViewById(R.id.like_animation);
            love_animation = view.findViewById(R.id.love_animation);
            imgShare = view.findViewById(R.id.post_share);
            imgCopy = view.findViewById(R.id.post_copy);

            tvLikeCount = view.findViewById(R.id.post_like_count);
            tvLoveCount = view.findViewById(R.id.post_love_count);
            tvShareCount = view.findViewById(R.id.post_share_count);
            tvCopyCount = view.findViewById(R.id.post_copy_count);
            layout_share = view.findViewById(R.id.share_layout);
            layout_copy = view.findViewById(R.id.copy_layout);


            similarRecyclerview = view.findViewById(R.id.suggest_similar_recycler);
            randomRecyclerview = view.findViewById(R.id.suggest_random_recycler);
            otherRecyclerview = view.findViewById(R.id.suggest_others_recycler);

            tag1 = view.findViewById(R.id.tag1);
            tag2 = view.findViewById(R.id.tag2);
            tag3 = view.findViewById(R.id.tag3);
            tag4 = view.findViewById(R.id.tag4);
            tag5 = view.findViewById(R.id.tag5);

            postimage.setOnClickListener(this);
            donwload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed; that value is passed to the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }


    }

    @Override
    public LoveTipsPostViewPagerAdapter.PostImageviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.row_lovetips_post_view_pager_item, parent, false);


        return new LoveTipsPostViewPagerAdapter.PostImageviewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoveTipsPostViewPagerAdapter.PostImageviewHolder holder, int position) {

        // A new ApiService is created on every bind and stored in the shared field; the viewPost
        // call below uses it immediately.
        apiService = ClientApi.getClientDev().create(ApiService.class);

        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The back arrow finishes the hosting screen, so the context given to the constructor must
        // be an Activity or the cast throws.
        holder.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        holder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        final PostResponse galleries = imasgesliderlist.get(position);
        // fit() resizes the image to the ImageView's bounds; the placeholder stays until loading
        // completes.
        Picasso.get().load(galleries.getImage()).placeholder(R.drawable.load).fit().into(holder.postimage);
        // Like and bookmark totals are captured once per bind, without the user's own like or
        // bookmark, and never refreshed from later responses, so every later count is derived
        // from these base values.
        final String getTotalLikes = String.valueOf(galleries.isLiked() ? galleries.getLikes() - 1 : galleries.getLikes());
        // Example: 5 bookmarks with isBookmarked true gives "4"; with false it stays "5".
        final String getTotalBookmark = String.valueOf(galleries.isBookmarked() ? galleries.getBookmarks() - 1 : galleries.getBookmarks());

        // Every bind sends its own viewPost request. The response fills the holder captured here,
        // including the title, description and the three suggestion lists, unless the holder
        // shows another position by then.
        holder.content = null;
        apiService.viewPost(token, galleries.get_id()).enqueue(new Callback<LoveTipsPostView>() {
            @Override
            public void onResponse(Call<LoveTipsPostView> call, Response<LoveTipsPostView> response) {
                // Drops responses that arrive after the holder was recycled. Example: bound at
                // position 3, scrolled away and now showing 7, the answer for 3 is ignored.
                if (holder.getAdapterPosition() != position) return;
                if (response.isSuccessful()) {
                    // A successful response is expected to carry a body with non-null content.
                    LoveTipsPostView view = response.body();
                    holder.content = view.getContent();
                    holder.description.setText(holder.content.getDescription());
                    categoryfortitle = holder.content.getCategory();
                    subcategoryfortitle = holder.content.getSubCategory();
                    holder.toolbarTitle = holder.toolbar.findViewById(R.id.txt_subcategoryname);
                    holder.more = holder.toolbar.findViewById(R.id.txt_More);
                    // Title is the sub-category, a space, then the category, e.g. "Tips Love".
                    holder.toolbarTitle.setText(subcategoryfortitle + " " + categoryfortitle);
                    // The static Common fields are set right before starting the sub-category
                    // screen; they are shared app-wide, so the last click decides their values.
                    holder.more.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            if (holder.content == null) return;
                            Common.TYPE = holder.content.getType();
                            Common.CATEGORY_NAME = holder.content.getCategory();
                            Common.SUB_CATEGORY_NAME = holder.content.getSubCategory();
                            context.startActivity(new Intent(context, LoveTipsSubCategoryActivity.class));
                        }
                    });


                    // Each of the three grids gets its own ContentPostAdapter, a two-column
                    // GridLayoutManager (a subclass of LinearLayoutManager, hence the declared
                    // type) and its own setter with the tag "s", "r" or "o".
                    similarContentList = view.getSimilarContent();
                    similarAdapter = new ContentPostAdapter(context);
                    LinearLayoutManager layoutManager = new GridLayoutManager(context, 2);
                    holder.similarRecyclerview.setLayoutManager(layoutManager);
                    similarAdapter.setsData(similarContentList, "s");
                    holder.similarRecyclerview.setAdapter(similarAdapter);


                    randomAdapter = new ContentPostAdapter(context);
                    randomContentList = view.getRandomContent();
                    LinearLayoutManager layoutManager1 = new GridLayoutManager(context, 2);
                    holder.randomRecyclerview.setLayoutManager(layoutManager1);
                    randomAdapter.setrData(randomContentList, "r");
                    holder.randomRecyclerview.setAdapter(randomAdapter);

                    otherAdapter = new ContentPostAdapter(context);
                    otherContentList = view.getOtherContent();
                    LinearLayoutManager layoutManager2 = new GridLayoutManager(context, 2);
                    holder.otherRecyclerview.setLayoutManager(layoutManager2);
                    otherAdapter.setoData(otherContentList, "o");
                    holder.otherRecyclerview.setAdapter(otherAdapter);

                } else {
                    // An HTTP error shows a short toast; a network failure below changes nothing,
                    // so the page keeps its previous text and empty grids.
                    Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoveTipsPostView> call, Throwable t) {

            }
        });



        // These initial counts include the user's own like or bookmark, unlike the base values
        // above, so after a toggle the text switches to base or base plus one.
        holder.tvLikeCount.setText(String.valueOf(galleries.getLikes()));
        holder.tvLoveCount.setText(String.valueOf(galleries.getBookmarks()));
        holder.tvShareCount.setText(String.valueOf(galleries.getShares()));

        // The selected state is what the click handlers read to decide between add and remove.
        if (galleries.isLiked()) {
            holder.like_animation.setSelected(true);

        } else {
            holder.like_animation.setSelected(false);
        }
        if (galleries.isBookmarked()) {
            holder.love_animation.setSelected(true);
        } else {
            holder.love_animation.setSelected(false);
        }


        holder.like_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is read from the view and flipped before the server answers; the
                // count text follows only on success.
                if (holder.like_animation.isSelected()) {
                    holder.like_animation.setSelected(false);
                    RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                    removeLikeRequest.setPostId(galleries.get_id());
                    LikeRemove(removeLikeRequest, galleries.getType(), holder, getTotalLikes);
                } else {
                    holder.like_animation.setSelected(true);
                    holder.like_animation.likeAnimation();
                    // Example: base "9" gives "10" to show on success, and "9" is also passed so a
                    // rollback can restore it.
                    int totalLikes = Integer.parseInt(getTotalLikes) + Integer.parseInt("1");
                    AddLikeRequest request = new AddLikeRequest();
                    request.setPostId(galleries.get_id());
                    addlike(holder, request, galleries.getType(), String.valueOf(totalLikes), galleries.get_id(), getTotalLikes);
                }
            }
        });


        holder.love_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.love_animation.isSelected()) {
                    holder.love_animation.setSelected(false);
                    BookmarkRequest bookmarkRequest = new BookmarkRequest();
                    bookmarkRequest.setPostId(galleries.get_id());
                    BookmarkRemove(bookmarkRequest, holder, galleries.getType(), getTotalBookmark);

                } else {
                    holder.love_animation.setSelected(true);
                    holder.love_animation.likeAnimation();

                    // Same scheme as likes: base "4" gives "5" on success and "4" for rollback.
                    int totalBookmarks = Integer.parseInt(getTotalBookmark) + Integer.parseInt("1");
                    BookmarkRequest request1 = new BookmarkRequest();
                    request1.setPostId(galleries.get_id());
                    AddBookmarks(holder, request1, galleries.getType(), String.valueOf(totalBookmarks), galleries.get_id(), getTotalBookmark);
                }
            }
        });


        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is counted on the server first; the chooser opens only on success and
                // shares the description from the share response, not the fetched content.
                Call<ShareResponse> loveTipsModelCall = ApiClient.getPostServicesDev().addShareLoveTips(galleries.getType(), galleries.get_id());
                loveTipsModelCall.enqueue(new Callback<ShareResponse>() {
                    @Override
                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                        if (response.isSuccessful()) {

                            ShareResponse shareResponse = response.body();
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                            context.startActivity(Intent.createChooser(intent, "Share..."));

                            // Always the bound share count plus one. Example: 4 shares shows 5
                            // after any number of successful shares during this bind.
                            holder.tvShareCount.setText(String.valueOf(galleries.getShares() + 1));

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

                 // Copies this page's own description; nothing is copied before it has arrived.
                 if (holder.content == null) return;
                 // The clip label is "text"; the copied text is this page's fetched description.
                 myClip = ClipData.newPlainText("text", holder.content.getDescription());
                 myClipboard.setPrimaryClip(myClip);
                 MDToast.makeText(context, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

                 // Registers a test device id with the ad SDK before any ad request.
                 AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

              // Test Device

                 if (BuildConfig.DEBUG) {
                     AdSettings.setTestMode(false);
                     requestingads();
                 }
                 requestingads();

             }
         });

    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData has not run yet.
        return imasgesliderlist.size();
    }


    /**
     * Each call builds a new interstitial and starts an asynchronous load; once loaded it shows
     * itself at once, and load errors are only logged.
     */
    public void requestingads() {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");

        InterstitialAdListener interstitialAdListener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Shows the ad as soon as it is ready, with no further trigger from the caller.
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
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }


    /**
     * No bounds check beyond List.get, which throws IndexOutOfBoundsException for an id outside
     * the list.
     */
    public PostResponse getItem(int id) {
        return imasgesliderlist.get(id);
    }

    /**
     * The listener is read at click time, so it may be set before or after binding.
     */
    public void setClickListener(LoveTipsPostViewPagerAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // Receives clicks on the post image
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * totalCount is shown on success. likesCount is the bound total used for rollback.
     */
    private void addlike(PostImageviewHolder holder,AddLikeRequest request,String type,String totalCount,String postID,String likesCount){
        // On success the toggle is confirmed and totalCount shown. An HTTP error response leads to
        // LikeRemove with the base count, which on success deselects and restores it. A network
        // failure only logs, leaving the toggle as the click set it and the count text unchanged.
        Call<MessageResponse> messageResponseCall = ApiClient.getPostServicesDev().addlike(token,type,request);
        messageResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                if (response.isSuccessful()) {
                    holder.like_animation.setSelected(true);
                    holder.tvLikeCount.setText(totalCount);

                    MessageResponse messageResponse = response.body();
                    Log.e("likesMessage", messageResponse.getMessage());

                }else {
                    RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                    removeLikeRequest.setPostId(postID);
                    LikeRemove(removeLikeRequest,type,holder,likesCount);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });

    }



    /**
     * On success the toggle is deselected and likesCount shown; parsing and re-formatting returns
     * the same digits, because the base count is always built from an int. Unsuccessful or failed
     * calls change nothing.
     */
    private void LikeRemove(RemoveLikeRequest request, String type, PostImageviewHolder holder, String likesCount) {
        Call<MessageResponse> messageResponseCall = ApiClient.getPostServicesDev().likeRemove(token,type, request);
        messageResponseCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    // Deselecting here also covers the rollback from addlike, where the click had
                    // selected the toggle.
                    holder.like_animation.setSelected(false);
                    MessageResponse messageResponse = response.body();
                    Log.e("likesMessage", messageResponse.getMessage());
                    holder.tvLikeCount.setText(String.valueOf(Integer.parseInt(likesCount)));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Mirrors addlike for bookmarks: bCounts is shown on success, and an HTTP error response leads
     * to BookmarkRemove with the base bookmarkCount.
     */
    private void  AddBookmarks(PostImageviewHolder holder,BookmarkRequest request,String type,String bCounts,String getPostID,String bookmarkCount) {
        Call<BookmarkResponse> addBookmarks = ApiClient.getPostServicesDev().BookmarkAdd(token,type,request);
        addBookmarks.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    holder.tvLoveCount.setText(bCounts);
                    holder.love_animation.setSelected(true);
                    BookmarkResponse bookmarkResponse = response.body();
                    // The logged value is the user id from the response body, which must be
                    // non-null on success.
                    Log.e("likesMessage", bookmarkResponse.getUserId());

                }else {
                  BookmarkRequest request1 = new BookmarkRequest();
                    request1.setPostId(getPostID);
                    BookmarkRemove(request1,holder,type,bookmarkCount);
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }


    /**
     * bookmarkCount is the count text restored on success. Nothing changes when the call fails.
     */
    private void BookmarkRemove(BookmarkRequest bookmarkRequest,PostImageviewHolder holder,String type, String bookmarkCount) {
        Call<BookmarkResponse> bookmarkResponseCall = ApiClient.getPostServicesDev().BookmarkRemove(token,type, bookmarkRequest);
        bookmarkResponseCall.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    // Deselecting here also covers the rollback from AddBookmarks, where the click
                    // had selected the toggle.
                    holder.love_animation.setSelected(false);
                    holder.tvLoveCount.setText(bookmarkCount);
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
            }
        });
    }


}
