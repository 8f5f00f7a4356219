/*
 * Shows a swipeable pager of love-tip posts for one category or subcategory named in the launching
 * intent, with taps to enlarge or download a post's image. onCreate reads the saved token and
 * starts one initial load, and selecting the last loaded page starts a follow-up. The two paths
 * page differently. Category loads send a skip value kept in Common.SET_SKIP together with the
 * growing nextp and append the reply, while subcategory loads request a larger count and replace
 * the list. Downloads go through permisionCheck and startdownload into the LoveGuru folder via
 * DownloadManager.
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
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.LoveTipsPostViewPagerAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.bd.loveguru.model.PostResponse;
import com.cunoraz.gifview.library.GifView;

import java.io.File;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Response;

public class LoveTipsPostViewPagerActivity extends AppCompatActivity implements LoveTipsPostViewPagerAdapter.ItemClickListener, EasyPermissions.PermissionCallbacks {
    private ViewPager2 viewPager;
    private LoveTipsPostViewPagerAdapter adapter;
    private ApiService apiService;
    /**
     * First set by the initial load; category follow-ups append to it and subcategory follow-ups
     * replace it.
     */
    private List<PostResponse> postResponseList;
    private String categoryName;
    private String subCategoryName;
    /**
     * True selects getCategoryPosts2 with categoryName; false selects getSubCategory with
     * subCategoryName.
     */
    private boolean cat = false;
    /**
     * Used only on the subcategory path, as the number sent with each request.
     */
    private int count;
    /**
     * On the category path this is sent as the first skip value; on the subcategory path the pager
     * scrolls to it after loading.
     */
    private int position;
    private String title;
    GifView gifView1;
    private String imagelink;
    /**
     * Replaced with a new random name on every download.
     */
    File outputFile = new File(Environment.getExternalStorageDirectory() + "/LoveGuru", "Loveguru" + new Random().nextInt() + ".jpg");


    private String currentUserToken;
    /**
     * Fourth argument of category follow-up loads; it starts at 2 and rises by one after each
     * successful append, giving 2, 3, 4.
     */
    private int nextp = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_tips_post_view_pager);
        gifView1 = findViewById(R.id.gif1);
        SharedPreferences sharedPreferences=getSharedPreferences("userData",Context.MODE_PRIVATE);
        if(sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")){
            currentUserToken=sharedPreferences.getString("user_token_key",null);

        }



        viewPager = findViewById(R.id.viewPager);
        adapter = new LoveTipsPostViewPagerAdapter(this);
        adapter.setClickListener(this);


        apiService = ClientApi.getClientDev().create(ApiService.class);

        //get intent data
        Intent intent = getIntent();
        // Without extras the subcategory path runs with a null name, count 0 and position 0.
        if (intent.getExtras() != null) {
            categoryName = intent.getStringExtra("category");
            subCategoryName = intent.getStringExtra("subcategory");
            cat = intent.getBooleanExtra("cat", false);
            position = intent.getIntExtra("position", 0);
            count = intent.getIntExtra("count", 0);
            title = intent.getStringExtra("title");
        }
        if (cat == true) {
            callCategoryPost(categoryName);

        } else {
            callSubCategoryPost(subCategoryName);
        }


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                int newPositon = position + 1;
                // Only selecting the last loaded index requests more. On the category path the
                // reply is appended, so after a successful load the trigger moves to the new last
                // page.
                if (newPositon == postResponseList.size()) {
                    if (cat == true) {
                        callnextCategoryPost(categoryName);
                    } else {
                        callnextSubCategoryPost(subCategoryName);

                    }

                }


            }
        });


    }


    private void callSubCategoryPost(String categoryName) {

        // First subcategory load: sends count, and on success attaches the adapter and then moves
        // to position.
        apiService.getSubCategory(currentUserToken,categoryName, count).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    viewPager.setAdapter(adapter);

                    // The jump is posted 100 ms after setAdapter, and the one-argument
                    // setCurrentItem animates to the page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position);
                        }
                    }, 100);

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


    /**
     * Sends position and position + 1, and keeps the latter in Common.SET_SKIP. For example,
     * position 4 sends (4, 5) and stores 5. Follow-up loads set it past the posts already loaded
     * and append theirs. This path never calls setCurrentItem, so paging starts at the first
     * returned post.
     */
    private void callCategoryPost(String categoryName) {
        int nextPosition = position + 1;
        Toast.makeText(this, "i" + String.valueOf(nextPosition), Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "p" + String.valueOf(position), Toast.LENGTH_SHORT).show();
        // Stored before the request is sent, so it keeps this value even when the call fails.
        Common.SET_SKIP = nextPosition;
        apiService.getCategoryPosts2(currentUserToken,categoryName, position, nextPosition).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    viewPager.setAdapter(adapter);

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

    /**
     * Asks for 10 more than the current count and then adds 10, so from 10 the follow-ups ask for
     * 20, then 30. The reply replaces the list.
     */
    private void callnextSubCategoryPost(String categoryName) {
        apiService.getSubCategory(currentUserToken,categoryName, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    postResponseList = response.body();
                    adapter.setData(postResponseList, currentUserToken);
                    // The adapter stays attached, so the pager keeps its current page while the
                    // list grows.
                    adapter.notifyDataSetChanged();
                    count = count + 10;


                }
            }


            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {

            }
        });
    }


    private void callnextCategoryPost(String categoryName) {
        // The skip is the post after the loaded ones, while nextp grows: from position 2 with 3
        // posts loaded, calls send (5, 2), then (7, 3).
        Common.SET_SKIP = position + postResponseList.size();
        apiService.getCategoryPosts2(currentUserToken,categoryName, Common.SET_SKIP, nextp).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {

                if (response.isSuccessful()) {
                    // Appends to the list from earlier loads, so the already loaded pages keep
                    // their indexes.
                    postResponseList.addAll(response.body());
                    adapter.setData(postResponseList, currentUserToken);
                    adapter.notifyDataSetChanged();
                    // Rises only on success, so a failed call is retried with the same nextp the
                    // next time the last page is selected.
                    nextp += 1;


                }
            }


            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The view id decides the action: the post image opens the viewer and the download button
        // starts the permission flow.
        PostResponse postResponse = adapter.getItem(position);
        if (view.getId() == R.id.img_post) {
            // The static link is set before the dialog is shown, so it holds this post's image
            // when the dialog opens.
            Common.IMAGE_LINK = postResponse.getImage();
            new ImageViewDialog().show(getFragmentManager().beginTransaction(), ImageViewDialog.TAG);
        }
        if (view.getId() == R.id.btn_download) {
            // The link is kept in a field because the download may start only after the permission
            // prompt returns.
            imagelink = postResponse.getImage();
            permisionCheck();
        }
    }

    /**
     * As on the conversation pager: EasyPermissions runs this again once every permission for
     * request code 1 is granted, and it then queues the download.
     */
    @AfterPermissionGranted(1)
    private void permisionCheck() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startdownload();
        } else {
            EasyPermissions.requestPermissions(this, "Please Allow All Permissions", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied and
        // reruns permisionCheck once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // permisionCheck, run again by EasyPermissions once all are granted, starts the download.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; a plain denial waits for the next
        // download tap.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void startdownload() {
        Toast.makeText(this, "Your download is start.", Toast.LENGTH_SHORT).show();
        // Only http and https links are accepted by DownloadManager.Request; other schemes throw.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imagelink));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("downloading");
        request.setDescription("Download complete");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Each download gets a new random name, and the parent folder is created before it becomes
        // the destination.
        outputFile = new File(Environment.getExternalStorageDirectory() + "/LoveGuru", "Loveguru" + new Random().nextInt() + ".jpg");
        outputFile.getParentFile().mkdirs();
        request.setDestinationUri(Uri.fromFile(outputFile));
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
