/*
 * Shows a swipeable pager of conversation posts for one category or subcategory named in the
 * launching intent, and lets the user enlarge or download a post's image. onCreate reads the saved
 * user token, builds the adapter and starts one initial load. Selecting the last loaded page
 * starts a follow-up load, which fetches a larger list and replaces the adapter data. A download
 * tap stores the image link in imagelink and goes through permisionCheck, which queues a
 * DownloadManager request into the LoveGuru folder and then loads an interstitial ad that shows
 * itself once loaded.
 */
package com.bd.loveguru.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.LoveTipsConvaViewPagerAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.bd.loveguru.model.PostResponse;
import com.cunoraz.gifview.library.GifView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the adapter's click listener and the EasyPermissions callback target, so image
 * taps and permission results both come back to this activity.
 */
public class LoveTipsConvaViewPagerActivity extends AppCompatActivity implements LoveTipsConvaViewPagerAdapter.ItemClickListener,EasyPermissions.PermissionCallbacks {
    private ViewPager2 viewPager;
    private LoveTipsConvaViewPagerAdapter adapter;
    private ApiService apiService;
    /**
     * Holds the latest list from the server and is replaced by each successful load;
     * onPageSelected compares the selected index against its size to decide when to load more.
     */
    private List<PostResponse> postResponseList;
    private String categoryName;
    private String subCategoryName;
    /**
     * Chooses the endpoint family for the first load and for follow-ups: true uses
     * getConversionPosts with categoryName, false uses getConvPostSugCategory with
     * subCategoryName.
     */
    private boolean cat=false;
    /**
     * Number sent with the first request; each successful follow-up asks for count + 10 and then
     * stores that, so an intent value of 10 leads to requests of 10, 20, 30 and so on.
     */
    private int count;
    /**
     * Page to open after the first load, 0 when the extra is absent; the onPageSelected parameter
     * of the same name shadows it.
     */
    private int position;
    private String title;
    /**
     * Stays null unless both the user id and the token keys are saved, and is sent as it stands
     * with every request.
     */
    private String currentUserToken;
    /**
     * Loading animation, visible until the first load ends.
     */
    GifView gifView1;

    Random random = new Random();
    /**
     * The folder, and a first file name. startdownload creates the folder and picks a fresh file
     * name for each download. nextInt() can be negative, which gives names such as
     * "Loveguru-123.jpg".
     */
    File newFile = new File(Environment.getExternalStorageDirectory()+"/LoveGuru");
    File outputFile = new File(newFile, "Loveguru" + random.nextInt() + ".jpg");

    private static final String TAG=LoveTipsConvaViewPagerActivity.class.getSimpleName();



