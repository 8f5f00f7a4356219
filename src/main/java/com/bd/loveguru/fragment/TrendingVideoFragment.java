/*
 * Shows a paged list of videos in a RecyclerView, fetched through the overridable videos() call.
 * onCreateView reads the saved token, starts loading two native ads, builds the list and attaches
 * a PaginationScrollListener. Its loadMoreItems raises currentPage and calls loadNextPage, which
 * asks for count + 10 videos. The listener's checks and the load callbacks share the isLoading and
 * isLastPage fields. Pulling to refresh builds a new adapter, adds another scroll listener and
 * loads the first page again.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.VideoAdapter;
import com.bd.loveguru.data.PaginationScrollListener;
import com.bd.loveguru.model.VideoPostResponse;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own NativeAdsManager; both ad callbacks are empty.
 */
public class TrendingVideoFragment extends Fragment implements NativeAdsManager.Listener {
    private RecyclerView recyclerView;
    private VideoAdapter paginationAdapter;
    private ProgressBar progressBar;
    private Context mContext;
    NativeAdsManager nativeAdsManager;
    private SwipeRefreshLayout lay_swipe_refresh;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * A next-page reply sets isLastPage when currentPage equals 20, and from then on isLastPage()
     * tells the scroll listener to stop.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Base for the request size. loadFirstPage asks for count and each next page asks for count +
     * 10. count rises by 10 after each successful next page.
     */
    private int count = 10;
    private String currentUserToken;
    private ApiService apiService;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        SharedPreferences prefs = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        String userid_key = "user_id_key";
        String userkey = "user_token_key";
        // The token is read only when both keys exist. Otherwise currentUserToken stays null and
        // is passed as null to each request.
        if (prefs.contains(userid_key) && prefs.contains(userkey)) {
            currentUserToken = prefs.getString(userkey, null);
        }
        // Requests two native ads for the configured unit. The manager goes to the adapter with
        // every batch of videos.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        apiService =
                ClientApi.getClientDev().create(ApiService.class);
        // This must run before the listener is built, because PaginationScrollListener receives
        // linearLayoutManager as it stands at that moment.
        setUpRecycler();
        // loadMoreItems sets isLoading before sending the request, and the next-page answer or
        // failure clears it.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                loadNextPage();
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
        loadFirstPage();

        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The new listener is created after setUpRecycler, so it is given the newly made
                // layout manager.
                setUpRecycler();
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        loadNextPage();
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
                loadFirstPage();
                // Stops the refresh spinner at once, without waiting for the reply.
                lay_swipe_refresh.setRefreshing(false);
            }
        });
        return view;

    }

    /**
     * Each call makes a new layout manager and adapter, using the host activity as context. The
     * touch listener added here never intercepts, because onInterceptTouchEvent returns false.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new VideoAdapter(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * The request behind this tab; the newest and random tabs override it.
     */
    Call<List<VideoPostResponse>> videos(ApiService apiService, String token, int limit) {
        return apiService.gettrendingvideo(token, limit);
    }

    private void loadNextPage() {
        // count grows by 10 only after a successful response; an error or a failure ends the
        // loading so that a later scroll asks for the same size again.
        videos(apiService, currentUserToken, count + 10).enqueue(new Callback<List<VideoPostResponse>>() {
            @Override
            public void onResponse(Call<List<VideoPostResponse>> call, Response<List<VideoPostResponse>> response) {
                if (response.isSuccessful()) {
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<VideoPostResponse> results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);
                    count = count + 10;

                    // The footer comes back after each page until the reply for page 20 sets
                    // isLastPage.
                    if (currentPage != TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoPostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    private void loadFirstPage() {
        // Uses the current count, which is 10 at start and larger after successful next pages;
        // after two of them a refresh asks for 30. On success it hides the progress bar and adds
        // the footer while currentPage is at most 20. Errors and failures are ignored.
        videos(apiService, currentUserToken, count).enqueue(new Callback<List<VideoPostResponse>>() {
            @Override
            public void onResponse(Call<List<VideoPostResponse>> call, Response<List<VideoPostResponse>> response) {
                if (response.isSuccessful()) {
                    List<VideoPostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<List<VideoPostResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
