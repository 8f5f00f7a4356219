/*
 * Displays one entertainment post, fetched by the id passed in the launching intent, and lets the
 * user like, bookmark, share, copy or download it, alongside three grids of suggested posts and
 * native and interstitial ads. onCreate binds the views through Init, reads the login token from
 * the "userData" preferences, and calls getPostData. That response fills the fields that the tap
 * handlers in onClick later read: thumblink, type, the counts and the description. Like and
 * bookmark taps change the toggle at once and then call the server, whose callbacks set or roll
 * back the toggle and count labels. Download goes through EasyPermissions before DownloadManager
 * is used.
 */
package com.bd.loveguru.Activity;

import android.Manifest;
import android.app.DownloadManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bd.loveguru.adapter.ContentEntertainAdapter;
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
import com.bd.loveguru.utils.SquareImageView;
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
 * Serves as the single click listener for every tappable view registered in Init, and receives
 * EasyPermissions results for the download permission request.
 */
public class EntertainConvaViewPagerActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = EntertainConvaViewPagerActivity.class.getSimpleName();

   /**
    * pstID comes from the intent and token from preferences. thumblink stays null until a post
    * loads, which the download button checks. type and the description are filled by each
    * getPostData response.
    */
   private String pstID, token, thumblink = null, type, currentUserID,
            getPostDescription,getTotalLikes, getTotalBookmark;
    /**
     * Kept as an int so a successful share can increment it locally without reparsing the label.
     */
    private int getTotalShares;
    private ApiService apiService;
    private LinearLayout layout_share, layout_copy, adView;
    private Toolbar toolbar;
    private TextView toolbarTitle, more, postViewText, tvLikeCount, tag1, tag2, tag3, tag4, tag5, tvLoveCount, tvShareCount;
    private SmallBangView like_animation, love_animation;
    private SwipeRefreshLayout lay_swipe_refresh;
    private Button donwload;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private String categoryfortitle,subcategoryfortitle;
    /**
     * The most recently loaded post; the toolbar "more" listener reads it when tapped, not when it
     * is attached.
     */
    private ContentPost content;
    private SquareImageView postimage;
    private CardView ads_layout;
    private AdView adViews;
    private InterstitialAd interstitialAd;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;

    /**
     * getPostData replaces all three adapters and lists on every load, including on
     * pull-to-refresh.
     */
    private ContentEntertainAdapter similarAdapter, randomAdapter, otherAdapter;
    private RecyclerView similarRecyclerview, randomRecyclerview, otherRecyclerview;
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;

    /**
     * Instance used for toast helpers; navigation state is passed through Common's static fields
     * instead.
     */
    private Common common = new Common();
    /**
     * Supplies the number in each downloaded file's name.
     */
    Random random = new Random();
    /**
     * The folder is fixed; startdownload creates it if missing and draws a new oFile name for each
     * download. nextInt() may be negative; for example -42 gives "BDLoveGuru-42.jpg".
     */
    File newFile = new File(Environment.getExternalStorageDirectory() + "/BDLoveGuru");
    /**
     * Reassigned by every startdownload call, so it only ever refers to the latest download
     * target.
     */
    File oFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertain_conva_view_pager);
        AudienceNetworkAds.initialize(this);

        Init();

        apiService = ClientApi.getClientDev().create(ApiService.class);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadNativeAd();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Both keys must exist for either value to be read. Otherwise token and currentUserID stay
        // null, and every request is sent with a null token.
        SharedPreferences loginPref = getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (loginPref.contains("user_id_key") && loginPref.contains("user_token_key")) {
            token = loginPref.getString("user_token_key", null);
            currentUserID = loginPref.getString("user_id_key", null);
        }

        Intent intent = getIntent();
        // The post is requested only when the intent carries extras. Without them, pstID stays
        // null, and a later refresh calls getPostData(null).
        if (intent.getExtras() != null) {
            pstID = intent.getStringExtra("postId");
            getPostData(pstID);
        }

        lay_swipe_refresh = findViewById(R.id.lay_swipe_refresh);
        // A refresh reloads both the native ad and the post. The spinner is stopped right away
        // rather than when the response arrives.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNativeAd();
                getPostData(pstID);
                lay_swipe_refresh.setRefreshing(false);
            }
        });
    }
    /**
     * Asynchronous: Retrofit on Android delivers onResponse on the main thread, so the callback
     * can write views directly. A successful reply rebinds the text, image, counts, toggle states
     * and toolbar, and rebuilds the three suggestion grids. An error status shows a short "failed"
     * toast; a network failure does nothing.
     */
    private void getPostData(String pID) {
        apiService.viewEntertainConvaPost(token, pID).enqueue(new Callback<LoveTipsPostView>() {
            @Override
            public void onResponse(Call<LoveTipsPostView> call, Response<LoveTipsPostView> response) {
                if (response.isSuccessful()) {
                    LoveTipsPostView body = response.body();
                    content = body.getContent();

                    postViewText.setText(content.getDescription());
                    setimage(content.getImage());

                    // Like and bookmark totals are kept as strings, while shares stay an int for
                    // the local increment after sharing.
                    getTotalLikes = String.valueOf(content.getLikes());
                    getTotalBookmark = String.valueOf(content.getBookmarks());
                    getTotalShares = content.getShares();
                    getPostDescription = content.getDescription();

                    thumblink = content.getImage();
                    type = content.getType();

                    tvLikeCount.setText(String.valueOf(content.getLikes()));
                    tvLoveCount.setText(String.valueOf(content.getBookmarks()));
                    tvShareCount.setText(String.valueOf(content.getShares()));

                    // These selected states record whether the user has already liked or
                    // bookmarked. onClick reads isSelected to choose between adding and removing.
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
                    // Both views are looked up inside the toolbar on every response. The title is
                    // the subcategory, then a space, then the category.
                    toolbarTitle = toolbar.findViewById(R.id.txt_subcategoryname);
                    more = toolbar.findViewById(R.id.txt_More);
                    toolbarTitle.setText(subcategoryfortitle+" "+categoryfortitle);
                    // The static Common fields are set just before LoveTipsSubCategoryActivity
                    // starts. They carry the current post's type and categories through shared
                    // state rather than intent extras.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.TYPE = content.getType();
                            Common.CATEGORY_NAME = content.getCategory();
                            Common.SUB_CATEGORY_NAME = content.getSubCategory();
                            startActivity(new Intent(EntertainConvaViewPagerActivity.this, LoveTipsSubCategoryActivity.class));
                        }
                    });

                    // Each section gets a new adapter, a two-column grid, and its list passed with
                    // a one-letter tag through a section-specific setter.
                    similarContentList = body.getSimilarContent();
                    similarAdapter = new ContentEntertainAdapter(EntertainConvaViewPagerActivity.this);
                    similarRecyclerview.setLayoutManager(new GridLayoutManager(EntertainConvaViewPagerActivity.this, 2));
                    similarAdapter.setsData(similarContentList, "s");
                    similarRecyclerview.setAdapter(similarAdapter);

                    randomAdapter = new ContentEntertainAdapter(EntertainConvaViewPagerActivity.this);
                    randomContentList = body.getRandomContent();
                    randomRecyclerview.setLayoutManager(new GridLayoutManager(EntertainConvaViewPagerActivity.this, 2));
                    randomAdapter.setrData(randomContentList, "r");
                    randomRecyclerview.setAdapter(randomAdapter);

                    otherAdapter = new ContentEntertainAdapter(EntertainConvaViewPagerActivity.this);
                    otherContentList = body.getOtherContent();
                    otherRecyclerview.setLayoutManager(new GridLayoutManager(EntertainConvaViewPagerActivity.this, 2));
                    otherAdapter.setoData(otherContentList, "o");
                    otherRecyclerview.setAdapter(otherAdapter);

                } else {
                    Toast.makeText(EntertainConvaViewPagerActivity.this, "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoveTipsPostView> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a new interstitial on every call and shows it as soon as it loads. Each call also
     * replaces the interstitialAd field that the listener checks.
     */
    public void requestingads() {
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
                // Skips show if the field was cleared or the ad reports it is not loaded.
                // Throwables from show and loadAd are caught and dropped.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }try {
                    interstitialAd.show();

                } catch (Throwable t) {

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
        interstitialAd.setAdListener(interstitialAdListener);
        // The field was assigned just above, so this check always passes and loadAd always runs.
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd();

            } catch (Throwable t) {

            }
        }
    }

    @AfterPermissionGranted(1)
    public void permisionCheck() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startdownload();
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            // When BuildConfig.DEBUG is true, requestingads runs twice: once inside this block and
            // once after it.
            if (BuildConfig.DEBUG) {
                AdSettings.setTestMode(false);
                requestingads();
            }
            requestingads();
        } else {
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // permisionCheck, run again by EasyPermissions once all are granted, starts the download.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Binds every view this activity writes to and registers it as the listener for the five tags,
     * both toggles, share, copy, download and the image. It must run before any getPostData
     * response arrives.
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_back_home) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("info", "entertain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        String txtTag1 = tag1.getText().toString();
        String txtTag2 = tag2.getText().toString();
        String txtTag3 = tag3.getText().toString();
        String txtTag4 = tag4.getText().toString();
        String txtTag5 = tag5.getText().toString();
        String types = type;

        // Each tag opens TagCategoryPostActivity, passing the tag's visible text as "category" and
        // the post type.
        if (v.getId() == R.id.tag1) {
            Intent i = new Intent(this, TagCategoryPostActivity.class);
            i.putExtra("category", txtTag1);
            i.putExtra("type", types);
            startActivity(i);
        }
        if (v.getId() == R.id.tag2) {
            Intent i = new Intent(this, TagCategoryPostActivity.class);
            i.putExtra("category", txtTag2);
            i.putExtra("type", types);
            startActivity(i);
        }
        if (v.getId() == R.id.tag3) {
            Intent i = new Intent(this, TagCategoryPostActivity.class);
            i.putExtra("category", txtTag3);
            i.putExtra("type", types);
            startActivity(i);
        }
        if (v.getId() == R.id.tag4) {
            Intent i = new Intent(this, TagCategoryPostActivity.class);
            i.putExtra("category", txtTag4);
            i.putExtra("type", types);
            startActivity(i);
        }
        if (v.getId() == R.id.tag5) {
            Intent i = new Intent(this, TagCategoryPostActivity.class);
            i.putExtra("category", txtTag5);
            i.putExtra("type", types);
            startActivity(i);
        }
        // The link is placed in a Common static before the dialog opens, and the dialog is shown
        // through the framework fragment manager.
        if (v.getId() == R.id.img_post) {
            Common.IMAGE_LINK = thumblink;
            ImageViewDialog imageViewDialog = new ImageViewDialog();
            imageViewDialog.show(getFragmentManager().beginTransaction(), ImageViewDialog.TAG);
        }

        // Optimistic toggle. Removing deselects at once and passes the current label to
        // LikeRemove, which subtracts one on success. Adding selects and animates, then computes
        // the new count. For example, label "10" gives likesC "11" and likeC "10". parseInt needs
        // the label to hold a plain integer.
        if (v.getId() == R.id.like_animation) { //Likes Action
            if (like_animation.isSelected()) {
                like_animation.setSelected(false);
                RemoveLikeRequest request = new RemoveLikeRequest();
                request.setPostId(pstID);
                String likesC = tvLikeCount.getText().toString();

                LikeRemove(request, type, likesC);
            } else {
                like_animation.setSelected(true);
                like_animation.likeAnimation();
                int count = Integer.parseInt(tvLikeCount.getText().toString());
                int intMoins = Integer.parseInt("1");
                int Likes = count + intMoins;

                AddLikeRequest request = new AddLikeRequest();
                request.setPostId(pstID);
                String likesC = String.valueOf(Likes);
                String likeC = tvLikeCount.getText().toString();

                addlike(request, type, likesC,pstID,likeC);
            }

        }

        // Same pattern for bookmarks. For example, label "4" gives likesC "5" for AddBookmarks,
        // while a removal passes "4" and BookmarkRemove shows "3" on success.
        if (v.getId()==R.id.love_animation){ //Bookmark Action
            if (love_animation.isSelected()){
                love_animation.setSelected(false);
                BookmarkRequest request = new BookmarkRequest();
                request.setPostId(pstID);
                String bookCount = tvLoveCount.getText().toString();

                BookmarkRemove(request,type,bookCount);
            }else {
                love_animation.setSelected(true);
                love_animation.likeAnimation();
                int count = Integer.parseInt(tvLoveCount.getText().toString());
                int intMoins = Integer.parseInt("1");
                int Likes = count + intMoins;

                BookmarkRequest request = new BookmarkRequest();
                request.setPostId(pstID);
                String likesC = String.valueOf(Likes);
                String likeC = tvLoveCount.getText().toString();

                AddBookmarks(request, type, likesC,pstID,likeC);
            }
        }

        // The share is recorded on the server first, without the login token. The chooser opens
        // only after a successful reply and shares the description that reply returns, not the
        // local copy.
        if (v.getId() == R.id.share_layout) { //Share Action
            ApiClient.getPostServicesDev()
                    .addShareEntertainPost(type, pstID)
                    .enqueue(new Callback<ShareResponse>() {
                        @Override
                        public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                            if (response.isSuccessful()) {
                                ShareResponse message = response.body();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message.getDescription());
                                startActivity(Intent.createChooser(shareIntent, "Share..."));

                                // Each accepted share adds one to getTotalShares, which
                                // getPostData resets from the server.
                                tvShareCount.setText(String.valueOf(++getTotalShares));
                            } else {
                                common.showToastMessageS(EntertainConvaViewPagerActivity.this, "No Share this data", 2);
                            }
                        }

                        @Override
                        public void onFailure(Call<ShareResponse> call, Throwable t) {
                            common.showToastMessageS(EntertainConvaViewPagerActivity.this, "Please check your internet connection!", 3);
                        }
                    });
        }
        // thumblink stays null until a getPostData response succeeds, so this blocks downloads
        // before the image URL is known.
        if (v.getId()==R.id.btn_download){
            if (thumblink == null) {
                Toast.makeText(this, "Please wait until load image.", Toast.LENGTH_SHORT).show();

            } else {
                permisionCheck();
            }
        }

        // Copies the description from the last loaded post and then triggers interstitial ad
        // requests, as download does.
        if (v.getId()==R.id.copy_layout){
            copyText(getPostDescription);
        }
    }

    /**
     * Picasso loads the image asynchronously into postimage and shows the placeholder drawable
     * until the image arrives.
     */
    public void setimage(final String Post) {
        Picasso.get()
                .load(Post)
                .placeholder(R.drawable.load)
                .into(postimage);
    }

    /**
     * Callers must ensure thumblink is set. The download may use Wi-Fi or mobile data, posts a
     * notification once finished, and writes to a new oFile in the created folder.
     */
    private void startdownload() {
        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();
        // The return value is ignored; if the folder already exists, mkdirs does nothing.
        newFile.mkdirs();
        oFile = new File(newFile, "BDLoveGuru" + random.nextInt() + ".jpg");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(thumblink));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Download complete");
        request.setDescription("Download complete");
        // Lets the media scanner index the saved file once the download completes.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(oFile));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept. The system service carries out the download even
        // if this activity finishes.
        manager.enqueue(request);
    }

    /**
     * like is the count to show on success, and LikesCount is the count before the tap. For
     * example, from "10": success shows "11". An error reply sends a remove request carrying "10",
     * and if that succeeds the label shows "9".
     */
    private void addlike(AddLikeRequest request, String type, String like,String postID,String LikesCount) {
        ApiClient.getPostServicesDev()
                .addLikeEntertainment(token, type, request)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (!response.isSuccessful()){
                            RemoveLikeRequest request = new RemoveLikeRequest();
                            request.setPostId(postID);
                            LikeRemove(request,type,LikesCount);
                        }else {
                            // The label was not changed before the call, so the new count is
                            // written only here, after the server accepts.
                            like_animation.setSelected(true);
                            tvLikeCount.setText(like);
                            Log.e("likesMessage",response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        // The label was never raised, so only the toggle is reverted here.
                        like_animation.setSelected(false);
                        common.showToastMessageS(EntertainConvaViewPagerActivity.this, "Please check your internet connection!", 3);
                        Log.e("failure", String.valueOf(t.getLocalizedMessage()));
                    }
                });
    }

    /**
     * likesCount is the count shown before removal; on success the label drops by one, so "10"
     * becomes "9". On an error reply the views are left as they are; a network failure
     * selects the toggle again and says so.
     */
    private void LikeRemove(RemoveLikeRequest request, String type,String likesCount) {
        ApiClient.getPostServicesDev()
                .likeRemoveEntertainment(token, type, request)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.isSuccessful()){
                            int count = Integer.parseInt(likesCount);
                            int intMoins = Integer.parseInt("1");
                            int Likes = count - intMoins;
                            like_animation.setSelected(false);
                            tvLikeCount.setText(String.valueOf(Likes));
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        like_animation.setSelected(true);
                        common.showToastMessageS(EntertainConvaViewPagerActivity.this, "Please check your internet connection!", 3);

                    }
                });
    }

    /**
     * bCounts is the count to show on success, and bookmarkCount is the count before the tap. An
     * error reply sends BookmarkRemove with the pre-tap count, which on success shows one less
     * than that count.
     */
    private void AddBookmarks(BookmarkRequest request, String type, String bCounts,String getPostID,String bookmarkCount) {
        ApiClient.getPostServicesDev()
                .BookmarkAdd(token, type, request)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (!response.isSuccessful()){

                            BookmarkRequest request = new BookmarkRequest();
                            request.setPostId(getPostID);
                            BookmarkRemove(request,type,bookmarkCount);
                        }else {
                            // The count label changes only after the server accepts; the toggle
                            // was already selected in onClick.
                            tvLoveCount.setText(bCounts);
                            love_animation.setSelected(true);
                            Log.e("likesMessage", response.body().getUserId());
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                        // Only the toggle needs reverting, because the count label was never
                        // raised before this call.
                        love_animation.setSelected(false);
                        common.showToastMessageS(EntertainConvaViewPagerActivity.this, "Please check your internet connection!", 3);
                        Log.e("failure", String.valueOf(t.getLocalizedMessage()));
                    }
                });
    }
    /**
     * count is the value before removal; on success the label shows one less and the toggle is
     * deselected. An error reply leaves the views unchanged; a network failure selects the toggle
     * again and says so.
     */
    private void BookmarkRemove(BookmarkRequest request,String type,String count){
        ApiClient.getPostServicesDev()
                .BookmarkRemove(token, type, request)
                .enqueue(new Callback<BookmarkResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                        if (response.isSuccessful()){
                            int count1 = Integer.parseInt(count);
                            int intMoins = Integer.parseInt("1");
                            int Likes = count1 - intMoins;
                            love_animation.setSelected(false);
                            tvLoveCount.setText(String.valueOf(Likes));
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                        love_animation.setSelected(true);
                        common.showToastMessageS(EntertainConvaViewPagerActivity.this, "Please check your internet connection!", 3);

                    }
                });
    }
    /**
     * Places the text on the clipboard as a plain-text clip labelled "text". The text is null if
     * no post has loaded yet. The interstitial requests follow the same pattern as permisionCheck,
     * including the double call when DEBUG is true.
     */
    private void copyText(String text){
        myClip =  ClipData.newPlainText("text" ,text);
        myClipboard.setPrimaryClip(myClip);
        MDToast.makeText(EntertainConvaViewPagerActivity.this,"Text Copied",MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(false);
            requestingads();
        }
        requestingads();
    }
    /**
     * Called from onCreate and on every refresh. Each call builds a new NativeAd and replaces the
     * field, and the listener inflates only when the loaded ad is still that field's instance.
     * Load errors, clicks and impressions are ignored.
     */
    private void loadNativeAd(){
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks from ads superseded by a later loadNativeAd call, so a stale ad
                // is never inflated over the current one.
                if (nativeAd==null || nativeAd!=ad){
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build()
        );



    }
    /**
     * Unregistering first detaches the ad from views bound by an earlier inflate. The layout is
     * inflated without attaching and then added explicitly, in place of the earlier one.
     */
    private void inflateAd(NativeAd nativeAd){
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = (LinearLayout) inflater.inflate(R.layout.custom_layout_for_native_ads, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // The ad-choices container is looked up in the activity's layout, not inside the inflated
        // adView. It is cleared first so that repeated inflates do not stack option views.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and call-to-action button respond to clicks; body, social context and
        // label text do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Binds the container, media and icon views to this ad for rendering, impression tracking
        // and click handling.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }
}
