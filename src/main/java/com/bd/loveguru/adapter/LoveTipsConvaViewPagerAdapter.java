/*
 * Shows each post in a ViewPager2 as one full page: its image, like, bookmark and share counters,
 * seven reply texts, and three two-column grids of suggested posts. The caller hands over the post
 * list and token through setData, and onBindViewHolder fills a page from that list. While
 * isFirstLoad is true, a bind fetches the details of the pager's current item straight away.
 * Otherwise it registers a page-selection callback that fetches them when its page is selected.
 * Like and bookmark taps flip the button at once and then call addlike or AddBookmarks, which undo
 * a rejected add through LikeRemove or BookmarkRemove.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.ContentConva;
import com.bd.loveguru.model.LoveTipsConvaPostView;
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
 * Each adapter position is one post of the list given to setData, and one holder shows one post at
 * a time.
 */
public class LoveTipsConvaViewPagerAdapter extends RecyclerView.Adapter<LoveTipsConvaViewPagerAdapter.PostImageviewHolder> {

    /**
     * Holds the posts as the caller passed them, indexed by adapter position. getItemCount reads
     * it, so setData has to run before the pager asks for items.
     */
    private List<PostResponse> imasgesliderlist;
    private Context context;
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Each successful details response replaces these adapters, so they hold the grids of the page
     * loaded most recently.
     */
    private ContentPostAdapter similarAdapter, randomAdapter, otherAdapter;
    /**
     * Shared by all pages and overwritten by every details response. Each page's title is built
     * from them right after they are set.
     */
    private String categoryfortitle, subcategoryfortitle;
    /**
     * Sent with the details, like and bookmark requests. The share request carries the post type
     * and id only.
     */
    private String token;
    private Common common = new Common();
    /**
     * Picks how a bind loads replies, either at once for the current item or through a
     * page-selection callback. Only a successful first-load response sets it to false. After a
     * failed response, later binds keep fetching the current item directly.
     */
    private boolean isFirstLoad;
    private ViewPager2 viewPager;
    /**
     * May stay null, in which case holder clicks are ignored.
     */
    private ItemClickListener mClickListener;
    private String TAG = "ConvaPost";
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt on every bind. The callbacks below read the field when they fire, so they use the
     * service from the latest bind.
     */
    private ApiService apiService;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Stores the pager because binds need its current item and register page callbacks on it.
     */
    public LoveTipsConvaViewPagerAdapter(Context context, ViewPager2 viewPager, boolean isFirstLoad) {
        this.context = context;
        this.viewPager = viewPager;
        this.isFirstLoad = isFirstLoad;
    }

    /**
     * Stores the list and token as given and calls no notify method. The pager picks up a new list
     * only when the caller notifies the adapter.
     */
    public void setData(List<PostResponse> imasgesliderlist, String token) {
        this.imasgesliderlist = imasgesliderlist;
        this.token = token;
    }

