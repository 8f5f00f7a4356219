/*
 * Shows a paged, vertically scrolling list of posts for one fixed category, with a horizontal
 * strip of its subcategories and a header image above it. onCreateView reads the saved user token
 * and builds the post list through setUpRecycler. It then loads the first page and installs a
 * scroll listener that fetches more posts when the NestedScrollView reaches its bottom. The home
 * label, pull-to-refresh and a subcategory tap each reset the shared paging state (count,
 * currentPage, isLoading, isLastPage), create a fresh adapter and reload, and a tap switches to
 * the subcategory endpoints. Each post callback ignores answers meant for an adapter that has
 * since been replaced.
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
import com.bd.loveguru.adapter.EntertainPostAdapter;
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
 * Acts as the subcategory strip's click listener and as the listener of its NativeAdsManager.
 */
public class CategoryStoryFragment extends Fragment implements
        SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener{
    private EntertainPostAdapter paginationAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout lay_swipe_refresh;
    private ProgressBar progressBar;
    RecyclerView recyclerView2;
    private TextView tv_home;
    private NestedScrollView nestedScrollView;
    private Context mContext;
    /**
     * Index of the subcategory row last marked selected; onItemClick asks the adapter to rebind
     * this row before replacing it.
     */
    private int checkedPosition = 0;
    /**
     * True from the moment a bottom-scroll triggers a next-page request until that request answers
     * or fails, so a second request cannot start while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Set once a next-page response arrives with currentPage at TOTAL_PAGES, after which scrolling
     * no longer loads; every reset clears it.
     */
    private boolean isLastPage = false;
    /**
     * Page cap: currentPage starts at 1 and the next-page check is currentPage < TOTAL_PAGES, so
     * the response for page 20 is the one that sets isLastPage.
     */
    private int TOTAL_PAGES = 20;
    /**
     * Reading PAGE_START here is legal although it is declared below, because it is a static final
     * compile-time constant.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    private SubCategoryAdapter adapter;
    private ApiService apiService;
    private String currentUserToken;
    NativeAdsManager nativeAdsManager;
    private ImageView img_category;
    private CardView card_categoryimg;
    /**
     * Size of the list asked for so far; starts at the first page's 10 and grows by 10 after each
     * successful next-page response.
     */
    private int count = 10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for preferences, adapters, toasts and Glide; onCreateView depends on onAttach
        // having run first.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_story, container, false);
        SharedPreferences preferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The token is read only when both the id and token keys exist; otherwise currentUserToken
        // stays null and null is sent as the token in every request.
        if (preferences.contains("user_id_key") && preferences.contains("user_token_key")) {
            currentUserToken = preferences.getString("user_token_key", null);
        }
        // Requests 2 native ads for the placement id held in resources; the manager is handed to
        // the post adapter with every batch of results.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit),2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        nestedScrollView = v.findViewById(R.id.category_nest_layout);
        recyclerView = v.findViewById(R.id.recyclerview);
        progressBar = v.findViewById(R.id.progressbar);

        // The service must exist, and setUpRecycler must have made an adapter, before
        // loadFirstPage runs, since that load calls the service and captures paginationAdapter.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY equals the content height minus the viewport height,
                // that is, when the view sits exactly at the bottom; content 3000 px tall in a
                // 1200 px viewport triggers at scrollY 1800. currentPage advances before the
                // request is sent.
                if (!isLoading && !isLastPage && scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");
                }
            }
        });

        loadFirstPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");

        tv_home = v.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging to its starting values and makes a new adapter, so the adapter
                // check in each load callback drops any answer still in flight for the old list.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                // Re-installs the category listener, replacing the subcategory listener that a row
                // tap may have set.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");
                        }
                    }
                });

                loadFirstPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));

                // Also reloads the subcategory strip and the header image, which pull-to-refresh
                // does not do.
                getSubcategy();

            }
        });


        lay_swipe_refresh = v.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the home label: a refresh always returns to the main category
                // list, even while a subcategory was showing.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");
                        }
                    }
                });

                loadFirstPage("\u09b8\u09cd\u099f\u09cb\u09b0\u09bf");
                // The spinner stops as soon as the request is queued, not when its answer arrives.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

        recyclerView2 = v.findViewById(R.id.recyclerview_subCategory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);
        // The strip adapter is created before getSubcategy so the response can fill it; it is
        // attached to recyclerView2 only once data arrives.
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);

        getSubcategy();

        img_category=v.findViewById(R.id.img_category);
        card_categoryimg=v.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);

        return v;
    }

    /*---------------------get sub category-----------------------*/
    public void getSubcategy() {
        // One call returns both the subcategory list and the header image for the fixed category
        // string.
        apiService.getEntertainmentSubCategoryName(currentUserToken, "\u09b8\u09cd\u099f\u09cb\u09b0\u09bf").enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // Drops the answer if the fragment has left its activity, since its views and
                // context may no longer be usable.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse subCat = response.body();
                    List<CategoryResponse> cats= subCat.getSubcategories();
                    adapter.setData(cats);
                    recyclerView2.setAdapter(adapter);

                    // Loads the category image resized to 500 by 400, showing a placeholder while
                    // it downloads.
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(500,400)
                                    .placeholder(R.drawable.load))
                            .load(subCat.getImage())
                            .into(img_category);

                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /*---------------------get sub category-----------------------*/

    /*-----------------------Subcategory adapter item click listener-------------*/
    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {
        // Only a tap on the row itself changes the highlight; the post list reloads for any view
        // the adapter reports.
        if (view.getId() == R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            if (checkedPosition != position) {
                // Asks the adapter to rebind the previously checked row before checkedPosition
                // moves, so that row can redraw; tapping the row already checked skips this.
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }

        // Final so that the scroll listener below keeps loading this subcategory's name until the
        // next reset.
        final CategoryResponse item = adapter.getItem(position);
        Toast.makeText(mContext, item.getName() + " " + "\u09b8\u09cd\u099f\u09cb\u09b0\u09bf", Toast.LENGTH_SHORT).show();
        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        setUpRecycler();
        // Replaces the category scroll listener, so later bottom-scrolls page through this
        // subcategory instead.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPageSubCategory(item.getName());
                }
            }
        });

        loadFirstPageSubCategory(item.getName());

    }
    /*-----------------------Subcategory adapter item click listener-------------*/

    private void showCategoryThum() {
        FirebaseDatabase database=FirebaseDatabase.getInstance();
        DatabaseReference reference=database.getReference("categoryThum");
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               String img=dataSnapshot.child("story").getValue(String.class);

                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500,400)
                                .placeholder(R.drawable.load))
                        .load(img)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates a fresh adapter and layout manager on each call; the load callbacks compare against
     * the new adapter's identity to spot stale answers.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new EntertainPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    /**
     * Passes count + 10 as the size argument: 20 after the first page, then 30, then 40, as each
     * success adds 10 to count. The result goes to setData together with the ad manager.
     */
    private void loadNextPage(String category) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final EntertainPostAdapter requested = paginationAdapter;
        apiService.getEntertainmentPostCategoryPost(currentUserToken, category,count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                // A non-successful reply only clears isLoading; count stays the same, so the next
                // bottom-scroll asks for the same size again.
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                // The footer added after the previous load is removed before the new data goes in,
                // and it is added again only while pages remain.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count += 10;
                List<PostResponse> results=response.body();
                paginationAdapter.setData(results,nativeAdsManager);
                // Strict < here: the response for currentPage 20 sets isLastPage and adds no
                // footer, which ends bottom-scroll loading.
                if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                // A failure also leaves count unchanged, so scrolling again requests the same
                // size.
                isLoading = false;
            }
        });


    }

    /**
     * Asks for the first 10 posts and hides the progress bar when the request ends. The footer is
     * added while currentPage is at most TOTAL_PAGES; a failure shows a message.
     */
    private void loadFirstPage(String category) {
        // Captures the adapter current at call time; if a reset happens before the answer, the
        // callback returns without touching the list.
        final EntertainPostAdapter requested = paginationAdapter;
        apiService.getEntertainmentPostCategoryPost(currentUserToken, category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse> results=response.body();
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

    /**
     * Works like loadNextPage, with the same count + 10 sizing, isLoading handling and footer
     * rule, but calls the subcategory endpoint with the tapped item's name.
     */
    private void loadNextPageSubCategory(String subcategory) {
        final EntertainPostAdapter requested = paginationAdapter;
        apiService.getEntertainmentPostSubCategoryPost(currentUserToken, subcategory,count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count += 10;
                List<PostResponse> results=response.body();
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
     * Works like loadFirstPage: asks for 10 posts of the named subcategory and hides the progress
     * bar on every outcome except a stale answer.
     */
    private void loadFirstPageSubCategory(String subcategory) {
        final EntertainPostAdapter requested = paginationAdapter;
        apiService.getEntertainmentPostSubCategoryPost(currentUserToken, subcategory, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse> results=response.body();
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



    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
