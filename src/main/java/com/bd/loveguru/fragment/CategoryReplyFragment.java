/*
 * Shows a feed of posts for one fixed category, with a horizontal strip of its subcategories and a
 * header image above a vertical list. Paging works by asking the API for an ever larger limit (10,
 * then 20, 30 and so on) and replacing the list with each answer, not by fetching separate pages.
 * Home, swipe refresh and a subcategory tap all reset the paging fields, build a fresh adapter
 * through setUpRecycler, install a new bottom-of-scroll listener and load the first batch. Each
 * network callback compares the adapter it started with against the current one, so only the
 * latest list is ever filled.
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
 * Acts as its own subcategory click listener and as the listener for the native ads manager that
 * is handed to the post adapter.
 */
public class CategoryReplyFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {

    private TextView tv_home;
    private RecyclerView recyclerView;
    RecyclerView recyclerView2;
    private SimplePostAdapter paginationAdapter;

    private String currentUserToken;
    private Context mContext;
    private ApiService apiService;

    //----------------progress bar ingine------------
    private ProgressBar progressBar;
    /**
     * isLoading is set before a next-batch request goes out and cleared in each of its callbacks,
     * so the scroll listener cannot start a second request meanwhile.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Cap on scroll-triggered loads: once a next batch arrives with currentPage at 20, isLastPage
     * stops further loads.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Current request limit, not a page size: a next batch asks for count + 10 and count grows
     * only on success, so batch n asks for 10n posts (batch 20 asks for 200).
     */
    private int count = 10;

    private NestedScrollView nestedScrollView;
    NativeAdsManager nativeAdsManager;
    private LinearLayoutManager linearLayoutManager;

    private SwipeRefreshLayout lay_swipe_refresh;
    private SubCategoryAdapter adapter;

    private ImageView img_category;

    /**
     * Index of the highlighted subcategory row; it starts at 0, so the first tap elsewhere rebinds
     * row 0.
     */
    private int checkedPosition = 0;
    private CardView card_categoryimg;



