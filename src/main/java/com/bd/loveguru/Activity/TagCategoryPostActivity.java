/*
 * Shows a growing feed for one tag. onCreate reads "category" and "type", sets up one of three
 * adapters and calls loadPosts; the pagination listener calls loadPosts again with a larger count.
 * postsCall picks the endpoint from category and type, and the callback hands the result to
 * whichever adapter is set, along with a NativeAdsManager started in onCreate. isLoading and
 * isLastPage are shared with the scroll listener, which reads them to decide whether to load more.
 */
package com.bd.loveguru.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.EntertainConvPostAdapter;
import com.bd.loveguru.adapter.EntertainPostAdapter;
import com.bd.loveguru.adapter.SimplePostAdapter;
import com.bd.loveguru.data.PaginationScrollListener;
import com.bd.loveguru.model.PostResponse;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts of the tag's "category" for the post "type", in the feed adapter of that type; the
 * category "random" lists the newest love-tips posts of all categories. Scrolling to the end asks
 * again for ten more.
 */
public class TagCategoryPostActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ApiService apiService;
    private NativeAdsManager nativeAdsManager;
    /**
     * onCreate sets exactly one of the three adapter fields, and loadPosts tests them to find it.
     */
    private SimplePostAdapter simplePostAdapter;
    private EntertainPostAdapter entertainPostAdapter;
    private EntertainConvPostAdapter entertainConvPostAdapter;
    private String category;
    private String type;
    private String token;
    /**
     * The scroll listener reads both flags. isLoading is set in loadMoreItems and cleared when a
     * successful reply arrives.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * The total number of posts requested, not a page size: 10 at first, then 20, 30 and so on.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_tips_sub_category);

        category = getIntent().getStringExtra("category");
        type = getIntent().getStringExtra("type");
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        if (prefs.contains("user_id_key") && prefs.contains("user_token_key")) {
            token = prefs.getString("user_token_key", null);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is the raw category value, for example "random" for the mixed feed.
        getSupportActionBar().setTitle(category);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Asks for two native ads up front. The same manager goes to the adapter with every
        // result.
        nativeAdsManager = new NativeAdsManager(this, getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        apiService = ClientApi.getClientDev().create(ApiService.class);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // "entertainpost" and "entertainconvpost" get their own adapters. Any other type, null and
        // "convpost" included, uses SimplePostAdapter.
        if ("entertainpost".equals(type)) {
            recyclerView.setAdapter(entertainPostAdapter = new EntertainPostAdapter(this));
        } else if ("entertainconvpost".equals(type)) {
            recyclerView.setAdapter(entertainConvPostAdapter = new EntertainConvPostAdapter(this));
        } else {
            recyclerView.setAdapter(simplePostAdapter = new SimplePostAdapter(this));
        }
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // Each further load repeats the request with a higher total, so the reply starts
                // from the first post again. After one scroll the call asks for 20 and gets up to
                // 20 posts.
                count = count + 10;
                loadPosts();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        loadPosts();
    }

    private Call<List<PostResponse>> postsCall() {
        // "random" is checked before type, so a random feed always uses the mixed endpoint,
        // whatever its type and adapter.
        if ("random".equals(category)) {
            return apiService.getMixedAllPost(token, count);
        } else if ("convpost".equals(type)) {
            return apiService.getConversionPosts(token, category, count);
        } else if ("entertainpost".equals(type)) {
            return apiService.getEntertainmentPostCategoryPost(token, category, count);
        } else if ("entertainconvpost".equals(type)) {
            return apiService.getEntertainmentConvCategoryPost(token, category, count);
        }
        // Any type not matched above, null and "post" included, falls through to the
        // category-posts endpoint.
        return apiService.getCategoryPosts(token, category, count);
    }

    private void loadPosts() {
        postsCall().enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    // Fewer posts than asked for means there are no more.
                    isLastPage = results.size() < count;
                    isLoading = false;
                    if (entertainPostAdapter != null) {
                        // Each reply is handed over whole, with the ads manager, and the
                        // RecyclerView's adapter is refreshed afterwards.
                        entertainPostAdapter.setData(results, nativeAdsManager);
                    } else if (entertainConvPostAdapter != null) {
                        entertainConvPostAdapter.setData(results, nativeAdsManager);
                    } else {
                        simplePostAdapter.setData(results, nativeAdsManager);
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // A failure only hides the progress bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
