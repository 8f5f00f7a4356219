/*
 * Shows one post whose id comes from the launching intent, filling the image, text, counters and
 * three grids of suggested posts from a single viewPost response. Like and bookmark taps change
 * the icon at once and send add or remove requests; their callbacks set the counter from the text
 * captured at tap time, or roll the icon back. Every tappable view goes through the one onClick
 * dispatcher, and downloads pass through permisionCheck, which EasyPermissions runs again after a
 * grant. The token, post id and type fields set in onCreate and getPostData feed every later
 * request, and native ads load on create and on each pull to refresh.
 */
package com.bd.loveguru.Activity;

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
 * Serves as the click listener for every view wired in Init and as the EasyPermissions callback
 * target, so a grant for request code 1 reaches the annotated permisionCheck.
 */
public class CategoryViewActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = CategoryViewActivity.class.getSimpleName();
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private Button donwload;
    /**
     * Stays null until a response carrying content arrives; the download button checks it before
     * asking for permissions, and the image dialog reads it as its link.
     */
    private String thumblink = null;
    private SwipeRefreshLayout lay_swipe_refresh;
    /**
     * Each list is replaced by the latest response, and a null list leaves the previous grid on
     * screen.
     */
    private List<SimilarContent> similarContentList;
    private List<RandomContent> randomContentList;
    private List<OtherContent> otherContentList;
    /**
     * Fresh adapters are built on every load, so a refresh never appends to an old grid.
     */
    private ContentPostAdapter adapter, randomAdapter, otherAdapter;

    private Toolbar toolbar;
    private TextView tag1, tag2, tag3, tag4, tag5,more;
    private ImageView postimage;

    private SmallBangView like_animation;
    private SmallBangView love_animation;
    private TextView postViewText;
    private ApiService apiService;
    private RecyclerView similarRecyclerview;
    private RecyclerView randomRecyclerview;
    private RecyclerView otherRecyclerview;

    private TextView tvLikeCount, tvLoveCount, tvShareCount,title;
    private LinearLayout layout_share, layout_copy;

    /**
     * Read from the "userData" preferences only when both the id and token keys exist; otherwise
     * it stays null and is still passed to every API call.
     */
    private String token;
    private String currentUserID;
    private String getTotalLikes;
    private String getTotalBookmark;
    /**
     * Kept as an int, unlike the other totals, because a successful share increments it in place.
     */
    private int getTotalShares;
    private String getPostDescription;
    private String getCategoryName;
    private String getSubCategoryName;
    /**
     * Overwritten by every successful response, even with null, so the More link acts only on the
     * latest post.
     */
    private ContentPost content;
    /**
     * Taken from the "postId" extra; refresh, like, bookmark and share requests all reuse it, and
     * it stays null when the intent has no extras.
     */
    private String pstID;

    Random random = new Random();
    /**
     * Download folder directly under the external storage root; startdownload creates it on
     * demand.
     */
    File newFile = new File(Environment.getExternalStorageDirectory() + "/BDLoveGuru");
    /**
     * A new name is drawn for each download in startdownload, so downloads from this screen do not
     * share a path; nextInt can be negative, giving names like BDLoveGuru-1234.jpg.
     */
    File oFile;
    /**
     * Post type from the latest content; it is sent with tag intents and with like, bookmark and
     * share calls, and is null before the first load.
     */
    private String type;
    private Common common = new Common();

    //Facebook ads
    private LinearLayout adView;
    private AdView adViews;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private CardView ads_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view);
        // The Audience Network SDK is initialised before loadNativeAd is first called further
        // down.
        AudienceNetworkAds.initialize(this);
        // Views must be looked up before getPostData is enqueued, because its callback writes
        // straight into them.
        Init();
        // The service has to exist before getPostData is called, since that method uses it without
        // a null check.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        toolbar = findViewById(R.id.toolbar);
        title=toolbar.findViewById(R.id.txt_subcategoryname);
        more=toolbar.findViewById(R.id.txt_More);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is assigned only by a post response that parses; until then there is
                // no subcategory to open.
                if (content == null) {
                    return;
                }
                // The subcategory screen gets its values through static Common fields, not intent
                // extras, so they stay set after this screen closes.
                Common.TYPE=content.getType();
                Common.CATEGORY_NAME=content.getCategory();
                Common.SUB_CATEGORY_NAME=content.getSubCategory();
                startActivity(new Intent(CategoryViewActivity.this, LoveTipsSubCategoryActivity.class));
            }
        });

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        loadNativeAd();

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        SharedPreferences sharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        // Both keys are required; with either missing, token and currentUserID remain null.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);

        }
        Intent intent = getIntent();
        // A post is requested only when extras are present; otherwise the screen keeps its layout
        // defaults.
        if (intent.getExtras() != null) {
            pstID = intent.getStringExtra("postId");
            getPostData(pstID);
        }

        lay_swipe_refresh = findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNativeAd();
                getPostData(pstID);
                // The spinner is hidden right after the request is queued, before any response
                // comes back.
                lay_swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the post with the stored token; on a 2xx response with a body it fills the post
     * views and each of the three suggestion grids separately, toasting for each part that is
     * missing. A non-2xx response shows "failed", and a network failure changes nothing on screen.
     */
    private void getPostData(String pstID) {
        apiService.viewPost(token, pstID).enqueue(new Callback<LoveTipsPostView>() {
            @Override
            public void onResponse(Call<LoveTipsPostView> call, Response<LoveTipsPostView> response) {
                if (response.isSuccessful()) {
                    LoveTipsPostView view = response.body();
                    if (view != null) {
                        // Assigned before the null check, so a response without content clears the
                        // post the More link would open.
                        content=view.getContent();

                        if (content != null) {
                            postViewText.setText(content.getDescription());
                            setimage(content.getImage());
                            // Title joins subcategory then category with a space; for subcategory
                            // "Tips" and category "Love" it reads "Tips Love".
                            toolbar.setTitle(content.getSubCategory()+" "+content.getCategory());
                            type = content.getType();
                            getTotalLikes = String.valueOf(content.getLikes());
                            getTotalBookmark = String.valueOf(content.getBookmarks());
                            getTotalShares = content.getShares();
                            getPostDescription = content.getDescription();
                            thumblink = content.getImage();
                            getCategoryName = content.getCategory();
                            getSubCategoryName=content.getSubCategory();
                            title.setText(getSubCategoryName+" "+getCategoryName);
                            tvLikeCount.setText(String.valueOf(content.getLikes()));
                            tvLoveCount.setText(String.valueOf(content.getBookmarks()));
                            tvShareCount.setText(String.valueOf(content.getShares()));
                            // Icon selection mirrors the server flags, and onClick uses that
                            // selection to choose between add and remove on the next tap.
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
                        } else {
                            Common.showToastMessageS(CategoryViewActivity.this, "Data is empty", 0);
                        }


                        similarContentList = view.getSimilarContent();
                        if (similarContentList != null) {
                            // Each grid has two columns, and each list goes through the setter for
                            // its own content type along with its own tag string.
                            adapter = new ContentPostAdapter(CategoryViewActivity.this);
                            similarRecyclerview.setLayoutManager(new GridLayoutManager(CategoryViewActivity.this, 2));
                            adapter.setsData(similarContentList, "s");
                            similarRecyclerview.setAdapter(adapter);
                        } else {
                            Common.showToastMessageS(CategoryViewActivity.this, "Similar post is empty", 0);
                        }

                        randomContentList = view.getRandomContent();
                        if (randomContentList != null) {
                            randomAdapter = new ContentPostAdapter(CategoryViewActivity.this);
                            randomRecyclerview.setLayoutManager(new GridLayoutManager(CategoryViewActivity.this, 2));
                            randomAdapter.setrData(randomContentList, "r");
                            randomRecyclerview.setAdapter(randomAdapter);

                        } else {
                            Common.showToastMessageS(CategoryViewActivity.this, "Random post is empty", 0);
                        }

                        otherContentList = view.getOtherContent();
                        if (otherContentList != null) {
                            otherAdapter = new ContentPostAdapter(CategoryViewActivity.this);
                            otherRecyclerview.setLayoutManager(new GridLayoutManager(CategoryViewActivity.this, 2));
                            otherAdapter.setoData(otherContentList, "o");
                            otherRecyclerview.setAdapter(otherAdapter);
                        } else {
                            Common.showToastMessageS(CategoryViewActivity.this, "Others post is empty", 0);
                        }

                    } else {
                        Common.showToastMessageS(CategoryViewActivity.this, "Data is empty", 0);
                    }
                } else {
                    // Any non-2xx status ends up here; the views keep whatever the previous load
                    // showed.
                    Toast.makeText(CategoryViewActivity.this, "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoveTipsPostView> call, Throwable t) {

            }
        });
    }


    /**
     * Builds a new interstitial on each call, replacing the field, and shows it from onAdLoaded as
     * soon as it is ready. Load and show errors are only logged or caught, so ads never interrupt
     * the calling flow.
     */
    public void requestingads() {
        this.interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {

                Log.e(TAG, "Interstitial ad displayed.");
            }

            public void onInterstitialDismissed(Ad ad) {

                Log.e(TAG, "Interstitial ad dismissed.");
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {

                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Checks the field, so the ad shown is whichever interstitial the field holds at
                // the moment this callback runs.
                if (CategoryViewActivity.this.interstitialAd != null && CategoryViewActivity.this.interstitialAd.isAdLoaded()) {
                    try {
                        CategoryViewActivity.this.interstitialAd.show();
                    } catch (Throwable th) {

                    }
                }
            }

            public void onAdClicked(Ad ad) {

                Log.d(TAG, "Interstitial ad clicked!");
            }

            public void onLoggingImpression(Ad ad) {

                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        if (this.interstitialAd != null) {
            try {
                this.interstitialAd.loadAd();
            } catch (Throwable th) {

            }
        }
    }

    /**
     * Annotated with request code 1, so EasyPermissions calls it again once every requested
     * permission is granted. With all three held it enqueues the download and then requests an
     * interstitial; otherwise it shows the rationale and asks.
     */
    @AfterPermissionGranted(1)
    public void permisionCheck() {
        String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // All three permissions must be held; one missing sends the flow to the request branch.
        if (EasyPermissions.hasPermissions(this, permissions)) {

            startdownload();
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            if (BuildConfig.DEBUG) {
                AdSettings.setTestMode(false);
                requestingads();
            }
            requestingads();
        } else {
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions", 1, permissions);
        }
    }

    /**
     * Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and reruns the annotated method when everything is granted.
     */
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
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing, and
        // the user can tap download again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Looks up the views used by the callbacks and routes all their taps to onClick; it must run
     * after setContentView.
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
        postimage = findViewById(R.id.img_post);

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

    /**
     * The checks are independent ifs, and the item is still passed to the superclass after either
     * is handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        if (item.getItemId() == R.id.menu_back_home) {

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("info", "home");
            // If HomeActivity is already in the task, the activities above it, this one included,
            // are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Dispatches on the tapped view's id with separate if blocks. The five tag texts are read at
     * the start of every tap, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        String openTag1 = tag1.getText().toString();
        String openTag2 = tag2.getText().toString();
        String openTag3 = tag3.getText().toString();
        String openTag4 = tag4.getText().toString();
        String openTag5 = tag5.getText().toString();
        // The local copy holds this tap's post type; it is null until a post has loaded.
        String type = this.type;

        // Each tag opens TagCategoryPostActivity with the tag's visible text as "category"
        // together with the post type.
        if (v.getId() == R.id.tag1) {
            Intent intent = new Intent(CategoryViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", openTag1);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag2) {
            Intent intent = new Intent(CategoryViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", openTag2);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag3) {
            Intent intent = new Intent(CategoryViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", openTag3);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag4) {
            Intent intent = new Intent(CategoryViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", openTag4);
            intent.putExtra("type", type);
            startActivity(intent);
        }
        if (v.getId() == R.id.tag5) {
            Intent intent = new Intent(CategoryViewActivity.this, TagCategoryPostActivity.class);
            intent.putExtra("category", openTag5);
            intent.putExtra("type", type);
            startActivity(intent);
        }


        // A selected icon means the post is liked, so the tap removes the like, passing the
        // current count text for LikeRemove to decrement on success.
        if (v.getId() == R.id.like_animation) {
            if (like_animation.isSelected()) {

                // The icon state flips at once, before any response. The remove call sets it again
                // on success and restores it when the request cannot be sent.
                like_animation.setSelected(false);
                RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                removeLikeRequest.setPostId(pstID);
                LikeRemove(removeLikeRequest, type, tvLikeCount.getText().toString());
            } else {

                like_animation.setSelected(true);
                like_animation.likeAnimation();
                // The count text must parse as an int, which holds once getPostData has written a
                // number. For "12", 13 goes to addlike as the new count and "12" as the count
                // before the tap.
                int likes = Integer.parseInt(tvLikeCount.getText().toString()) + Integer.parseInt("1");
                AddLikeRequest addLikeRequest = new AddLikeRequest();
                addLikeRequest.setPostId(pstID);
                addlike(addLikeRequest, type, String.valueOf(likes), pstID, tvLikeCount.getText().toString());
            }
        }

        // Mirrors the like branch for bookmarks, driven by the selected state of the love icon.
        if (v.getId() == R.id.love_animation) {
            if (love_animation.isSelected()) {

                love_animation.setSelected(false);
                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                bookmarkRequest.setPostId(pstID);
                BookmarkRemove(bookmarkRequest,type,tvLoveCount.getText().toString());
            } else {
                love_animation.setSelected(true);
                love_animation.likeAnimation();

                // With "4" on screen, "5" becomes the new count and "4" is kept as the count
                // before the tap.
                int bookmark = Integer.parseInt(tvLoveCount.getText().toString()) + Integer.parseInt("1");
                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                bookmarkRequest.setPostId(pstID);
                AddBookmarks(bookmarkRequest, type, String.valueOf(bookmark), pstID, tvLoveCount.getText().toString());
            }
        }

        // The share is recorded with the server first; the chooser opens only on a 2xx response,
        // using the description the response returns.
        if (v.getId() == R.id.share_layout) {
            ApiClient.getPostServicesDev().addShareLoveTips(type, pstID).enqueue(new Callback<ShareResponse>() {
                @Override
                public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                    if (response.isSuccessful()) {

                        ShareResponse shareResponse = response.body();

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, shareResponse.getDescription());
                        startActivity(Intent.createChooser(share, "Share..."));
                        // Each accepted share adds one to the count, which getPostData resets from
                        // the server. For example, 7 becomes 8, then 9 after a second share.
                        tvShareCount.setText(String.valueOf(++getTotalShares));

                    } else {
                        common.showToastMessageS(CategoryViewActivity.this, "No Share this data", 2);
                    }
                }

                @Override
                public void onFailure(Call<ShareResponse> call, Throwable t) {
                    common.showToastMessageS(CategoryViewActivity.this, "Please check your internet connection!", 3);
                }
            });
        }
        // thumblink is null until a post loads, so an early tap only shows a toast.
        if (v.getId() == R.id.btn_download) {
            if (thumblink == null) {
                Toast.makeText(this, "Please wait until load image.", Toast.LENGTH_SHORT).show();
            } else {
                permisionCheck();
            }
        }
        // Copies the description from the last load; before any load that value is null.
        if (v.getId() == R.id.copy_layout) {
            copyText(getPostDescription);
        }


        // The link and the title go to the dialog through static Common fields, and the dialog is
        // shown with the platform fragment manager.
        if (v.getId() == R.id.img_post) {
            Common.IMAGE_LINK = thumblink;
            Common.IMAGE_VIEW_TITLE=getSubCategoryName+" "+getCategoryName;
            new ImageViewDialog().show(getFragmentManager().beginTransaction(), ImageViewDialog.TAG);
        }


    }

    /**
     * Picasso loads asynchronously, showing the placeholder until the bitmap is resized to 500 by
     * 400 pixels and set on the post image.
     */
    public void setimage(String url) {
        Picasso.get().load(url).placeholder(R.drawable.load).resize(500, 400).into(postimage);
    }

    /**
     * The precondition is that thumblink is non-null. The file may download over Wi-Fi or mobile
     * data, the notification appears on completion, and the destination is a new oFile in the
     * folder, which is created if it is missing.
     */
    private void startdownload() {
        // Called only from permisionCheck after the storage permissions are confirmed, so the
        // folder can be written.
        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();
        newFile.mkdirs();
        // The name comes from an unbounded random int, and no check is made for an existing file
        // with that name.
        oFile = new File(newFile, "BDLoveGuru" + random.nextInt() + ".jpg");
        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(thumblink));
        r.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        r.setTitle("Download complete");
        r.setDescription("Download complete");
        r.allowScanningByMediaScanner();
        r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination is a file URI in external storage, which is why the write permission is
        // requested first.
        r.setDestinationUri(Uri.fromFile(oFile));
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // DownloadManager runs the transfer outside this activity, so leaving the screen does not
        // stop it.
        dm.enqueue(r);

    }

    /**
     * likes is the count shown after the tap and likesCount the count before it. A 2xx response
     * confirms the icon and shows likes; a non-2xx response sends a remove request with
     * likesCount; a network failure unselects the icon and leaves the counter as it was.
     */
    private void addlike(AddLikeRequest request, String type, String likes, String postID, String likesCount) {
        ApiClient.getPostServicesDev().addlike(token, type, request).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // With 12 before the tap, success displays the 13 that onClick computed.
                if (response.isSuccessful()) {
                    like_animation.setSelected(true);
                    tvLikeCount.setText(likes);
                    Log.e("likesMessage", response.body().getMessage());
                } else {
                    // Undoes the like through LikeRemove, handing over the count from before the
                    // tap.
                    RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                    removeLikeRequest.setPostId(postID);
                    LikeRemove(removeLikeRequest, type, likesCount);
                }

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // The counter was never changed before the response, so resetting the icon is
                // enough here.
                like_animation.setSelected(false);
                common.showToastMessageS(CategoryViewActivity.this, "Please check your internet connection!", 3);
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));

            }
        });
    }

    /**
     * On a 2xx response the counter becomes the given count minus one, so "12" shows 11. A non-2xx
     * response leaves the icon as the caller set it, and a network failure selects it again.
     */
    private void LikeRemove(RemoveLikeRequest request, String type, String likesCount) {
        ApiClient.getPostServicesDev().likeRemove(token, type, request).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    // likesCount must be numeric text, since it comes from the counter view or
                    // from addlike's argument.
                    int like = Integer.parseInt(likesCount) - Integer.parseInt("1");
                    like_animation.setSelected(false);
                    tvLikeCount.setText(String.valueOf(like));
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // The request never reached the server, so the icon returns to liked.
                like_animation.setSelected(true);
                common.showToastMessageS(CategoryViewActivity.this, "Please check your internet connection!", 3);

            }
        });
    }

    /**
     * Bcount is the count after the tap and bCount the count before it; the names differ only in
     * the case of the first letter. It follows the same success, rollback and failure steps as
     * addlike.
     */
    private void AddBookmarks(BookmarkRequest data, String type, String Bcount, String getPostID, String bCount) {
        ApiClient.getPostServicesDev().BookmarkAdd(token, type, data).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    tvLoveCount.setText(Bcount);
                    love_animation.setSelected(true);
                    Log.e("likesMessage", response.body().getUserId());
                } else {
                    // Undoes the bookmark through BookmarkRemove, passing the count from before
                    // the tap.
                    BookmarkRequest bookmarkRequest = new BookmarkRequest();
                    bookmarkRequest.setPostId(getPostID);
                    BookmarkRemove(bookmarkRequest, type, bCount);
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                love_animation.setSelected(false);
                common.showToastMessageS(CategoryViewActivity.this, "Please check your internet connection!", 3);
                Log.e("failure", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * On a 2xx response it shows one less than the given count, so "5" becomes 4; a network
     * failure selects the love icon again.
     */
    private void BookmarkRemove(BookmarkRequest data, String type, String Bcount) {
        ApiClient.getPostServicesDev().BookmarkRemove(token, type, data).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    int bookmark = Integer.parseInt(Bcount) - Integer.parseInt("1");
                    love_animation.setSelected(false);
                    tvLoveCount.setText(String.valueOf(bookmark));
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                // Restores the bookmarked state, since the removal was never sent.
                love_animation.setSelected(true);
                common.showToastMessageS(CategoryViewActivity.this, "Please check your internet connection!", 3);

            }
        });
    }

    /**
     * Puts the text on the clipboard with the label "text", confirms with a toast, then requests
     * an interstitial.
     */
    private void copyText(String copy) {

        myClip = ClipData.newPlainText("text", copy);
        myClipboard.setPrimaryClip(myClip);
        MDToast.makeText(CategoryViewActivity.this, "Text Copied", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(false);
            requestingads();
        }
        requestingads();

    }


    /**
     * Creates a new native ad each call and replaces the field, so a refresh starts a fresh
     * request. The listener inflates only the ad that is still current, which drops a slower
     * earlier request that finishes after a refresh.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // Only a successful load reaches inflateAd; load errors leave the ad container as it
            // was.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    return;
                }
                // Inflate NativeAd into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

    }

    /**
     * Builds the ad view inside native_ad_container, adds the AdChoices icon, binds the ad's text
     * and registers which views respond to clicks. It runs only from onAdLoaded for the current
     * ad.
     */
    private void inflateAd(NativeAd nativeAd) {

        // Earlier view registrations are cleared before this ad is bound to a newly inflated
        // layout.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The layout is inflated with attachToRoot set to false, so addView below is the only
        // place it joins the container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_layout_for_native_ads, nativeAdLayout, false);
        // The layout of an earlier ad is removed first, so a refresh replaces the ad instead of
        // stacking another one below it.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices container is cleared before the icon goes in at index 0, so a refresh
        // leaves only one icon.
        AdOptionsView adOptionsView = new AdOptionsView(CategoryViewActivity.this, nativeAd, nativeAdLayout);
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
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable; the media and
        // icon views are passed to the registration on their own.
        clickableViews.add(nativeAdTitle);

        clickableViews.add(nativeAdCallToAction);

        // Register the Title and Call to Action views to allow them to respond to clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