    /**
     * mContext is stored here because onCreateView and every callback use it; it is set before
     * onCreateView runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_reply, container, false);

        // The token is read only when both keys are stored; otherwise currentUserToken stays null
        // and is sent as is with every API call.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            currentUserToken = sharedPreferences.getString("user_token_key", null);

        }

        // Asks for two native ads; the same manager is passed to the adapter on every setData
        // call, whether or not the ads have loaded.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        apiService = ClientApi.getClientDev().create(ApiService.class);
        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll position is exactly at the bottom, that is, the
                // content height minus the visible height.
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    isLoading = true;

                    // Home, refresh and a subcategory switch set currentPage back to PAGE_START.
                    currentPage = currentPage + 1;
                    loadNextPage("রিপ্লাই");
                }
            }
        });

        loadFirstPage("রিপ্লাই");

        tv_home = view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset goes before setUpRecycler and the loads: the fresh adapter must exist
                // before loadFirstPage captures it, and the old page count and limit must be
                // cleared first.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                // setOnScrollChangeListener replaces the earlier listener, so after this only the
                // main-category loader reacts to scrolling, even after a subcategory tap.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                            isLoading = true;

                            currentPage = currentPage + 1;
                            loadNextPage("রিপ্লাই");
                        }
                    }
                });

                loadFirstPage("রিপ্লাই");
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                // Refetches the subcategory strip, so its rows are rebound and the selection drawn
                // by onItemClick does not persist visually.
                getSubcategy();
            }
        });
        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        // Swipe refresh runs the same reset and reload as home but leaves the subcategory strip
        // and the home text colour untouched.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                            isLoading = true;

                            currentPage = currentPage + 1;
                            loadNextPage("রিপ্লাই");
                        }
                    }
                });

                loadFirstPage("রিপ্লাই");

                // The spinner is stopped at once; the reload goes on in the background and only
                // the progress bar reflects its end.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

        // The strip's adapter is created here but attached to the RecyclerView only when
        // getSubcategy's answer arrives.
        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        getSubcategy();

        img_category = view.findViewById(R.id.img_category);
        card_categoryimg = view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Fetches the subcategory names and the category image together for the fixed category; a
     * failed call leaves the strip and image as they were.
     */
    public void getSubcategy() {
        apiService.getSubCategoryName(currentUserToken, "রিপ্লাই").enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // Drops the answer if the fragment has left its activity, since Glide and the
                // views need a live host.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryWithImage = response.body();
                    List<CategoryResponse> data = categoryWithImage.getSubcategories();
                    adapter.setData(data);
                    recyclerView2.setAdapter(adapter);
                    // The image is resized to 500 by 400 with a placeholder shown while it loads.
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load))
                            .load(categoryWithImage.getImage()).into(img_category);
                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Highlights the tapped row, then switches the list to that subcategory with the same reset
     * used by home and refresh.
     */
    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {

        if (view.getId() == R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // notifyItemChanged makes the RecyclerView rebind the previously checked row so the
            // adapter can redraw it; tapping the same row again skips this.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }
        // The item is captured by the new scroll listener, so later batches keep using this
        // subcategory's name until another reset.
        CategoryResponse item = adapter.getItem(position);
        Toast.makeText(mContext, item.getName() + " রিপ্লাই", Toast.LENGTH_SHORT).show();
        // The post limit goes back to 10, as on home and swipe refresh.
        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;

        setUpRecycler();
        // From here on scrolling calls the subcategory endpoint instead of the main-category one.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    isLoading = true;

                    currentPage = currentPage + 1;
                    loadNextPageSubCategory(item.getName());
                }
            }
        });

        loadFirstPageSubCategory(item.getName());
    }

    /**
     * Reads the reply child of the categoryThum node in Firebase and loads it into the header
     * image; addValueEventListener keeps it updating on each change of that node.
     */
    private void showCategoryThum() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference categoryThumRef = database.getReference("categoryThum");
        categoryThumRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String catImg = snapshot.child("reply").getValue(String.class);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load) )
                        .load(catImg)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * A new adapter each time gives a new identity, which the load callbacks compare against to
     * ignore answers meant for an older list.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    /**
     * Load next page data
     */

    private void loadNextPage(String cat) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final SimplePostAdapter requested = paginationAdapter;

        // Example: after the first load count is 10, so the first scroll asks for 20; on success
        // count becomes 20 and the next asks for 30.
        apiService.getConversionPosts(currentUserToken, cat, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }

                // The footer comes off before setData, and a new one is added after, so at most
                // one footer sits at the end of the list.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                // Count grows only after a successful response; no other page is asked for while
                // this one is loading.
                count = count + 10;

                List<PostResponse> results = response.body();
                // setData receives the whole list up to the new limit, not just the ten new posts.
                paginationAdapter.setData(results,nativeAdsManager);

                // A footer is added until currentPage reaches TOTAL_PAGES (20). After that,
                // isLastPage is set.
                if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    /**
     * Add first page data
     */

    private void loadFirstPage(String cat) {
        // The reset paths run setUpRecycler before calling this, so the captured adapter is the
        // fresh one.
        final SimplePostAdapter requested = paginationAdapter;

        // The first batch always asks for 10 posts, matching the reset value of count.
        apiService.getConversionPosts(currentUserToken, cat, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<PostResponse> results = response.body();
                progressBar.setVisibility(View.GONE);

                paginationAdapter.setData(results,nativeAdsManager);

                // After a reset currentPage is 1, so this always adds the footer; only next-batch
                // loads can set isLastPage.
                if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;

            }

            // A network failure hides the progress bar and shows the same toast as an unsuccessful
            // response.
            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //----------------Subcategory wise--------------------------

    private void loadNextPageSubCategory(String cat) {
        final SimplePostAdapter requested = paginationAdapter;

        // Same limit scheme as loadNextPage, but against the subcategory endpoint with the
        // subcategory's name.
        apiService.getConvPostSugCategory(currentUserToken, cat, count + 10).enqueue(new Callback<List<PostResponse>>() {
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

                List<PostResponse> results = response.body();
                paginationAdapter.setData(results,nativeAdsManager);

                if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    /**
     * Mirrors loadFirstPage for a subcategory: ten posts, stale answers dropped, progress bar
     * hidden on any outcome.
     */
    private void loadFirstPageSubCategory(String cat) {
        final SimplePostAdapter requested = paginationAdapter;

        apiService.getConvPostSugCategory(currentUserToken, cat, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<PostResponse> results = response.body();
                progressBar.setVisibility(View.GONE);

                paginationAdapter.setData(results,nativeAdsManager);

                // With currentPage reset to 1 by onItemClick, the footer is added here as well.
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
     * Ad load and error events need no handling here; the manager is still passed to the adapter
     * on every setData call.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
