/*
 * Shows one entertainment post, loaded by the "postId" intent extra, and lets the user like,
 * bookmark, share, copy or download it. onCreate binds views through Init, reads the login token
 * from the "userData" preferences and calls getPostData. When that reply arrives, getPostData
 * fills the text, image, counters, toggle states, toolbar title and three suggestion grids, and
 * sets the fields (type, thumblink, description) that later clicks depend on. Clicks all go
 * through onClick: like and bookmark taps change the toggle at once and let the server callbacks
 * settle the count. Download waits for EasyPermissions, and copying or downloading also requests a
 * full-screen ad.
 */
package com.bd.loveguru.Activity;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.ContentEntertainPostAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.ContentPost;
import com.bd.loveguru.model.LoveTipsPostView;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.OtherContent;
import com.bd.loveguru.model.RandomContent;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.model.SimilarContent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult,
 * reports granted or denied permissions back to this activity.
 */
public class EntertainPostViewActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Used as the log tag for the interstitial ad callbacks.
     */
    private static final String TAG = EntertainPostViewActivity.class.getSimpleName();
    private ImageView postimage;
    /**
     * Download button; onClick ignores it until thumblink is set.
     */
    private Button donwload;
    private Toolbar toolbar;
    /**
     * tvLoveCount holds the bookmark count. toolbarTitle and more are looked up inside the toolbar
     * on each successful getPostData rather than in Init.
     */
    private TextView toolbarTitle, postViewText, tag1, tag2, tag3, tag4, tag5, tvLikeCount, tvLoveCount, tvShareCount, more;
    /**
     * type comes from the loaded post and is sent with the tag intents and with the like, bookmark
     * and share requests; it is null until the first successful load.
     */
    private String categoryfortitle, subcategoryfortitle, type;

    private ApiService apiService;
    private ContentPost content;
    /**
     * token and currentUserID stay null unless both preference keys exist. pstID is the intent's
     * "postId" extra and is reused by refresh and by every like, bookmark and share request.
     */
    private String token, currentUserID, pstID, getTotalLikes, getTotalBookmark, getPostDescription;
    /**
     * Held as an int so the share callback can add to it without parsing the counter text.
     */
    private int getTotalShares;
    /**
     * Image URL of the loaded post; null means no post has loaded yet, which the download button
     * checks.
     */
    private String thumblink = null;
    /**
     * Supplies the number in each downloaded file name.
     */
    Random random = new Random();

    /**
     * The folder is fixed; startdownload creates it if missing and draws a new file name for each
     * download, so downloads from the same screen do not share a path.
     */
    File newFile = new File(Environment.getExternalStorageDirectory() + "/BDLoveGuru");
    /**
     * Destination of the most recent download; each startdownload call replaces it.
     */
    File oFile;

    private LinearLayout layout_share, layout_copy, adView;
    private RecyclerView similarRecyclerview, randomRecyclerview, otherRecyclerview;
    /**
     * A new adapter is created for each list on every successful load, so a refresh rebuilds all
     * three grids.
     */
    private ContentEntertainPostAdapter similarAdapter, randomAdapter, otherAdapter;

    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Instance used only for its toast helper; navigation values go through Common's static fields
     * instead.
     */
    private Common common = new Common();
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    private SwipeRefreshLayout lay_swipe_refresh;
    /**
     * love_animation is the bookmark toggle and like_animation the like toggle. Their selected
     * state records whether the user has the mark, and the next tap reads it to choose between
     * adding and removing.
     */
    private SmallBangView love_animation, like_animation;
    /**
     * The native ad currently being loaded; onAdLoaded compares its callback argument with this
     * field so that a load started before a refresh cannot fill the container.
     */
    private NativeAd nativeAd;
    private AdView adViews;
    private NativeAdLayout nativeAdLayout;
    private CardView ads_layout;
    /**
     * Replaced by each requestingads call.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertain_post_view);
        // The ad SDK is initialized before loadNativeAd, which runs a few lines below.
        com.facebook.ads.AudienceNetworkAds.initialize(this);
        // Must follow setContentView, because Init looks up views in the inflated layout and
        // registers their click listeners.
        Init();

        // This service handles only the post fetch; like, bookmark and share requests go through
        // ApiClient.getPostServicesDev().
        apiService = ClientApi.getClientDev().create(ApiService.class);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before getSupportActionBar can return it and
        // show the up arrow.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        loadNativeAd();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        // Both keys must be present; if either is missing, token and currentUserID keep their null
        // defaults for every request made from this screen.
        SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);
        }

        Intent intent = getIntent();
        // Without extras, pstID stays null and nothing loads, so the layout keeps its defaults.
        if (intent.getExtras() != null) {
            pstID = intent.getStringExtra("postId");
            getPostData(pstID);


        }

        lay_swipe_refresh = findViewById(R.id.lay_swipe_refresh);
        // A pull reloads the native ad and the post with the same pstID.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadNativeAd();
                getPostData(pstID);

                // The spinner is hidden right after the requests are queued, not when their
                // replies arrive.
                lay_swipe_refresh.setRefreshing(false);

            }
        });

    }

    /**
     * Fetches the post asynchronously with the stored token; Retrofit delivers callbacks on
     * Android's main thread, so views are updated directly inside them.
     */
    private void getPostData(String postId) {

        Call<LoveTipsPostView> call = apiService.viewEntertainPost(token, postId);
        call.enqueue(new Callback<LoveTipsPostView>() {
            @Override
            public void onResponse(Call<LoveTipsPostView> call, Response<LoveTipsPostView> response) {

                // A 2xx reply fills the whole screen; any other status only shows a "failed" toast
                // and leaves earlier data in place.
                if (response.isSuccessful()) {

                    // The body and its content are used without a null check, so a 2xx reply is
                    // expected to carry a post.
                    LoveTipsPostView loveTipsPostView = response.body();
                    content = loveTipsPostView.getContent();
                    postViewText.setText(content.getDescription());
                    // Image loading continues in the background through Picasso.
                    setimage(content.getImage());

                    getTotalLikes = String.valueOf(content.getLikes());
                    getTotalBookmark = String.valueOf(content.getBookmarks());
                    getTotalShares = content.getShares();
                    getPostDescription = content.getDescription();

                    // Setting thumblink enables the download button and gives the full-screen
                    // dialog its link.
                    thumblink = content.getImage();
                    type = content.getType();
                    tvLikeCount.setText(String.valueOf(content.getLikes()));
                    tvLoveCount.setText(String.valueOf(content.getBookmarks()));
                    tvShareCount.setText(String.valueOf(content.getShares()));


                    // The toggle states follow the server's flags, so the user's first tap sends a
                    // remove request for a post they already liked or bookmarked.
                    if (content.getIsLiked()) {

                        like_animation.setSelected(true);
                    } else {
                        like_animation.setSelected(false);
                    }

                    if (content.getIsBookmarked()) {
                        love_animation.setSelected(true);
                    } else {
                        love_animation.setSelected(false);
                    }

                    categoryfortitle = content.getCategory();
                    subcategoryfortitle = content.getSubCategory();
                    // The toolbar views are looked up and the listener is reset on every load, so
                    // a refresh rebinds them to the new content.
                    toolbarTitle = toolbar.findViewById(R.id.txt_subcategoryname);
                    more = toolbar.findViewById(R.id.txt_More);

                    // Subcategory comes first; for example subcategory "A" and category "B"
                    // produce the title "A B".
                    toolbarTitle.setText(subcategoryfortitle + " " + categoryfortitle);

                    // The listener reads the content field when tapped, so after a refresh it uses
                    // the latest post.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The next screen receives type, category and subcategory through
                            // static Common fields set just before startActivity, not as intent
                            // extras.
                            Common.TYPE = content.getType();
                            Common.CATEGORY_NAME = content.getCategory();
                            Common.SUB_CATEGORY_NAME = content.getSubCategory();

                            startActivity(new Intent(EntertainPostViewActivity.this, LoveTipsSubCategoryActivity.class));

                        }
                    });


                    // Each suggestion list gets its own adapter and two-column grid; the
                    // one-letter second argument is passed to the adapter as given.
                    similarContentList = loveTipsPostView.getSimilarContent();
                    similarAdapter = new ContentEntertainPostAdapter(EntertainPostViewActivity.this);
                    similarRecyclerview.setLayoutManager(new GridLayoutManager(EntertainPostViewActivity.this, 2));
                    similarAdapter.setsData(similarContentList, "s");
                    similarRecyclerview.setAdapter(similarAdapter);

                    randomAdapter=new ContentEntertainPostAdapter(EntertainPostViewActivity.this);
                    randomContentList = loveTipsPostView.getRandomContent();
                    randomRecyclerview.setLayoutManager(new GridLayoutManager(EntertainPostViewActivity.this, 2));
                    randomAdapter.setrData(randomContentList, "r");
                    randomRecyclerview.setAdapter(randomAdapter);

                    otherAdapter=new ContentEntertainPostAdapter(EntertainPostViewActivity.this);
                    otherContentList = loveTipsPostView.getOtherContent();
                    otherRecyclerview.setLayoutManager(new GridLayoutManager(EntertainPostViewActivity.this, 2));
                    otherAdapter.setoData(otherContentList, "o");
                    otherRecyclerview.setAdapter(otherAdapter);

                } else {
                    Toast.makeText(EntertainPostViewActivity.this, "failed", Toast.LENGTH_SHORT).show();
                }

            }

            // A network failure leaves the views unchanged and reports nothing.
            @Override
            public void onFailure(Call<LoveTipsPostView> call, Throwable t) {

            }
        });
    }
    /**
     * Creates a new interstitial each time and shows it as soon as it finishes loading, so every
     * call can put one full-screen ad in front of the user.
     */
    public void requestingads() {
        // Each call replaces the field, so onAdLoaded below checks the newest ad.
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");


        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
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

                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

                // Returns early if the field was cleared or the ad reports it is not loaded.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }


                // Any Throwable from show is swallowed, so an ad problem cannot interrupt the copy
                // or download step that requested it.
                try {
                    interstitialAd.show();
                } catch (Throwable e) {

                }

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
        // The listener has to be set before loadAd so the load callbacks reach it.
        interstitialAd.setAdListener(interstitialAdListener);


        if (interstitialAd != null) {
            try {
                // Load errors thrown here are swallowed; asynchronous failures arrive through
                // onError instead.
                interstitialAd.loadAd();
            } catch (Throwable e) {

            }
        }

    }


    /**
     * EasyPermissions calls this method again on its own once every permission for request code 1
     * is granted, so a download tap resumes after the system dialog.
     */
    @AfterPermissionGranted(1)
    public void permisionCheck() {
        // All three permissions must be held; a missing one sends the user to the request dialog,
        // and no download starts.
        String[] perms = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            // The download is queued before any ad is requested.
            startdownload();

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            if (com.facebook.ads.BuildConfig.DEBUG) {
                AdSettings.setTestMode(false);
                requestingads();
            }
            requestingads();
        } else {
            // Ask for all permissions
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated permisionCheck.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, EntertainPostViewActivity.this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // permisionCheck, run again by EasyPermissions once all are granted, starts the download.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // The settings dialog opens only when the user has chosen not to be asked again; after an
        // ordinary denial nothing happens until the next download tap.
        if (EasyPermissions.somePermissionPermanentlyDenied(EntertainPostViewActivity.this, perms)) {
            new AppSettingsDialog.Builder(EntertainPostViewActivity.this).build().show();
        }

    }

    /**
     * Binds the views and routes all of their clicks to this activity's onClick, which tells them
     * apart by id.
     */
    private void Init() {

        postimage = findViewById(R.id.img_post);
        donwload = findViewById(R.id.btn_download);
        postViewText = findViewById(R.id.postText);
        tvLikeCount = findViewById(R.id.post_like_count);
        tvLoveCount = findViewById(R.id.post_love_count);
        tvShareCount = findViewById(R.id.post_share_count);
        layout_share = findViewById(R.id.share_layout);
        layout_copy = findViewById(R.id.copy_layout);
        like_animation = findViewById(R.id.like_animation);
        love_animation = findViewById(R.id.love_animation);

        similarRecyclerview = findViewById(R.id.suggest_similar_recycler);
        randomRecyclerview = findViewById(R.id.suggest_random_recycler);
        otherRecyclerview = findViewById(R.id.suggest_others_recycler);

        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        tag3 = findViewById(R.id.tag3);
        tag4 = findViewById(R.id.tag4);
        tag5 = findViewById(R.id.tag5);

        // The tag views' text is never set in this class; onClick reads whatever text they show
        // when tapped.
        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        tag3.setOnClickListener(this);
        tag4.setOnClickListener(this);
        tag5.setOnClickListener(this);
        like_animation.setOnClickListener(this);

        love_animation.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_copy.setOnClickListener(this);
        donwload.setOnClickListener(this);
        postimage.setOnClickListener(this);

    }


    /**
     * Back ends this screen with finish instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow ends this screen. The checks are independent, and the item still reaches
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns to HomeActivity with "info" set to "entertain".
        if (item.getItemId() == R.id.menu_back_home) {

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("info", "entertain");
            // CLEAR_TOP closes the activities above an existing HomeActivity in the task rather
            // than stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One dispatcher for every click registered in Init; each id is tested in its own if, and
     * since the ids differ, one branch runs per click.
     */
    @Override
    public void onClick(View view) {

        // The tag texts and type are read on every click, before the id checks.
        String tagCategory1 = tag1.getText().toString();
        String tagCategory2 = tag2.getText().toString();
        String tagCategory3 = tag3.getText().toString();
        String tagCategory4 = tag4.getText().toString();
        String tagCategory5 = tag5.getText().toString();
        // Before the first successful load this is null, so a tag tapped early sends a null "type"
        // extra.
        String categoryType = type;

        if (view.getId() == R.id.tag1) {
            Intent intent = new Intent(this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagCategory1);
            intent.putExtra("type", categoryType);
            startActivity(intent);

        }

        if (view.getId() == R.id.tag2) {
            Intent intent = new Intent(this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagCategory2);
            intent.putExtra("type", categoryType);
            startActivity(intent);

        }

        if (view.getId() == R.id.tag3) {
            Intent intent = new Intent(this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagCategory3);
            intent.putExtra("type", categoryType);
            startActivity(intent);

        }

        if (view.getId() == R.id.tag4) {
            Intent intent = new Intent(this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagCategory4);
            intent.putExtra("type", categoryType);
            startActivity(intent);

        }

        if (view.getId() == R.id.tag5) {
            Intent intent = new Intent(this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagCategory5);
            intent.putExtra("type", categoryType);
            startActivity(intent);

        }

        // The dialog receives the link through the static Common.IMAGE_LINK, which must be set
        // before show; before a load it is null.
        if (view.getId() == R.id.img_post) {
            Common.IMAGE_LINK = thumblink;
            DialogFragment fragment = new ImageViewDialog();
            // ImageViewDialog is an android.app.DialogFragment, so it is shown through the
            // framework fragment manager, not the support one.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragment.show(fragmentTransaction, ImageViewDialog.TAG);
        }

        // The toggle changes at once; the counter changes only when the server answers, in addlike
        // or LikeRemove.
        if (view.getId() == R.id.like_animation) {

            if (like_animation.isSelected()) {
                like_animation.setSelected(false);

                RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                removeLikeRequest.setPostId(pstID);
                // Passes the displayed count; on a 2xx reply LikeRemove shows it minus one, e.g.
                // "10" becomes 9.
                LikeRemove(removeLikeRequest, type, tvLikeCount.getText().toString());
            } else {
                like_animation.setSelected(true);
                like_animation.likeAnimation();
                // Integer.parseInt needs the counter to hold a plain integer, as getPostData sets
                // it. Example: "10" gives 11, which addlike shows on success, while "10" is also
                // passed as the count to fall back on.
                int likeCount = Integer.parseInt(tvLikeCount.getText().toString()) + Integer.parseInt("1");

                AddLikeRequest addLikeRequest = new AddLikeRequest();
                addLikeRequest.setPostId(pstID);

                addlike(addLikeRequest, type, String.valueOf(likeCount), pstID, tvLikeCount.getText().toString());

            }
        }

        // Bookmark toggle, following the same pattern as the like toggle with the bookmark
        // requests and tvLoveCount.
        if (view.getId() == R.id.love_animation) {

            if (love_animation.isSelected()) {
                love_animation.setSelected(false);

                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                bookmarkRequest.setPostId(pstID);

                // BookmarkRemove shows this count minus one after a 2xx reply.
                BookmarkRemove(bookmarkRequest, type, tvLoveCount.getText().toString());
            } else {
                love_animation.setSelected(true);
                love_animation.likeAnimation();
                // Example: a counter showing "3" gives 4, shown by AddBookmarks on success.
                int bookmarkCounts = Integer.parseInt(tvLoveCount.getText().toString()) + Integer.parseInt("1");

                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                bookmarkRequest.setPostId(pstID);

                AddBookmarks(bookmarkRequest, type, String.valueOf(bookmarkCounts), pstID, tvLoveCount.getText().toString());
            }
        }


        // The share is recorded on the server first; the chooser opens only after a 2xx reply.
        if (view.getId() == R.id.share_layout) {

            // Sends type and pstID, with no token.
            Call<ShareResponse> call = ApiClient.getPostServicesDev().addShareEntertainPost(type, pstID);
            call.enqueue(new Callback<ShareResponse>() {
                @Override
                public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {

                    if (response.isSuccessful()) {


                        ShareResponse shareResponse = response.body();


                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text is the description from the share reply, not the loaded
                        // post's text.
                        intent.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                        startActivity(Intent.createChooser(intent, "Share..."));

                        // Each accepted share adds one to the count, which getPostData resets
                        // from the server. Example: 4 loaded shows 5, then 6.
                        tvShareCount.setText(String.valueOf(++getTotalShares));


                    } else {

                        // A non-2xx reply shows a toast and opens no chooser.
                        common.showToastMessageS(EntertainPostViewActivity.this, "No Share this data", 2);
                    }

                }

                @Override
                public void onFailure(Call<ShareResponse> call, Throwable t) {

                    common.showToastMessageS(EntertainPostViewActivity.this, "Please check your internet connection!", 3);
                }
            });

        }

        if (view.getId() == R.id.btn_download) {

            // Before the first successful load, thumblink is null and only a toast appears.
            if (thumblink == null) {

                Toast.makeText(this, "Please wait until load image.", Toast.LENGTH_SHORT).show();
            } else {

                // Either queues the download right away or asks for permissions, after which
                // EasyPermissions reruns permisionCheck.
                permisionCheck();
            }

        }

        if (view.getId() == R.id.copy_layout) {

            // Copies the description saved by getPostData; before a load that value is null.
            copyText(getPostDescription);


        }

    }

    /**
     * Picasso loads the URL in the background, shows R.drawable.load until it arrives, and scales
     * the result to 500 by 400 pixels in postimage.
     */
    public void setimage(String image) {

        Picasso.get().load(image).placeholder(R.drawable.load).resize(500, 400).into(postimage);
    }

    /**
     * Queues the post image on DownloadManager over mobile or Wi-Fi, writing to a new oFile in the
     * created folder. The notification appears when the download completes.
     */
    private void startdownload() {

        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();
        // mkdirs returns false when the folder already exists; the result is not checked.
        newFile.mkdirs();
        // nextInt can return any int, negatives included; -42, for example, gives
        // BDLoveGuru-42.jpg.
        oFile = new File(newFile, "BDLoveGuru" + random.nextInt() + ".jpg");
        // The source is the same URL that setimage displayed.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(thumblink));
        // The download may use mobile data or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle("Download complete");
        request.setDescription("Download complete");
        // Lets the media scanner index the saved image.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(oFile));

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept; the system notification is the only progress
        // shown.
        downloadManager.enqueue(request);
    }

    /**
     * like is the count to show on success. LikesCount is the count from before the tap. A non-2xx
     * reply sends a remove request with the old count, and a network failure clears the button
     * again and says so.
     */
    private void addlike(AddLikeRequest addLikeRequest, String type, String like, String postID, String LikesCount) {
        // Example: a tap at "10" arrives here with like "11" and LikesCount "10". A 2xx reply
        // shows 11, and a non-2xx reply calls LikeRemove with "10".
        Call<MessageResponse> call = ApiClient.getPostServicesDev().addLikeEntertainment(token, type, addLikeRequest);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                if (!response.isSuccessful()) {
                    RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                    removeLikeRequest.setPostId(postID);
                    LikeRemove(removeLikeRequest, type, LikesCount);
                } else {
                    MessageResponse apiResponse = response.body();
                    // Selects the toggle again in case the reply arrives after some other change
                    // to its state.
                    like_animation.setSelected(true);
                    tvLikeCount.setText(like);

                    // The body's message is logged without a null check.
                    Log.e("likesMessage", apiResponse.getMessage());
                }

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // The counter was never changed before the reply, so only the toggle is reset.
                like_animation.setSelected(false);
                common.showToastMessageS(EntertainPostViewActivity.this, "Please check your internet connection!", 3);

                Log.e("failure", String.valueOf(t.getLocalizedMessage()));

            }
        });
    }

    /**
     * On a 2xx reply, shows likesCount minus one and deselects. Non-2xx replies change nothing, so
     * the optimistic deselect stands; a network failure selects the button again and says so.
     */
    private void LikeRemove(RemoveLikeRequest removeLikeRequest, String type, String likesCount) {
        // Sends token, type and post id; likesCount is the count shown before the tap.
        Call<MessageResponse> call = ApiClient.getPostServicesDev().likeRemoveEntertainment(token, type, removeLikeRequest);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                if (response.isSuccessful()) {

                    // Example: "10" becomes 9.
                    int count = Integer.parseInt(likesCount) - Integer.parseInt("1");
                    like_animation.setSelected(false);

                    tvLikeCount.setText(String.valueOf(count));

                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // Undoes the deselect done in onClick, since the server state is unknown.
                like_animation.setSelected(true);
                common.showToastMessageS(EntertainPostViewActivity.this, "Please check your internet connection!", 3);

            }
        });

    }

    /**
     * Same flow as addlike for bookmarks. bCounts is shown after a 2xx reply, and bookmarkCount,
     * the count from before the tap, goes to BookmarkRemove after any other status. Example: a tap
     * at "3" passes "4" and "3".
     */
    private void AddBookmarks(BookmarkRequest bookmarkRequest, String type, String bCounts, String getPostID, String bookmarkCount) {

        Call<BookmarkResponse> call = ApiClient.getPostServicesDev().BookmarkAdd(token, type, bookmarkRequest);
        call.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                if (!response.isSuccessful()) {

                    BookmarkRequest bookmarkRequest1 = new BookmarkRequest();
                    bookmarkRequest1.setPostId(getPostID);

                    // This fallback remove subtracts one from the old count when it succeeds.
                    BookmarkRemove(bookmarkRequest1, type, bookmarkCount);
                } else {

                    tvLoveCount.setText(bCounts);
                    love_animation.setSelected(true);

                    BookmarkResponse apiResponse = response.body();

                    // Logs the user id from the reply body without a null check.
                    Log.e("likesMessage", apiResponse.getUserId());
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                // The counter is untouched, so only the toggle is reset before the toast.
                love_animation.setSelected(false);
                common.showToastMessageS(EntertainPostViewActivity.this, "Please check your internet connection!", 3);

                Log.e("failure", String.valueOf(t.getLocalizedMessage()));

            }
        });

    }

    /**
     * On a 2xx reply, shows Count minus one and deselects. Non-2xx replies are ignored; a network
     * failure selects the button again and says so.
     */
    private void BookmarkRemove(BookmarkRequest bookmarkRequest, String type, String Count) {

        // Sends token, type and post id; Count is the bookmark count shown before the request.
        Call<BookmarkResponse> call = ApiClient.getPostServicesDev().BookmarkRemove(token, type, bookmarkRequest);
        call.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                if (response.isSuccessful()) {

                    // Example: "4" becomes 3.
                    int count2 = Integer.parseInt(Count) - Integer.parseInt("1");
                    love_animation.setSelected(false);

                    tvLoveCount.setText(String.valueOf(count2));

                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                // Selects the toggle again, matching the state from before the failed request.
                love_animation.setSelected(true);
                common.showToastMessageS(EntertainPostViewActivity.this, "Please check your internet connection!", 3);

            }
        });

    }


    /**
     * Puts the text on the clipboard, shows a success toast and then requests an interstitial,
     * which shows itself once loaded.
     */
    private void copyText(String getText) {
        // "text" is the clip's label; the copied content is getText.
        myClip = ClipData.newPlainText("text", getText);
        myClipboard.setPrimaryClip(myClip);

        MDToast.makeText(EntertainPostViewActivity.this, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        if (com.facebook.ads.BuildConfig.DEBUG) {
            AdSettings.setTestMode(false);
            requestingads();
        }
        requestingads();

    }

    /**
     * Creates a new native ad on each call; the container changes only if this ad loads, so a
     * failed load leaves the previous ad visible.
     */
    private void loadNativeAd() {

        // Replacing the field makes callbacks from earlier requests fail the identity check in
        // onAdLoaded.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Proceeds only when the loaded ad is the same object as the current field.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

        };

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Rebuilds the ad container from custom_layout_for_native_ads and binds the ad's text and
     * click handling to it.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Clears any earlier view registration for this ad before it is registered with the new
        // layout.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The layout is inflated with the container as parent but not attached, so the container's
        // layout parameters apply when addView runs.
        LayoutInflater inflater = LayoutInflater.from(EntertainPostViewActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_layout_for_native_ads, nativeAdLayout, false);
        // The layout of an earlier ad is removed first, so a refresh replaces the ad instead of
        // stacking another one below it.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices view is added at index 0 of the emptied container, so a refresh keeps only
        // one.
        AdOptionsView adOptionsView = new AdOptionsView(EntertainPostViewActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        // Create native UI using the ad metadata.
        com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to taps; media and icon are passed
        // separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


    }
}
