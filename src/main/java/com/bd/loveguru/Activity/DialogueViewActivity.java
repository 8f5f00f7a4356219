/*
 * Shows one conversation-style post, fetched by the "postId" intent extra, with its seven reply
 * lines, picture, like, bookmark and share counts, and three two-column grids of suggested posts.
 * It also handles copying, liking, bookmarking, sharing, tag navigation and saving the picture.
 * getPostDetails fills fields such as type, thumblink, rep2, rep4 and rep6, and the click handlers
 * read them later, so until that reply arrives those actions send null values or are refused. Like
 * and bookmark clicks change the heart at once, and the server callbacks then set the counter or
 * reset the heart. Native ads load on create and on each pull-to-refresh, and interstitials are
 * requested after downloads and copies.
 */
package com.bd.loveguru.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.bd.loveguru.adapter.ContentPostAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.ContentConva;
import com.bd.loveguru.model.LoveTipsConvaPostView;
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
 * Acts as the click listener for every view wired in findAllid. It also receives the
 * EasyPermissions results that onRequestPermissionsResult forwards to it.
 */
public class DialogueViewActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = DialogueViewActivity.class.getSimpleName();
    /**
     * Nothing in this class sets the text of tag1 to tag5, so onClick sends whatever text the
     * layout gives them as the tag category.
     */
    private TextView trep1, trep2, trep3, trep4, trep5, trep6, trep7, tag1, tag2, tag3, tag4, tag5, tvLikeCount, tvLoveCount, tvShareCount, title,
            more;
    private Button download;
    private ImageView copy1, copy2, copy3, postimage;
    private LinearLayout layout_share;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private RecyclerView similarRecyclerview, randomRecyclerview, otherRecyclerview;
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * thumblink stays null until post details load, and the download button checks it. token and
     * currentUserID stay null unless both preference keys exist.
     */
    private String rep2, rep4, rep6, token, type, currentUserID, pstID, getTotalLikes, getTotalBookmark, thumblink = null;
    private ContentPostAdapter similarAdapter, randomAdapter, otherAdapter;
    private ApiService apiService;
    private SmallBangView like_animation, love_animation;
    /**
     * Starts from the server's share count and goes up by one after each successful share request.
     */
    private int getTotalShares;
    private InterstitialAd interstitialAd;
    private Toolbar toolbar;
    private SwipeRefreshLayout lay_swipe_refresh;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private AdView adViews;
    private CardView ads_layout;
    Random random = new Random();
    /**
     * A directory named BDLoveGuru under the external storage root, where startdownload saves
     * pictures.
     */
    File newFile = new File(Environment.getExternalStorageDirectory() + "/BDLoveGuru");
    /**
     * startdownload creates newFile if missing and draws a new name for each download, so
     * downloads do not share a path. nextInt() can be negative, e.g. "BDLoveGuru-42.jpg".
     */
    File oFile;
    private Common common = new Common();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogue_view);

        // The ads library is initialised before loadNativeAd, which runs a few lines below.
        AudienceNetworkAds.initialize(this);
        // Only getPostDetails uses this service. Like, bookmark and share calls go through
        // ApiClient.getPostServicesDev instead.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.txt_subcategoryname);
        more = toolbar.findViewById(R.id.txt_More);


        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, so the up arrow is enabled only when a bar exists.
        // onOptionsItemSelected handles its clicks.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        loadNativeAd();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Both keys must be present. If either is missing, token stays null and every authorised
        // call below is sent with a null token.
        SharedPreferences sharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);
        }

        // Views must be looked up before getPostDetails, because its callback writes straight into
        // them.
        findAllid();
        Intent intent = getIntent();
        // With no extras, nothing is fetched and the screen keeps the layout's default content.
        if (intent.getExtras() != null) {
            pstID = intent.getStringExtra("postId");
            getPostDetails(token, pstID);
        }

        // findAllid has already set this view's listener to the activity, and this call replaces
        // it. The picture tap therefore opens the image dialog rather than reaching onClick.
        postimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is handed over through a static field on Common. It is still null if
                // the post has not loaded yet.
                Common.IMAGE_LINK = thumblink;
                ImageViewDialog imageViewDialog = new ImageViewDialog();
                imageViewDialog.show(getFragmentManager().beginTransaction(), ImageViewDialog.TAG);
            }
        });

        lay_swipe_refresh = findViewById(R.id.lay_swipe_refresh);
        // A pull-to-refresh only reloads the native ad. The post itself is not fetched again.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNativeAd();

                // The spinner is stopped at once because the ad loads asynchronously, and nothing
                // waits for it.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

    }

    /**
     * Fetches the post and its three suggestion lists asynchronously. Only a 2xx reply fills the
     * screen, and onFailure does nothing, so a failed load leaves the screen empty with no
     * message.
     */
    private void getPostDetails(String token, String pstID) {
        apiService.viewConvPost(token, pstID).enqueue(new Callback<LoveTipsConvaPostView>() {
            @Override
            public void onResponse(Call<LoveTipsConvaPostView> call, Response<LoveTipsConvaPostView> response) {
                if (response.isSuccessful()) {
                    LoveTipsConvaPostView loveTipsConvaPostView = response.body();
                    ContentConva c = loveTipsConvaPostView.getContent();
                    trep1.setText(c.getRep1());
                    trep2.setText(c.getRep2());
                    trep3.setText(c.getRep3());
                    trep4.setText(c.getRep4());
                    trep5.setText(c.getRep5());
                    trep6.setText(c.getRep6());
                    trep7.setText(c.getRep7());
                    setimage(c.getImage());
                    // Setting thumblink is what lets the download button and the image dialog go
                    // ahead.
                    thumblink = c.getImage();
                    type = c.getType();
                    title.setText(c.getSubCategory() + " " + c.getCategory());
                    // The listener is set only once the post has loaded, so before that the More
                    // label does nothing. Type and category names pass to
                    // LoveTipsSubCategoryActivity through static fields on Common, not intent
                    // extras.
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.TYPE = type;
                            Common.CATEGORY_NAME = c.getCategory();
                            Common.SUB_CATEGORY_NAME = c.getSubCategory();
                            startActivity(new Intent(DialogueViewActivity.this, LoveTipsSubCategoryActivity.class));
                        }
                    });

                    // These are the three texts that copy1, copy2 and copy3 put on the clipboard.
                    rep2 = c.getRep2();
                    rep4 = c.getRep4();
                    rep6 = c.getRep6();
                    getTotalLikes = String.valueOf(c.getLikes());
                    getTotalBookmark = String.valueOf(c.getBookmarks());
                    // The visible labels are the counters that later like, bookmark and share
                    // clicks read and change. The String copies stored above are not read again in
                    // this class.
                    getTotalShares = c.getShares();
                    tvLikeCount.setText(String.valueOf(c.getLikes()));
                    tvLoveCount.setText(String.valueOf(c.getBookmarks()));
                    tvShareCount.setText(String.valueOf(c.getShares()));
                    // The heart and bookmark icons start in the selected state when the server
                    // says this user has already liked or bookmarked the post.
                    if (c.getIsLiked()) {
                        like_animation.setSelected(true);
                    } else {
                        like_animation.setSelected(false);
                    }
                    if (c.getIsBookmarked()) {
                        love_animation.setSelected(true);
                    } else {
                        love_animation.setSelected(false);
                    }

                    // Each grid gets its own ContentPostAdapter with two columns. Each list is
                    // passed with its own one-letter key through a different setter.
                    similarContentList = loveTipsConvaPostView.getSimilarContent();
                    similarAdapter = new ContentPostAdapter(DialogueViewActivity.this);
                    similarRecyclerview.setLayoutManager(new GridLayoutManager(DialogueViewActivity.this, 2));
                    similarAdapter.setsData(similarContentList, "s");
                    similarRecyclerview.setAdapter(similarAdapter);

                    randomAdapter = new ContentPostAdapter(DialogueViewActivity.this);
                    randomContentList = loveTipsConvaPostView.getRandomContent();
                    randomRecyclerview.setLayoutManager(new GridLayoutManager(DialogueViewActivity.this, 2));
                    randomAdapter.setrData(randomContentList, "r");
                    randomRecyclerview.setAdapter(randomAdapter);

                    otherAdapter = new ContentPostAdapter(DialogueViewActivity.this);
                    otherContentList = loveTipsConvaPostView.getOtherContent();
                    otherRecyclerview.setLayoutManager(new GridLayoutManager(DialogueViewActivity.this, 2));
                    otherAdapter.setoData(otherContentList, "o");
                    otherRecyclerview.setAdapter(otherAdapter);
                }
            }

            @Override
            public void onFailure(Call<LoveTipsConvaPostView> call, Throwable t) {

            }
        });
    }



    /**
     * Builds a new interstitial on every call and replaces the field. The listener shows the ad as
     * soon as it has loaded, so calling this is enough to put an ad on screen.
     */
    public void requestingads() {
        interstitialAd =new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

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

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // Any error thrown while showing or loading is swallowed, so ad problems never
                    // interrupt the screen.
                    try {
                        interstitialAd.show();
                    } catch (Throwable t) {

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
        };
        interstitialAd.setAdListener(interstitialAdListener);

        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd();
            } catch (Throwable t) {

            }
        }

    }
    private static final int RC_CAMERA_AND_STORAGE = 1;

    /**
     * EasyPermissions calls this method again by itself once every permission in perms has been
     * granted for this request code. That second call is what starts the download after the system
     * dialog.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_STORAGE)
    private void permisionCheck() {
        String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The download starts only when all three permissions are held. If any is missing, the
        // user is asked instead.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startdownload();

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            // BuildConfig here is imported from the ads library, not the app, so DEBUG tells you
            // how that library was built.
            if (BuildConfig.DEBUG) {
                AdSettings.setTestMode(false);
                requestingads();
            }
            requestingads();


        } else {


            // Shows the rationale text before the system prompt. The result comes back through
            // onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions",
                    RC_CAMERA_AND_STORAGE, perms);

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers the PermissionCallbacks methods
        // and the annotated re-run of permisionCheck.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // permisionCheck, run again by EasyPermissions once all are granted, starts the download.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial, the system prompt no longer appears, so the user is sent to
        // the app settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Looks up every view used by the click handlers and registers this activity as their
     * listener. It must run before anything touches these fields.
     */
    public void findAllid() {
        postimage = findViewById(R.id.img_post);
        download = findViewById(R.id.btn_download);
        like_animation = findViewById(R.id.like_animation);
        love_animation = findViewById(R.id.love_animation);
        tvLikeCount = findViewById(R.id.post_like_count);
        tvLoveCount = findViewById(R.id.post_love_count);
        tvShareCount = findViewById(R.id.post_share_count);
        layout_share = findViewById(R.id.share_layout);
        similarRecyclerview = findViewById(R.id.suggest_similar_recycler);
        randomRecyclerview = findViewById(R.id.suggest_random_recycler);
        otherRecyclerview = findViewById(R.id.suggest_others_recycler);
        copy1 = findViewById(R.id.img_copy1);
        copy2 = findViewById(R.id.img_copy2);
        copy3 = findViewById(R.id.img_copy3);
        trep1 = findViewById(R.id.rep1);
        trep2 = findViewById(R.id.rep2);
        trep3 = findViewById(R.id.rep3);
        trep4 = findViewById(R.id.rep4);
        trep5 = findViewById(R.id.rep5);
        trep6 = findViewById(R.id.rep6);
        trep7 = findViewById(R.id.rep7);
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
        copy1.setOnClickListener(this);
        copy2.setOnClickListener(this);
        copy3.setOnClickListener(this);
        like_animation.setOnClickListener(this);
        love_animation.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        download.setOnClickListener(this);
        postimage.setOnClickListener(this);
        findViewById(R.id.view_all).setOnClickListener(this);

    }

    /**
     * The checks are separate if statements, not else-if, and each compares v.getId against one
     * view. Only the branch for the view that was clicked runs.
     */
    @Override
    public void onClick(View v) {
        // All five tag labels are read on every click, even when the click was not on a tag.
        String tagname1 = tag1.getText().toString();
        String tagname2 = tag2.getText().toString();
        String tagname3 = tag3.getText().toString();
        String tagname4 = tag4.getText().toString();
        String tagname5 = tag5.getText().toString();
        // type is null until post details load, so a tag click made earlier sends a null type
        // extra.
        String type_post = type;
        if (v.getId() == R.id.tag1) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagname1);
            intent.putExtra("type", type_post);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag2) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagname2);
            intent.putExtra("type", type_post);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag3) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagname3);
            intent.putExtra("type", type_post);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag4) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagname4);
            intent.putExtra("type", type_post);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag5) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", tagname5);
            intent.putExtra("type", type_post);
            startActivity(intent);
        }
        // View-all is the only navigation here that also closes this screen.
        if (v.getId() == R.id.view_all) {
            Intent intent = new Intent(DialogueViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", "random");
            intent.putExtra("type", type_post);
            startActivity(intent);
            finish();
        }
        // The copy buttons map to every second reply line: copy1 copies rep2, copy2 copies rep4
        // and copy3 copies rep6.
        if (v.getId() == R.id.img_copy1) {
            copyText(rep2);
        }
        if (v.getId() == R.id.img_copy2) {
            copyText(rep4);
        }
        if (v.getId() == R.id.img_copy3) {
            copyText(rep6);
        }
        // The heart is switched at once, before the server answers, and the callbacks keep it that
        // way or reset it.
        if (v.getId() == R.id.like_animation) {
            if (like_animation.isSelected()) {
                like_animation.setSelected(false);
                RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                removeLikeRequest.setPostId(pstID);
                // The label's current value is passed along, and LikeRemove subtracts one from it
                // on success.
                LikeRemove(removeLikeRequest, type, tvLikeCount.getText().toString());
            } else {
                like_animation.setSelected(true);
                like_animation.likeAnimation();
                String newLikes = tvLikeCount.getText().toString();
                // Example: a label of "10" gives total 11, which addlike shows on success.
                // parseInt throws if the label does not hold a plain integer.
                int newLike = Integer.parseInt(newLikes);
                int oldLik = Integer.parseInt("1");
                int total = newLike + oldLik;
                AddLikeRequest adLikeRequest = new AddLikeRequest();
                adLikeRequest.setPostId(pstID);
                // Both the new total and the pre-click label text are passed, so the callback can
                // show the new count or work from the old one.
                addlike(adLikeRequest, type, String.valueOf(total), pstID, tvLikeCount.getText().toString());
            }

        }
        // Same flow as the like heart, using the bookmark endpoints and the bookmark counter.
        if (v.getId() == R.id.love_animation) {


            if (love_animation.isSelected()) {
                love_animation.setSelected(false);
                BookmarkRequest BookmarkRequest = new BookmarkRequest();
                BookmarkRequest.setPostId(pstID);
                BookmarkRemove(BookmarkRequest, type, tvLoveCount.getText().toString());
            } else {
                love_animation.setSelected(true);

                love_animation.likeAnimation();
                String newBCounts = tvLoveCount.getText().toString();
                int newBCount = Integer.parseInt(newBCounts);
                int oldBCount = Integer.parseInt("1");
                int bcountTotal = newBCount + oldBCount;
                BookmarkRequest BookmarkRequest = new BookmarkRequest();
                BookmarkRequest.setPostId(pstID);
                AddBookmarks(BookmarkRequest, type, String.valueOf(bcountTotal), pstID, tvLoveCount.getText().toString());
            }

        }
        // The share is recorded on the server first. Only a 2xx reply opens the share chooser,
        // with text taken from the server's description.
        if (v.getId() == R.id.share_layout) {
            Call<ShareResponse> call = ApiClient.getPostServicesDev().addShareLoveTips(type, pstID);
            call.enqueue(new Callback<ShareResponse>() {
                @Override
                public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                    if (response.isSuccessful()) {
                        ShareResponse shareResponse = response.body();

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share..."));
                        // Each accepted share adds one to the count, e.g. 7 shows 8, then 9.
                        tvShareCount.setText(String.valueOf(++getTotalShares));

                    } else {
                        common.showToastMessageS(DialogueViewActivity.this, "No Share this data", 2);
                    }
                }

                @Override
                public void onFailure(Call<ShareResponse> call, Throwable t) {
                    common.showToastMessageS(DialogueViewActivity.this, "Please check your internet connection!", 3);
                }
            });
        }
        // Without a loaded image link, the download button only shows a toast. Otherwise it goes
        // through the permission check, which starts the download.
        if (v.getId() == R.id.btn_download) {
            if (thumblink == null) {
                Toast.makeText(this, "Please wait until load image.", Toast.LENGTH_SHORT).show();
            } else {
                permisionCheck();
            }
        }

    }

    /**
     * On a non-2xx reply it asks the server to remove the like again. On a network failure it
     * clears the heart again, says so, and the counter keeps the pre-click value.
     */
    private void addlike(AddLikeRequest adLikeRequest, String type, String total, String pstID, String tvLike) {
        // total is what the counter shows on success. tvLike is the pre-click label, which is
        // handed to LikeRemove if the server refuses.
        Call<MessageResponse> call = ApiClient.getPostServicesDev().addlike(token, type, adLikeRequest);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (!response.isSuccessful()) {
                    RemoveLikeRequest removeLikeRequest1 = new RemoveLikeRequest();
                    removeLikeRequest1.setPostId(pstID);
                    LikeRemove(removeLikeRequest1, type, tvLike);
                } else {
                    // Re-selects the heart in case a callback has reset it since the click.
                    like_animation.setSelected(true);

                    tvLikeCount.setText(total);
                    MessageResponse messageResponse = response.body();
                    // The server's message is only logged.
                    Log.e("likesMessage", messageResponse.getMessage());
                }

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                like_animation.setSelected(false);
                common.showToastMessageS(DialogueViewActivity.this, "Please check your internet connection!", 3);
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * The counter changes only on a 2xx reply, and the count becomes tvlikeCount minus one. A
     * network failure selects the heart again.
     */
    private void LikeRemove(RemoveLikeRequest removeLikeRequest, String type, String tvlikeCount) {
        // The request uses the token read in onCreate, which may be null.
        Call<MessageResponse> call = ApiClient.getPostServicesDev().likeRemove(token, type, removeLikeRequest);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    // Example: a label of "11" at click time becomes 10 after a successful
                    // removal. A non-2xx reply changes neither the heart nor the counter.
                    String Oldlikes = tvlikeCount;
                    int oldLike = Integer.parseInt(Oldlikes);
                    int RLike = Integer.parseInt("1");
                    int ActualLike = oldLike - RLike;
                    like_animation.setSelected(false);
                    tvLikeCount.setText(String.valueOf(ActualLike));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                like_animation.setSelected(true);
                common.showToastMessageS(DialogueViewActivity.this, "Please check your internet connection!", 3);

            }
        });
    }

    /**
     * Mirrors addlike for bookmarks. bCounts is the count to show on success, and bcount is the
     * pre-click label that is passed to BookmarkRemove if the server refuses.
     */
    private void AddBookmarks(BookmarkRequest adBookmarkRequest, String type, String bCounts, String getPostID, String bcount) {
        Call<BookmarkResponse> call = ApiClient.getPostServicesDev().BookmarkAdd(token, type, adBookmarkRequest);
        call.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (!response.isSuccessful()) {
                    BookmarkRequest removeBookmarkRequest1 = new BookmarkRequest();
                    removeBookmarkRequest1.setPostId(getPostID);
                    BookmarkRemove(removeBookmarkRequest1, type, bcount);
                } else {
                    tvLoveCount.setText(bCounts);
                    love_animation.setSelected(true);
                    BookmarkResponse bookmarkResponse = response.body();
                    // Only the user id from the reply is logged.
                    Log.e("likesMessage", bookmarkResponse.getUserId());
                }

            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                love_animation.setSelected(false);
                common.showToastMessageS(DialogueViewActivity.this, "Please check your internet connection!", 3);
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * On a 2xx reply, the counter becomes Bcount minus one and the icon is cleared. On a network
     * failure, the icon is selected again with a toast, and any other reply is ignored.
     */
    private void BookmarkRemove(BookmarkRequest removeBookmarkRequest, String type, String Bcount) {
        Call<BookmarkResponse> call = ApiClient.getPostServicesDev().BookmarkRemove(token, type, removeBookmarkRequest);
        call.enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    // Example: a Bcount of "5" makes the label show 4.
                    String oldBookmarks = Bcount;
                    int oldBook = Integer.parseInt(oldBookmarks);
                    int Book = Integer.parseInt("1");
                    int actualRemove = oldBook - Book;
                    love_animation.setSelected(false);
                    tvLoveCount.setText(String.valueOf(actualRemove));
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                love_animation.setSelected(true);
                common.showToastMessageS(DialogueViewActivity.this, "Please check your internet connection!", 3);

            }
        });
    }

    /**
     * Puts the given text on the clipboard, confirms with a toast, and then requests an
     * interstitial, so every copy can bring up a full-screen ad.
     */
    private void copyText(String cText) {
        myClip = ClipData.newPlainText("text", cText);
        myClipboard.setPrimaryClip(myClip);
        MDToast.makeText(this, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(false);
            requestingads();
        }
        requestingads();
    }

    /**
     * Closes this screen directly, with no other handling.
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
        // The up arrow closes this screen, just like back.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        if (item.getItemId() == R.id.menu_back_home) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("info", "home");
            // CLEAR_TOP removes the screens above an existing HomeActivity in the task instead of
            // stacking a new one on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Both menu branches still fall through to the superclass, which decides the return value.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Expects thumblink to be non-null. onClick checks this before permisionCheck, and thumblink
     * is never cleared afterwards.
     */
    private void startdownload() {


        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();
        // mkdirs returns false when the directory already exists, and its result is not checked.
        newFile.mkdirs();
        oFile = new File(newFile, "BDLoveGuru" + random.nextInt() + ".jpg");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(thumblink));
        // Lets the download run over both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        request.setTitle("downloading");
        request.setDescription("Download complete");

        request.allowScanningByMediaScanner();
        // The system notification stays visible while downloading and after the download
        // completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Saves straight to the generated file path rather than the system Downloads directory.
        request.setDestinationUri(Uri.fromFile(oFile));
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // The download ID returned here is not kept, so this screen cannot follow or cancel the
        // download. DownloadManager runs it on its own.
        manager.enqueue(request);

    }


    /**
     * Picasso shows the placeholder while loading and scales the picture to 500 by 400 pixels
     * before placing it in postimage.
     */
    public void setimage(String image) {
        Picasso.get().load(image).placeholder(R.drawable.load).resize(500, 400).into(postimage);
    }

    /**
     * Each call builds a new NativeAd and replaces the field. The identity check in onAdLoaded
     * then ignores any ad that is not the current one.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed

                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());


    }

    /**
     * Rebuilds the ad area from scratch each time: it clears earlier registrations and views,
     * inflates a fresh layout, fills it from the ad's data, and registers it for clicks.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Clears this ad's earlier view registration before registerViewForInteraction is called
        // again at the end.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_layout_for_native_ads, nativeAdLayout, false);
        // The layout of an earlier ad is removed first, so a refresh replaces the ad instead of
        // stacking another one below it.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The ad options icon is built against the ad layout. Its container is cleared first so
        // that refreshes do not add one icon after another.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides a button with no call to action but keeps its space, so the layout does
        // not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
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
