/*
 * Shows a paged list of posts for the sub-category held in Common, choosing one of four server
 * endpoints and one of three adapters from Common.TYPE. onCreate starts native ad loading, reads
 * the saved token, sets up the toolbar and, for a known type, builds the recycler, sends a first
 * request with 10 as its count argument and attaches a scroll listener that calls the matching
 * next-page load. The load methods share the isLoading, isLastPage, currentPage and count fields.
 * Each next-page load asks for count + 10 and grows count by 10 on success, until currentPage
 * reaches TOTAL_PAGES. The same NativeAdsManager is handed to the adapter with every batch of
 * results.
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
import com.bd.loveguru.common.Common;
import com.bd.loveguru.data.PaginationScrollListener;
import com.bd.loveguru.model.PostResponse;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements NativeAdsManager.Listener so it can register itself on its own ads manager; both
 * callbacks are empty, so nothing here reacts to ads finishing or failing to load.
 */
public class LoveTipsSubCategoryActivity extends AppCompatActivity implements NativeAdsManager.Listener {


    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ProgressBar progressBar;


    private LinearLayoutManager linearLayoutManager;

    private ApiService apiService;

    /**
     * Copied from Common.SUB_CATEGORY_NAME in onCreate and passed unchanged to every first-page
     * and next-page request.
     */
    private String subCategory;

    /**
     * Set to true by the scroll listener just before a next-page request goes out, and set back to
     * false on every callback path of that request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true only after a successful next-page load made while currentPage equals
     * TOTAL_PAGES.
     */
    private boolean isLastPage = false;
    /**
     * Page number at which paging stops: a successful next-page load with currentPage at 20 adds
     * no footer and sets isLastPage.
     */
    private int TOTAL_PAGES = 20;
    /**
     * Starts at PAGE_START (1) and is raised by one in loadMoreItems before each next-page
     * request, whether or not that request later succeeds.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Stays null unless both the id and the token keys are stored; it is passed to every request
     * as it stands.
     */
    private String token;
    private String currentUserID;


    /**
     * Only the adapter that matches Common.TYPE is created, and the other two stay null, so each
     * load method must run only for its own type.
     */
    private SimplePostAdapter paginationAdapter;
    private EntertainPostAdapter entertainPostAdapter;
    private EntertainConvPostAdapter entertainConvPostAdapter;

    NativeAdsManager nativeAdsManager;