    @Override
    public PostImageviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the page view to the pager itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_post_view_pager, parent, false);

        return new PostImageviewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostImageviewHolder holder, int position) {
        // Each bind rebuilds the details service and looks up the clipboard again. Both go into
        // shared fields.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The back arrow closes the hosting screen. The cast requires the context passed to the
        // constructor to be an Activity.
        holder.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        holder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();

            }
        });
        // The click handlers below capture this post, so each tap acts on the post the holder was
        // bound to.
        PostResponse galleries = imasgesliderlist.get(position);
        // The placeholder shows until the image loads. fit() scales the image to the measured size
        // of the ImageView.
        Picasso.get().load(galleries.getImage()).placeholder(R.drawable.load).fit().into(holder.postimage);
        // Both counts are captured as text when the page is bound, without the user's own like
        // or bookmark. Later taps count from these values, not from what the counters currently
        // show. With 41 likes, none of them the user's, liking shows "42" and unliking shows "41"
        // again, however often the button is tapped; with the user's like among 41, unliking
        // shows "40".
        final String getTotalLikes = String.valueOf(galleries.isLiked() ? galleries.getLikes() - 1 : galleries.getLikes());
        final String getTotalBookmark = String.valueOf(galleries.isBookmarked() ? galleries.getBookmarks() - 1 : galleries.getBookmarks());
        // The details request uses the pager's current item rather than position, so it loads the
        // visible post even when this call binds a neighbouring page. The reply text and
        // suggestion grids are written into this holder only if it shows that item.
        // A holder keeps one page-selection callback: the one of its previous bind is dropped.
        if (holder.pageCallback != null) viewPager.unregisterOnPageChangeCallback(holder.pageCallback);
        // Both branches fill the same views from the same kind of response. Only this one clears
        // isFirstLoad.
        if (isFirstLoad) {
            // Read once, so the response check compares against the item that was current when the
            // request was sent.
            int current = viewPager.getCurrentItem();
            PostResponse response = imasgesliderlist.get(current);
            apiService.viewConvPost(token, response.get_id()).enqueue(new Callback<LoveTipsConvaPostView>() {
                @Override
                public void onResponse(Call<LoveTipsConvaPostView> call, Response<LoveTipsConvaPostView> response) {
                    if (holder.getAdapterPosition() != current) return;
                    // A non-2xx reply shows a short "failed" toast. A network error or other
                    // exception reaches onFailure instead.
                    if (response.isSuccessful()) {
                        LoveTipsConvaPostView loveTipsConvaPostView = response.body();
                        // The copy handlers read the holder's field when they are clicked, so
                        // they copy the replies this page shows; it stays null until the first
                        // successful response for this page.
                        ContentConva contentConva = loveTipsConvaPostView.getContent();
                        holder.contentConva = contentConva;
                        isFirstLoad = false;
                        // The title and "more" views live inside the toolbar and are looked up
                        // again on each response.
                        holder.toolbarTitle = holder.toolbar.findViewById(R.id.txt_subcategoryname);
                        holder.more = holder.toolbar.findViewById(R.id.txt_More);
                        categoryfortitle = contentConva.getCategory();
                        subcategoryfortitle = contentConva.getSubCategory();
                        // The subcategory comes first. A subcategory "First" and a category "Date"
                        // give the title "First Date".
                        holder.toolbarTitle.setText(subcategoryfortitle + " " + categoryfortitle);
                        holder.more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // Exactly seven reply fields are filled. The copy buttons later copy only
                        // replies 2, 4 and 6.
                        holder.rep1.setText(contentConva.getRep1());
                        holder.rep2.setText(contentConva.getRep2());
                        holder.rep3.setText(contentConva.getRep3());
                        holder.rep4.setText(contentConva.getRep4());
                        holder.rep5.setText(contentConva.getRep5());
                        holder.rep6.setText(contentConva.getRep6());
                        holder.rep7.setText(contentConva.getRep7());
                        // Every grid gets a new ContentPostAdapter and a two-column
                        // GridLayoutManager. The three grids are filled through different setters
                        // with their own one-letter tags.
                        similarContentList = loveTipsConvaPostView.getSimilarContent();
                        similarAdapter = new ContentPostAdapter(context);
                        holder.similarRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                        similarAdapter.setsData(similarContentList, "s");
                        holder.similarRecyclerview.setAdapter(similarAdapter);

                        randomAdapter = new ContentPostAdapter(context);
                        randomContentList = loveTipsConvaPostView.getRandomContent();
                        holder.randomRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                        randomAdapter.setrData(randomContentList, "r");
                        holder.randomRecyclerview.setAdapter(randomAdapter);


                        otherAdapter = new ContentPostAdapter(context);
                        otherContentList = loveTipsConvaPostView.getOtherContent();
                        holder.otherRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                        otherAdapter.setoData(otherContentList, "o");
                        holder.otherRecyclerview.setAdapter(otherAdapter);
                    } else {
                        Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoveTipsConvaPostView> call, Throwable t) {
                    Toast.makeText(context, "failed2", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Assigning the field inside the argument keeps a handle on this callback, so the next
            // bind of this holder can unregister it.
            viewPager.registerOnPageChangeCallback(holder.pageCallback = new ViewPager2.OnPageChangeCallback() {

                // Only the holder showing the selected page loads it, and it keeps the answer
                // only if it still shows that page when the answer arrives.
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (holder.getAdapterPosition() != position) return;
                    // After the guard above, the current item is this holder's position, so this
                    // loads the post the holder shows.
                    PostResponse response = imasgesliderlist.get(viewPager.getCurrentItem());
                    apiService.viewConvPost(token, response.get_id()).enqueue(new Callback<LoveTipsConvaPostView>() {
                        @Override
                        public void onResponse(Call<LoveTipsConvaPostView> call, Response<LoveTipsConvaPostView> response) {
                            if (holder.getAdapterPosition() != position) return;
                            // Unlike the first-load branch, a successful reply here leaves
                            // isFirstLoad untouched.
                            if (response.isSuccessful()) {
                                LoveTipsConvaPostView loveTipsConvaPostView = response.body();
                                ContentConva contentConva = loveTipsConvaPostView.getContent();
                                holder.contentConva = contentConva;
                                holder.toolbarTitle = holder.toolbar.findViewById(R.id.txt_subcategoryname);
                                holder.more = holder.toolbar.findViewById(R.id.txt_More);
                                categoryfortitle = contentConva.getCategory();
                                subcategoryfortitle = contentConva.getSubCategory();
                                holder.toolbarTitle.setText(subcategoryfortitle + " " + categoryfortitle);
                                holder.more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                holder.rep1.setText(contentConva.getRep1());
                                holder.rep2.setText(contentConva.getRep2());
                                holder.rep3.setText(contentConva.getRep3());
                                holder.rep4.setText(contentConva.getRep4());
                                holder.rep5.setText(contentConva.getRep5());
                                holder.rep6.setText(contentConva.getRep6());
                                holder.rep7.setText(contentConva.getRep7());
                                similarContentList = loveTipsConvaPostView.getSimilarContent();
                                similarAdapter = new ContentPostAdapter(context);
                                holder.similarRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                                similarAdapter.setsData(similarContentList, "s");
                                holder.similarRecyclerview.setAdapter(similarAdapter);

                                randomAdapter = new ContentPostAdapter(context);
                                randomContentList = loveTipsConvaPostView.getRandomContent();
                                holder.randomRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                                randomAdapter.setrData(randomContentList, "r");
                                holder.randomRecyclerview.setAdapter(randomAdapter);


                                otherAdapter = new ContentPostAdapter(context);
                                otherContentList = loveTipsConvaPostView.getOtherContent();
                                holder.otherRecyclerview.setLayoutManager(new GridLayoutManager(context, 2));
                                otherAdapter.setoData(otherContentList, "o");
                                holder.otherRecyclerview.setAdapter(otherAdapter);
                            } else {
                                Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoveTipsConvaPostView> call, Throwable t) {
                            Toast.makeText(context, "failed2", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // A page bound again while it is selected, as after the list is reloaded, gets no
            // selection call, so it loads its replies now.
            if (position == viewPager.getCurrentItem()) holder.pageCallback.onPageSelected(position);
        }

        // The counters start at the raw server counts, including the user's own like or bookmark.
        // Taps then replace them with values built from the adjusted base counts.
        holder.tvLikeCount.setText(String.valueOf(galleries.getLikes()));
        holder.tvLoveCount.setText(String.valueOf(galleries.getBookmarks()));
        holder.tvShareCount.setText(String.valueOf(galleries.getShares()));

        // The button's selected state stands for "the user has liked this". The tap handler below
        // reads that state, not the post object.
        if (galleries.isLiked()) {
            holder.like_animation.setSelected(true);
        } else {
            holder.like_animation.setSelected(false);
        }
        if (galleries.isBookmarked()){
            holder.love_animation.setSelected(true);
        }else {
            holder.love_animation.setSelected(false);
        }

        // The tap flips the selected state before any request is sent. The request callbacks then
        // confirm it or set it back.
        holder.like_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.like_animation.isSelected()) {
                    holder.like_animation.setSelected(false);
                    RemoveLikeRequest request = new RemoveLikeRequest();
                    request.setPostId(galleries.get_id());
                    // The base count without the user's like is passed along, so the counter shows
                    // it once the removal is accepted.
                    LikeRemove(request, galleries.getType(), holder, getTotalLikes);
                } else {
                    holder.like_animation.setSelected(true);
                    holder.like_animation.likeAnimation();
                    // The base count goes back through a string, and one is added to it. The sum
                    // is only shown once the server accepts the like.
                    int numIs = Integer.parseInt(getTotalLikes);
                    int numShould = Integer.parseInt("1");
                    int total = numIs + numShould;
                    AddLikeRequest addLikeRequest = new AddLikeRequest();
                    addLikeRequest.setPostId(galleries.get_id());
                    // Both the new total and the base count are passed: the first is shown on
                    // success, the second is used if a rejected add has to be undone.
                    addlike(holder, addLikeRequest, galleries.getType(), String.valueOf(total), galleries.get_id(), getTotalLikes);
                }
            }
        });


        // Works like the like button, with the bookmark base count and the bookmark requests.
        holder.love_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.love_animation.isSelected()) {
                    holder.love_animation.setSelected(false);
                    BookmarkRequest request = new BookmarkRequest();
                    request.setPostId(galleries.get_id());
                    BookmarkRemove(request, holder, galleries.getType(), getTotalBookmark);
                } else {
                    holder.love_animation.setSelected(true);
                    holder.love_animation.likeAnimation();
                    int numIs = Integer.parseInt(getTotalBookmark);
                    int numShould = Integer.parseInt("1");
                    int totalBookmark = numIs + numShould;
                    BookmarkRequest request = new BookmarkRequest();
                    request.setPostId(galleries.get_id());
                    AddBookmarks(holder, request, galleries.getType(), String.valueOf(totalBookmark), galleries.get_id(), getTotalBookmark);
                }
            }
        });

        // This click listener replaces the one the holder's constructor set on the same view, so
        // share taps send the share request and do not reach ItemClickListener.
        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only after the server records the share does the system share sheet open, with
                // the description text from the response.
                ApiClient.getPostServicesDev().addShareLoveTips(galleries.getType(), galleries.get_id()).enqueue(new Callback<ShareResponse>() {
                    @Override
                    public void onResponse(Call<ShareResponse> call, retrofit2.Response<ShareResponse> response) {
                        if (response.isSuccessful()) {
                            ShareResponse shareResponse = response.body();
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                            context.startActivity(Intent.createChooser(shareIntent, "Share..."));

                            // Built from the bound share count, not from the counter on screen.
                            // With 7 shares bound, every share on this page shows "8".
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

        // Each copy button copies one fixed reply: this one reply 2, copy2 reply 4, copy3 reply 6.
        // The check above returns early until a details response has filled the holder.
        holder.copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.contentConva == null) return;
                String text;
                text = holder.contentConva.getRep2();
                // Creates a plain-text clip labelled "text" and makes it the primary clip,
                // replacing whatever the clipboard held.
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                MDToast.makeText(context, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

            }
        });
        holder.copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.contentConva == null) return;
                String text;
                text = holder.contentConva.getRep4();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                MDToast.makeText(context, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
                // After copying, this button also asks for an interstitial ad. BuildConfig here is
                // the ad library's class, so the DEBUG check follows that library's build flag,
                // not the app's.
                AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
                if (BuildConfig.DEBUG) {
                    AdSettings.setTestMode(false);
                    requestingads();
                }
                requestingads();
            }
        });
        holder.copy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.contentConva == null) return;
                String text;
                text = holder.contentConva.getRep6();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                MDToast.makeText(context, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

            }
        });
    }

    /**
     * Each call builds a new interstitial, stores it in the shared field and starts loading it.
     * The listener shows the ad as soon as it has loaded, and its other callbacks only log.
     */
    public void requestingads() {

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
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + error.getErrorMessage());

            }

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
        // The listener has to be set before loadAd, or the load callbacks have nowhere to go.
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * Throws if setData has not yet supplied a list.
     */
    @Override
    public int getItemCount() {
        return imasgesliderlist.size();
    }

    /**
     * Reads the same list as the pager. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public PostResponse getItem(int position) {
        return imasgesliderlist.get(position);
    }

    /**
     * Receives taps on the views the holder registers for itself, with the view and its adapter
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Caches the page's views once per holder so binds don't search the layout. It also passes
     * clicks on the image, download button and tags to the registered ItemClickListener.
     */
    public class PostImageviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private Button donwload;
        private ImageView copy1, copy2, copy3, postimage;
        private TextView rep1, rep2, rep3, rep4, rep5, rep6, rep7;
        private SmallBangView like_animation, love_animation;
        private ImageView imgShare, imgCopy;
        private TextView toolbarTitle, tvLikeCount, tvLoveCount, tvShareCount, tvCopyCount;
        private LinearLayout layout_share, layout_copy;
        private RecyclerView similarRecyclerview, randomRecyclerview, otherRecyclerview;
        private TextView more;
        private Toolbar toolbar;
        private TextView tag1, tag2, tag3, tag4, tag5;
        // The replies last loaded into this page, null until a details response has arrived.
        private ContentConva contentConva;
        // The page-selection callback this holder registered when it was last bound.
        private ViewPager2.OnPageChangeCallback pageCallback;

        /**
         * Every view is looked up here by id, and later code uses these fields without null
         * checks, so the page layout has to contain each of these ids.
         */
        public PostImageviewHolder(View itemView) {
            super(itemView);

            toolbar = itemView.findViewById(R.id.toolbar);
            postimage = itemView.findViewById(R.id.img_post);
            donwload = itemView.findViewById(R.id.btn_download);
            copy1 = itemView.findViewById(R.id.img_copy1);
            copy2 = itemView.findViewById(R.id.img_copy2);
            copy3 = itemView.findViewById(R.id.img_copy3);
            rep1 = itemView.findViewById(R.id.rep1);
            rep2 = itemView.findViewById(R.id.rep2);
            rep3 = itemView.findViewById(R.id.rep3);
            rep4 = itemView.findViewById(R.id.rep4);
            rep5 = itemView.findViewById(R.id.rep5);
            rep6 = itemView.findViewById(R.id.rep6);
            rep7 = itemView.findViewById(R.id.rep7);

            like_animation = itemView.findViewById(R.id.like_animation);
            love_animation = itemView.findViewById(R.id.love_animation);
            imgShare = itemView.findViewById(R.id.post_share);
            imgCopy = itemView.findViewById(R.id.post_copy);
            tvLikeCount = itemView.findViewById(R.id.post_like_count);
            tvLoveCount = itemView.findViewById(R.id.post_love_count);
            tvShareCount = itemView.findViewById(R.id.post_share_count);
            tvCopyCount = itemView.findViewById(R.id.post_copy_count);
            layout_share = itemView.findViewById(R.id.share_layout);
            similarRecyclerview = itemView.findViewById(R.id.suggest_similar_recycler);
            randomRecyclerview = itemView.findViewById(R.id.suggest_random_recycler);
            otherRecyclerview = itemView.findViewById(R.id.suggest_others_recycler);
            tag1 = itemView.findViewById(R.id.tag1);
            tag2 = itemView.findViewById(R.id.tag2);
            tag3 = itemView.findViewById(R.id.tag3);
            tag4 = itemView.findViewById(R.id.tag4);
            tag5 = itemView.findViewById(R.id.tag5);

            // A view keeps only one click listener, so the share listener set at bind time takes
            // the place of this one.
            layout_share.setOnClickListener(this);
            donwload.setOnClickListener(this);
            postimage.setOnClickListener(this);
            tag1.setOnClickListener(this);
            tag2.setOnClickListener(this);
            tag3.setOnClickListener(this);
            tag4.setOnClickListener(this);
            tag5.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder no longer
            // maps to an item, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * like is the text shown when the server accepts the like, and likesCount is the base count
     * used to undo a rejected add. A network failure is only logged, so the button stays selected
     * and the counter keeps its old text.
     */
    private void addlike(PostImageviewHolder holder, AddLikeRequest request, String type, String like, String postID, String likesCount) {
        ApiClient.getPostServicesDev().addlike(token, type, request).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                // A non-2xx reply is undone by sending a remove request. The button goes back to
                // unselected only if that removal succeeds.
                if (!response.isSuccessful()) {
                    RemoveLikeRequest request = new RemoveLikeRequest();
                    request.setPostId(postID);
                    LikeRemove(request, type, holder, likesCount);
                } else {
                    holder.like_animation.setSelected(true);
                    holder.tvLikeCount.setText(like);
                    // Reads the message from the body, so a successful reply is expected to carry
                    // a body.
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
     * On success the button is cleared and the counter shows likesCount. A non-2xx reply or a
     * failure changes nothing, leaving the state the tap set.
     */
    private void LikeRemove(RemoveLikeRequest request, String type, PostImageviewHolder holder, String likesCount) {
        ApiClient.getPostServicesDev().likeRemove(token, type, request).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    holder.like_animation.setSelected(false);
                    Log.e("likesMessage", response.body().getMessage());
                    // likesCount always comes from String.valueOf of an int, so parsing it back
                    // cannot throw.
                    holder.tvLikeCount.setText(String.valueOf(Integer.parseInt(likesCount)));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors addlike: bCounts is shown on success, and bookmarkCount is used to undo a rejected
     * add. A network failure is only logged, leaving the button selected.
     */
    private void AddBookmarks(PostImageviewHolder holder, BookmarkRequest request, String type, String bCounts, String getPostID, String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkAdd(token, type, request).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, retrofit2.Response<BookmarkResponse> response) {
                if (!response.isSuccessful()) {
                    BookmarkRequest request = new BookmarkRequest();
                    request.setPostId(getPostID);
                    BookmarkRemove(request, holder, type, bookmarkCount);
                } else {
                    holder.tvLoveCount.setText(bCounts);
                    holder.love_animation.setSelected(true);
                    // Logs the user id from the reply body, so a successful reply is expected to
                    // carry one.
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
     * On success the counter shows the count it was given. This is the bound count without the
     * user's bookmark both when the user removes a bookmark and when a rejected add is rolled back.
     */
    private void BookmarkRemove(BookmarkRequest request, PostImageviewHolder holder, String type, String count) {
        // A non-2xx reply or a failure leaves the button as the tap set it and the counter
        // unchanged.
        ApiClient.getPostServicesDev().BookmarkRemove(token, type, request).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, retrofit2.Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    holder.love_animation.setSelected(false);
                    holder.tvLoveCount.setText(count);
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });
    }
}
