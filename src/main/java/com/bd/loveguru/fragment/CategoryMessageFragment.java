/*
 * Shows the posts of one fixed category in a vertical list inside a scroll view, with a horizontal
 * row of subcategories and a category image card above it. Posts are fetched through the API
 * service with a growing item limit: the first request asks for 10, and each time the scroll view
 * reaches its bottom the next request asks for 10 more than the last successful one. A home tap, a
 * swipe refresh and a subcategory tap each reset the shared paging fields, build a fresh post
 * adapter and install a new scroll listener, which decides whether category or subcategory posts
 * are fetched. Every post callback compares the adapter it started with against the current one,
 * so answers meant for a replaced list are dropped.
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
import androidx.annotation.Nullable;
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
 * Receives taps on the subcategory row through the adapter's click listener and native ad events
 * through the ads manager that is passed to the post adapter.
 */
public class CategoryMessageFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {
    private SubCategoryAdapter adapter;
    /**
     * Index of the highlighted subcategory, kept so that its row can be redrawn when another one
     * is picked.
     */
    private int checkedPosition = 0;
    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerView,recyclerView2;
    private ProgressBar progressBar;
    private SimplePostAdapter paginationAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True while a next-page request is in flight, so repeated scroll events at the bottom start
     * only one request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;

    /**
     * Upper bound on currentPage; the next-page load that runs with currentPage at 20 sets
     * isLastPage instead of adding a footer.
     */
    private int TOTAL_PAGES = 20;
    /**
     * Counts scroll-triggered loads rather than choosing which items the server returns; the item
     * limit in count does that.
     */
    private int currentPage = PAGE_START;
    private ApiService apiService;
    /**
     * Stays null when either shared-preference key is missing, and is then sent as null with every
     * request.
     */
    private String currentUserToken;
    LinearLayoutManager horizontalLayoutManager;
    private Context mContext;
    private static final int PAGE_START = 1;
    /**
     * Number of posts the list holds after the last successful load; next requests ask for
     * count+10, so the limits run 10, 20, 30 and so on up to 200 when currentPage reaches 20.
     */
    private int count = 10;
    private TextView tv_home;
    private SwipeRefreshLayout lay_swipe_refresh;
    private ImageView img_category;
    private CardView card_categoryimg;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept for inflating, preferences, Glide and toasts, because callbacks use it after the
        // view is built.
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_message, container, false);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            currentUserToken = sharedPreferences.getString("user_token_key", null);
        }
        // Requests two native ads up front; the same manager is handed to the post adapter on
        // every setData call.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        apiService = ClientApi.getClientDev().create(ApiService.class);

        // Must run before loadFirstPage, which records the adapter it was started for.
        setUpRecycler();
        // load the next page once the scroll view reaches its bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY exactly equals the content height minus the viewport
                // height, that is when the view is scrolled fully to the bottom.
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // isLoading is set and currentPage raised before the request starts, so a
                    // failed load still uses up a page number.
                    isLoading = true;
                    currentPage++;
                    loadNextPage("মেসেজ");
                }
            }

        });
        loadFirstPage("মেসেজ");

        tv_home=view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging to its starting state and installs a listener that fetches
                // main-category posts again, replacing any subcategory listener left by
                // onItemClick.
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
                            currentPage++;
                            loadNextPage("মেসেজ");
                        }
                    }

                });
                loadFirstPage("মেসেজ");
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                // Refetches the subcategory row and the category image as well as the posts.
                getSubcategy();
            }
        });

        lay_swipe_refresh=view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the home tap, but the subcategory row is left alone.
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
                            currentPage++;
                            loadNextPage("মেসেজ");
                        }
                    }

                });
                loadFirstPage("মেসেজ");

                // The spinner is stopped at once, before loadFirstPage has answered; the progress
                // bar is not shown again here.
                lay_swipe_refresh.setRefreshing(false);
            }
        });
        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        horizontalLayoutManager = new LinearLayoutManager(
                mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(horizontalLayoutManager);
        // The adapter is attached to recyclerView2 only when getSubcategy succeeds, so the row
        // stays empty until then.
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        getSubcategy();
        img_category=view.findViewById(R.id.img_category);
        card_categoryimg=view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);
        return view;
    }
    /**
     * Fetches the subcategory names and the category image for the fixed category, fills the
     * horizontal row and loads the image into the card.
     */
    public void getSubcategy()
    {
        Call<CategoryWithImageResponse> call = apiService.getSubCategoryName(currentUserToken, "মেসেজ");
        call.enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // The answer can arrive after the fragment has left its activity, and touching
                // views or mContext then would fail.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryWithImage=response.body();
                    List<CategoryResponse> categoryResponseList=categoryWithImage.getSubcategories();
                    adapter.setData(categoryResponseList);
                    recyclerView2.setAdapter(adapter);

                    // Glide scales the image to 500 by 400 and shows the load drawable until it
                    // arrives.
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions().override(500,400).placeholder(R.drawable.load))
                            .load(categoryWithImage.getImage())
                            .into(img_category);
                }
            }

            // A failed request leaves the row and image as they were, with no message.
            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {
        if (view.getId()==R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Asking the adapter to redraw the old position lets it restyle the previously
            // highlighted row; nothing is redrawn when the same row is tapped twice.
            if (checkedPosition!= position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition=position;
            }
        }
        // The item is final so the new scroll listener below can keep using its name for later
        // pages.
        final CategoryResponse  item = adapter.getItem(position);
        Toast.makeText(mContext, item.getName()+" মেসেজ", Toast.LENGTH_SHORT).show();
        count=10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        recyclerView2.scrollToPosition(position);
        setUpRecycler();
        // Replacing the listener makes further bottom-of-scroll loads fetch this subcategory
        // rather than the main category.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    isLoading = true;
                currentPage++;
                loadNextPageSubCategory(item.getName());}
            }

        });
        loadFirstPageSubCategory(item.getName());
    }
    /**
     * Loads the image stored under the message child of categoryThum in Firebase into the category
     * card; the listener stays registered, so each change to that value reloads the image.
     */
    private void showCategoryThum() {
        FirebaseDatabase firebaseDB = FirebaseDatabase.getInstance();
        DatabaseReference ref = firebaseDB.getReference("categoryThum");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String img = snapshot.child("message").getValue(String.class);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions().override(500,400).placeholder(R.drawable.load))
                        .load(img)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }
    private void setUpRecycler() {
        // A new adapter each time is what invalidates answers still in flight for the previous
        // list.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }
    NativeAdsManager nativeAdsManager;

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }

    private void loadNextPage(final String catName) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getCategoryPosts(currentUserToken, catName, count+10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<PostResponse>> call, @NonNull Response<List<PostResponse>> response) {
                // isLoading is not reset for a dropped answer; every path that replaces the
                // adapter already sets it to false.
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                // The footer is removed before the bigger list is set and added again below only
                // while more pages are allowed.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                // count only grows on success, so after a failure the next request asks for the
                // same limit again.
                count =count +10;
                List<PostResponse> results = response.body();
                paginationAdapter.setData(results,nativeAdsManager);
                // With currentPage counted from 1, the check first fails on the load run at
                // currentPage 20, which ends paging.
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
     * Fetches the first 10 posts of a category into the current adapter and hides the progress bar
     * on every outcome.
     */
    private void loadFirstPage(final String catName) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getCategoryPosts(currentUserToken, catName, 10);
        call.enqueue(new Callback<List<PostResponse>>() {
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
                // Uses <= where the next-page loaders use <, so with currentPage at 1 after a
                // reset the footer is always added.
                if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // A network failure and an unsuccessful status both end in the same toast and
                // leave the list empty.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as loadNextPage, but uses the subcategory endpoint for the name captured in
     * onItemClick.
     */
    private void loadNextPageSubCategory(final String subCatName) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getSubCategory(currentUserToken, subCatName, count+10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<PostResponse>> call, @NonNull Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count =count +10;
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
     * Same as loadFirstPage, but fetches the first 10 posts of the tapped subcategory.
     */
    private void loadFirstPageSubCategory(final String subCatName) {
        final SimplePostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getSubCategory(currentUserToken, subCatName, 10);
        call.enqueue(new Callback<List<PostResponse>>() {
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
}