    private String type;
    /**
     * Count argument of the last successful next-page load. It starts at 10 to match the
     * first-page request. Example: the first scroll request sends 20 and, on success, count
     * becomes 20, so the next request sends 30.
     */
    private int count = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_tips_sub_category);

        // Asks for 2 native ads under the unit id from resources; loadAds is called before the
        // listener is set.
        nativeAdsManager = new NativeAdsManager(this,
                getResources().getString(R.string.native_ad_unit),
                2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);


        SharedPreferences sharedPreferences = getSharedPreferences("userData", MODE_PRIVATE);
        // Both keys must be present; if either is missing, token and currentUserID both stay null.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            this.token = sharedPreferences.getString("user_token_key", null);// there is the token we are requiring here
            this.currentUserID = sharedPreferences.getString("user_id_key", null);
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progressbar);
        // The service has to exist before any load method runs, so it is built ahead of the type
        // branches.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        if (Common.SUB_CATEGORY_NAME != null) {
            subCategory = Common.SUB_CATEGORY_NAME;
            // The title joins the two names with a space, for example sub-category "Daily" and
            // category "Tips" give "Daily Tips".
            getSupportActionBar().setTitle(subCategory + " " + Common.CATEGORY_NAME);

            // "post" and "convpost" both use SimplePostAdapter and differ only in which endpoint
            // they call.
            if (Common.TYPE.equals("post")) {
                // Must run before the first load and before the listener is built, because the
                // callbacks use paginationAdapter and the listener receives the
                // linearLayoutManager created here.
                setUpRecycler();
                loadFirstPageSubCategory(subCategory);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        // isLoading is set before the request is sent and reported through
                        // isLoading() below; only that request's callbacks clear it.
                        isLoading = true;
                        currentPage += 1;
                        loadNextPageSubCategory(subCategory);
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
            } else if (Common.TYPE.equals("convpost")) {
                setUpRecycler();
                loadFirstPageSubCategoryLoveTipsConva(subCategory);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        loadNextPageSubCategoryLoveTipsConva(subCategory);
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
            } else if (Common.TYPE.equals("entertainpost")) {
                // Entertainment posts use EntertainPostAdapter, so this branch needs its own setup
                // method and its own pair of load methods.
                setUpRecyclerEntertainPost();
                loadFirstPageSubCategoryEnterTain(subCategory);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        loadNextPageSubCategoryEnterTain(subCategory);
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
            } else if (Common.TYPE.equals("entertainconvpost")) {

                // Entertainment conversation posts use EntertainConvPostAdapter with the same
                // paging rules as the other branches.
                setUpRecyclerEntertainConvaPost();
                loadFirstPageSubCategoryEnterTainConva(subCategory);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        loadNextPageSubCategoryEnterTainConva(subCategory);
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
            } else {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each setup method creates a fresh vertical layout manager and stores it in
     * linearLayoutManager, which the scroll listener built afterwards depends on.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void setUpRecyclerEntertainPost() {
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        entertainPostAdapter = new EntertainPostAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(entertainPostAdapter);
    }

    private void setUpRecyclerEntertainConvaPost() {
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        entertainConvPostAdapter = new EntertainConvPostAdapter(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(entertainConvPostAdapter);
    }

    private void loadNextPageSubCategory(String category) {

        // Sends count + 10 but raises count only on success, so after a failure the next scroll
        // sends the same value again while currentPage has still moved on.
        apiService.getSubCategory(token,category, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    // The footer is removed before the new results are set and added back
                    // afterwards unless this was the last page.
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;
                    List<PostResponse> results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);
                    count = count + 10;

                    // Uses an equality test, so paging stops only when a successful load happens
                    // while currentPage is exactly TOTAL_PAGES.
                    if (currentPage != TOTAL_PAGES) {
                        paginationAdapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } else {
                    // An unsuccessful response only clears isLoading; the footer, count and
                    // isLastPage stay as they were.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }


    private void loadFirstPageSubCategory(String category) {

        // The first page always sends 10, which matches count's starting value, so the first
        // scroll request sends 20.
        apiService.getSubCategory(token,category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    // currentPage is still 1 here, so a footer is added after the first batch.
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    // The progress bar is hidden on every outcome; after a failed first load no
                    // footer is added and isLoading stays false.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    private void loadNextPageSubCategoryLoveTipsConva(String category) {

        // Same flow as loadNextPageSubCategory but against the conversation endpoint; count is
        // raised before setData, which has the same effect because both happen only on success.
        apiService.getConvPostSugCategory(token,category, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;
                    count = count + 10;
                    List<PostResponse> results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);

                    if (currentPage != TOTAL_PAGES) {
                        paginationAdapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }


    private void loadFirstPageSubCategoryLoveTipsConva(String category) {

        // Conversation-post first page, filled into the same SimplePostAdapter as the "post" type.
        apiService.getConvPostSugCategory(token,category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    private void loadNextPageSubCategoryEnterTain(String category) {

        // Entertainment next page: the footer is handled, count advances and isLastPage is set
        // through entertainPostAdapter.
        apiService.getEntertainmentPostSubCategoryPost(token,category, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    entertainPostAdapter.removeLoadingFooter();
                    isLoading = false;
                    List<PostResponse> results = response.body();
                    entertainPostAdapter.setData(results, nativeAdsManager);
                    count = count + 10;
                    if (currentPage != TOTAL_PAGES) {
                        entertainPostAdapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }


    private void loadFirstPageSubCategoryEnterTain(String category) {

        // Entertainment first page; it hides the progress bar on every outcome and adds a footer
        // after a successful first batch.
        apiService.getEntertainmentPostSubCategoryPost(token,category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    entertainPostAdapter.setData(results, nativeAdsManager);
                    if (currentPage <= TOTAL_PAGES) entertainPostAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadNextPageSubCategoryEnterTainConva(String category) {

        // Entertainment conversation next page, following the same count and page rules through
        // entertainConvPostAdapter.
        apiService.getEntertainmentConvSubCategoryPost(token,category, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    entertainConvPostAdapter.removeLoadingFooter();
                    isLoading = false;
                    List<PostResponse> resultEtertain = response.body();
                    entertainConvPostAdapter.setData(resultEtertain, nativeAdsManager);
                    count = count + 10;
                    if (currentPage != TOTAL_PAGES) {
                        entertainConvPostAdapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }


    private void loadFirstPageSubCategoryEnterTainConva(String category) {

        // Entertainment conversation first page; like the other first-page loads it sends 10 and
        // never sets isLastPage while currentPage is 1.
        apiService.getEntertainmentConvSubCategoryPost(token,category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    entertainConvPostAdapter.setData(results, nativeAdsManager);
                    if (currentPage <= TOTAL_PAGES)
                        entertainConvPostAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty; the adapters receive the manager with each batch instead of being told when ads
     * arrive.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError error) {

    }
}