    private InterstitialAd interstitialAd;
    /**
     * Written on each download tap and read by startdownload; because permisionCheck can run again
     * after the permission prompt, the download always uses the most recently tapped link.
     */
    private String imagelink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view_pager);
        gifView1 = findViewById(R.id.gif1);

        SharedPreferences sharedPreferences=getSharedPreferences("userData",Context.MODE_PRIVATE);
        if(sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")){
            currentUserToken=sharedPreferences.getString("user_token_key",null);

        }


        viewPager = findViewById(R.id.viewPager);
        adapter = new LoveTipsConvaViewPagerAdapter(this, viewPager, true);
        adapter.setClickListener(this);
        apiService = ClientApi.getClientDev().create(ApiService.class);

        //get intent data
        Intent intent = getIntent();
        // Without extras every field keeps its default: cat is false, so the subcategory path runs
        // with a null name, position 0 and count 0.
        if (intent.getExtras() != null) {
            categoryName = intent.getStringExtra("category");
            subCategoryName = intent.getStringExtra("subcategory");
            cat = intent.getBooleanExtra("cat", false);
            position = intent.getIntExtra("position", 0);
            count = intent.getIntExtra("count", 0);

        }
        if (cat == true) {
            callCategoryPost(categoryName);

        }else {
            callSubCategoryPost(subCategoryName);
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                int newPositon = position + 1;
                // Only the last loaded page triggers more: with 10 posts, selecting index 9 gives
                // 9 + 1 = 10. The size check needs postResponseList to have been set by a
                // successful first load.
                if (newPositon == postResponseList.size()) {
                    if(cat==true)
                    {
                        callnextCategoryPost(categoryName);
                    }
                    else {
                        callnextSubCategoryPost(subCategoryName);

                    }

                }


            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_page_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes this screen; neither branch returns early, so both fall through to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }


        if (item.getItemId() == R.id.menu_back_home) {
            // CLEAR_TOP returns to an existing HomeActivity in the task and closes the activities
            // above it, passing info = entertainment.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.putExtra("info", "entertainment");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }


    private void callCategoryPost(String categoryName) {

        // First load. Retrofit delivers these callbacks on the main thread, so the views are
        // updated directly.
        apiService.getConversionPosts(currentUserToken,categoryName, count).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    // The adapter is attached only after the data arrives, so the pager shows no
                    // pages while loading.
                    viewPager.setAdapter(adapter);

                    // The jump to the requested page comes before the first layout, so that page
                    // is the first one bound and the adapter loads its replies; a page bound only
                    // after it was selected would get none.
                    viewPager.setCurrentItem(position, false);

                    // The loading animation is hidden a second after a successful reply; on failure
                    // or a non-2xx code it is hidden at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView1.pause();
                            gifView1.setVisibility(View.GONE);
                        }
                    }, 1000);


                } else {
                    gifView1.pause();
                    gifView1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                gifView1.pause();
                gifView1.setVisibility(View.GONE);
            }
        });

    }

    private void callSubCategoryPost(String SubcategoryName) {

        // Same flow as callCategoryPost, but against the subcategory endpoint with
        // subCategoryName.
        apiService.getConvPostSugCategory(currentUserToken,SubcategoryName, count).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(position, false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView1.pause();
                            gifView1.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    gifView1.pause();
                    gifView1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                gifView1.pause();
                gifView1.setVisibility(View.GONE);
            }
        });

    }


    private void callnextCategoryPost(String categoryName) {
        // Follow-up load: requests count + 10 and, on success, replaces the whole list rather than
        // appending, then raises count to match. notifyDataSetChanged keeps the attached adapter,
        // so the pager stays on its current page. On failure nothing changes, so selecting the
        // last page again retries with the same number.
        apiService.getConversionPosts(currentUserToken,categoryName, count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    adapter.notifyDataSetChanged();
                    count = count + 10;


                    }
                }


            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {

            }
        });
    }


    private void callnextSubCategoryPost(String SubcategoryName) {
        // Subcategory twin of callnextCategoryPost, following the same count + 10 rule and
        // replacing the list.
        apiService.getConvPostSugCategory(currentUserToken,SubcategoryName, count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    adapter.notifyDataSetChanged();
                    count = count + 10;


                    }
                }


            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position is the adapter index of the tapped page; the view id tells which control was
        // tapped.
        PostResponse postResponse = adapter.getItem(position);
        if (view.getId() == R.id.img_post) {
            // The static link is set before the dialog is shown, so it holds this post's image
            // when the dialog opens.
            Common.IMAGE_LINK = postResponse.getImage();
            new ImageViewDialog().show(getFragmentManager().beginTransaction(), ImageViewDialog.TAG);
        }

        if (view.getId()==R.id.btn_download){
            // The link is kept in a field because the download may only start after the permission
            // prompt returns.
            imagelink= postResponse.getImage();

            permisionCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @AfterPermissionGranted(1)
    private void permisionCheck() {
        // All three must be granted before anything happens; request code 1 matches
        // @AfterPermissionGranted(1), which is how EasyPermissions reruns this method once they
        // are.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            startdownload();

            // After the download is queued, the ad test-device setting is applied and an
            // interstitial is requested, so every download that starts also starts an ad load.
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            if (BuildConfig.DEBUG) {
                AdSettings.setTestMode(false);
                requestingads();


            }
            requestingads();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions",
                    1, perms);

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, when all are granted, reruns permisionCheck.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // permisionCheck, run again by EasyPermissions once all are granted, starts the download.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Only a permanent denial ("don't ask again") opens the app-settings dialog; a plain
        // denial ends the flow until the next download tap.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    /**
     * Downloads the last link stored by a download tap into a new file in the app's folder,
     * through the system DownloadManager.
     */
    private void startdownload() {

        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();

        // DownloadManager.Request accepts only http and https URIs and throws for any other
        // scheme.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imagelink));

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        request.setTitle("downloading");

        request.setDescription("Download complete");

        // Lets the media scanner index the finished file so gallery apps can list it.
        request.allowScanningByMediaScanner();

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        // The folder is created before the destination is set, so the destination file's parent
        // exists.
        newFile.mkdirs();
        // A fresh random name for each download keeps a new download from targeting an earlier
        // one's name.
        outputFile = new File(newFile, "Loveguru" + random.nextInt() + ".jpg");
        request.setDestinationUri(Uri.fromFile(outputFile));

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueue returns at once; the system performs the transfer and posts the completion
        // notification.
        downloadManager.enqueue(request);


    }


    /**
     *
     *      Interstitial Ads
     *
     */

    public void requestingads() {
        // Create the interstitial unit with a placement ID.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Every callback only logs, except onAdLoaded, which shows the ad as soon as it has
        // loaded.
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

            // Reads the interstitialAd field at load time, so it shows whichever ad the field
            // holds then.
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
        // Loading is asynchronous; the result arrives through the listener above.
        interstitialAd.loadAd();
    }
     /*
        BackPress Function
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
