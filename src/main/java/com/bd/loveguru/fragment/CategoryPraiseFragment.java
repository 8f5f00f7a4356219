/*
 * Shows a paged feed of posts for one fixed category string, above which a horizontal strip lists
 * that category's subcategories and a category image; tapping a subcategory switches the feed to
 * that subcategory's posts. The first load sends 10, and each time the nested scroll view reaches
 * its bottom another request goes out with a number 10 larger than the last successful one. Home,
 * pull-to-refresh and a subcategory tap all reset the shared paging fields, build a fresh post
 * adapter and install a new scroll listener, then load the first page. Each request remembers the
 * adapter that was current when it was sent and ignores its answer if that adapter has since been
 * replaced.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.SimplePostAdapter;
import com.bd.loveguru.adapter.SubCategoryAdapter;
import com.bd.loveguru.model.CategoryResponse;
import com.bd.loveguru.model.CategoryWithImageResponse;
import com.bd.loveguru.model.PostResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the subcategory strip and as the native-ads listener, though both
 * ad callbacks are empty.
 */
public class CategoryPraiseFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {

    /**
     * currentPage is set back to this value on every reset, so paging always starts again at 1.
     */
    private static final int PAGE_START = 1;
    private Context mContext;
    private ProgressBar progressBar;
    private SubCategoryAdapter adapter;
    private SimplePostAdapter paginationAdapter;
    private RecyclerView recyclerView;
    RecyclerView recyclerView2;
    private ImageView img_category;
    private CardView card_categoryimg;
    private NestedScrollView nestedScrollView;
    private ApiService apiService;
    private String currentUserToken;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout lay_swipe_refresh;
    private TextView tv_home;
    /**
     * Index of the highlighted subcategory row; the row it held before is notified on change so
     * the adapter can redraw it unselected.
     */
    private int checkedPosition = 0;
    /**
     * Set true by a scroll listener before a next-page request and cleared when that request
     * answers or fails, so reaching the bottom again while a request is in flight sends nothing.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * With currentPage starting at 1 and rising by one per bottom reach, the next-page handlers
     * mark the last page once currentPage is no longer below 20.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;
    /**
     * Number sent by the last successful request; next-page requests send count + 10 and adopt it
     * only on success, so after two successful scrolls count is 30.
     */
    private int count = 10;
    NativeAdsManager nativeAdsManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the preferences, adapters, toasts and Glide calls made in onCreateView and in
        // the network callbacks.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_praise, container, false);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The token is read only when both keys exist; otherwise currentUserToken stays null and
        // is passed as is to every request.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            currentUserToken = sharedPreferences.getString("user_token_key", null);
        }

        // Native AD
        // Requests 2 native ads. The same manager is passed to the post adapter with each batch of
        // posts.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        // init widget
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        // One Retrofit service is built here and shared by all requests in this fragment.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        // The adapter must exist before loadFirstPage runs, because the request captures
        // paginationAdapter as its staleness key.
        setUpRecycler();
        // scroll listener
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // Fires only when scrollY exactly equals content height minus viewport height,
                // e.g. content 3000 and viewport 1200 trigger at scrollY 1800.
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    isLoading = true;
                    // currentPage advances before the request and is not rolled back if it fails,
                    // so it counts attempts rather than successes.
                    currentPage += 1;
                    loadNextPage("প্রশংসা");
                }
            }
        });
        // first page
        loadFirstPage("প্রশংসা");

        // home
        tv_home = view.findViewById(R.id.tv_home);
        // Returns the feed from a subcategory to the main category and restores the home label's
        // highlight.
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging fields are reset before setUpRecycler so the new adapter starts from page
                // 1, count 10 and no pending load.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                // The listener is replaced so further scrolling loads the main category again
                // instead of the last tapped subcategory.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                               int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("প্রশংসা");
                        }
                    }
                });
                loadFirstPage("প্রশংসা");
                //setHomeClick
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                // Reloads the subcategory strip and category image; checkedPosition is left
                // unchanged.
                getSubcategy();
            }
        });
        // swiperefrealayout
        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                // Replacing the adapter makes any request still in flight drop its answer.
                setUpRecycler();
                // scroll listener
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                               int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("প্রশংসা");
                        }
                    }
                });
                // first page
                loadFirstPage("প্রশংসা");
                // The spinner is hidden as soon as the reload is sent, not when its answer
                // arrives.
                lay_swipe_refresh.setRefreshing(false);
            }
        });
        // subCategoryRecyclerView
        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView2.setLayoutManager(manager);
        adapter = new SubCategoryAdapter(mContext);
        // The adapter is not attached to the strip here; getSubcategy attaches it once data
        // arrives.
        adapter.setClickListener(this);
        //categoryImg
        getSubcategy();
        // These views are found after getSubcategy is enqueued; Retrofit on Android delivers the
        // callback later on the main thread, so img_category is assigned by the time Glide uses
        // it.
        img_category = view.findViewById(R.id.img_category);
        card_categoryimg = view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Fetches the subcategory list and image for the fixed category, fills and attaches the strip
     * adapter, and loads the image at 500 by 400 with a placeholder; failures are ignored and
     * leave the strip empty.
     */
    public void getSubcategy() {
        Call<CategoryWithImageResponse> call = apiService.getSubCategoryName(currentUserToken, "প্রশংসা");
        call.enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // Drops the answer if the fragment is no longer attached, since mContext and the
                // views would belong to a gone screen.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryWithImage = response.body();
                    List<CategoryResponse> data = categoryWithImage.getSubcategories();
                    adapter.setData(data);
                    recyclerView2.setAdapter(adapter);
                    //catImage
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(500, 400).placeholder(R.drawable.load))
                            .load(categoryWithImage.getImage())
                            .into(img_category);
                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Highlights the tapped row, then restarts the feed with the tapped subcategory's name.
     */
    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {
        // Highlighting happens only for clicks on the row layout; the previous row is redrawn and
        // the home label turned black.
        if (view.getId() == R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Tapping the already selected row again skips the redraw and keeps checkedPosition as
            // it is.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }
        // The feed switch below runs for any clicked view, not just the row layout.
        final CategoryResponse item = adapter.getItem(position);
        Toast.makeText(mContext, item.getName() + " " + "প্রশংসা", Toast.LENGTH_SHORT).show();

        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        setUpRecycler();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    isLoading = true;
                    currentPage += 1;
                    // The subcategory loader is used here with the tapped name, so bottom reaches
                    // page through that subcategory until home, refresh or another tap replaces
                    // this listener.
                    loadNextPageSubCategory(item.getName());
                }
            }
        });
        // first page
        loadFirstPageSubCategory(item.getName());
    }

    /**
     * Builds a new layout manager and adapter on every call; replacing paginationAdapter is what
     * invalidates callbacks of requests sent earlier.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    /**
     * On success removes the footer, clears isLoading, raises count by 10, passes the posts and
     * the ads manager to the adapter, and adds a footer unless the page limit is reached.
     */
    private void loadNextPage(String category) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getConversionPosts(currentUserToken, category, (count + 10));
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                // A stale answer returns before touching isLoading; the reset that replaced the
                // adapter already cleared it.
                if (requested != paginationAdapter) return;
                // On an unsuccessful answer count keeps its old value, so with count 20 a failed
                // request for 30 is followed by another request for 30.
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count = count + 10;
                List<PostResponse> postResponses = response.body();
                paginationAdapter.setData(postResponses, nativeAdsManager);
                // there is more or not
                if (currentPage < TOTAL_PAGES) {
                    paginationAdapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    /**
     * Always sends 10; hides the progress bar on every outcome and shows a retry toast when it
     * fails.
     */
    private void loadFirstPage(String category) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getConversionPosts(currentUserToken, category, 10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse> postResponses = response.body();
                progressBar.setVisibility(View.GONE);
                paginationAdapter.setData(postResponses, nativeAdsManager);

                //there is more or not paginationFooter
                if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            // isLoading is not touched here because no scroll request depends on the first page;
            // the reset already set it false.
            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same steps as loadNextPage, but through the subcategory endpoint with the subcategory name.
     */
    private void loadNextPageSubCategory(String category) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getConvPostSugCategory(currentUserToken, category, count + 10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count = count + 10;
                List<PostResponse> postResponses = response.body();
                paginationAdapter.setData(postResponses, nativeAdsManager);
                // there is more or not
                if (currentPage < TOTAL_PAGES) {
                    paginationAdapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    /**
     * Same steps as loadFirstPage, but through the subcategory endpoint with the subcategory name.
     */
    private void loadFirstPageSubCategory(String category) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getConvPostSugCategory(currentUserToken, category, 10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse> postResponses = response.body();
                progressBar.setVisibility(View.GONE);
                paginationAdapter.setData(postResponses, nativeAdsManager);
                //there is more or not paginationFooter
                if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the praise entry under categoryThum in Firebase and loads it into the category image;
     * as a value listener it reloads the image whenever that entry changes.
     */
    private void showCategoryThum() {
        //Categories Firebase DB
        DatabaseReference mCatReference = FirebaseDatabase.getInstance().getReference("categoryThum");
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // getValue returns null when the child is absent, and Glide then shows the
                // fallback for a null model.
                String str_praise = snapshot.child("praise").getValue(String.class);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500, 400).placeholder(R.drawable.load))
                        .load(str_praise)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        mCatReference.addValueEventListener(listener);
    }

    /**
     * The ads manager is handed straight to the post adapter with each batch of posts, so the load
     * callbacks do nothing here.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
