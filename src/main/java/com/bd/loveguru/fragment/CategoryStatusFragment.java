/*
 * Shows a paged vertical feed of posts for one fixed status category, with a horizontal strip of
 * its subcategories and a category image above it. onCreateView reads the stored token, starts
 * loading native ads, builds the feed through setUpRecycler, and requests the first page and the
 * subcategory list. A Home tap, a swipe refresh and a subcategory click each reset the paging
 * fields, build a fresh adapter, install a new bottom-of-scroll listener and load page one again.
 * That listener then calls the matching next-page method. The four post-loading callbacks first
 * compare the adapter they started with to the current one, so count, currentPage, isLoading and
 * isLastPage only change for the list still on screen.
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
 * Receives subcategory taps through onItemClick and acts as the listener of its own native ads
 * manager, whose ads are handed to the feed adapter with each batch of posts.
 */
public class CategoryStatusFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {
    /**
     * Sent with every API call; it stays null unless both user keys were found in the "userData"
     * preferences.
     */
    private String currentUserToken;
    private NestedScrollView nestedScrollView;
    private ProgressBar progressBar;
    private TextView tv_home;
    RecyclerView recyclerView2;
    private SwipeRefreshLayout lay_swipe_refresh;
    private ImageView img_category;
    private CardView card_categoryimg;
    /**
     * Index of the selected subcategory row. It starts at 0, so the first tap on any other row
     * also rebinds row 0.
     */
    private int checkedPosition = 0;

    private EntertainPostAdapter paginationAdapter;
    private SubCategoryAdapter adapter;
    private ApiService apiService;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private static final int PAGE_START = 1;
    /**
     * Set before a next-page request and cleared when it ends, so repeated bottom-of-scroll events
     * cannot start a second request while one is running.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Cap on currentPage. Once a next-page response arrives with currentPage at 20, isLastPage is
     * set and paging stops.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;
    private Context mContext;
    NativeAdsManager nativeAdsManager;
    /**
     * Size of the list asked for so far. Each next-page request asks for count+10 posts, and only
     * a success raises count by 10, e.g. 10 asks for 20, then count is 20 and the next asks for
     * 30.
     */
    private int count = 10;

    public CategoryStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the preferences, Glide loads, toasts and color lookups in the later methods
        // and callbacks all use this context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_status, container, false);
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key")&&sharedPreferences.contains("user_token_key")){
            currentUserToken = sharedPreferences.getString("user_token_key", null);
        }

        // Asks for two native ads with the unit id from resources. The fragment registers itself
        // right after loadAds so it hears the result.
        nativeAdsManager=new NativeAdsManager(mContext,mContext.getResources().getString(R.string.native_ad_unit),2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        //initialization
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        // apiService and the adapter made by setUpRecycler must both exist before loadFirstPage
        // below. The request needs the service, and its callback compares against
        // paginationAdapter.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        setUpRecycler();

        // The bottom is reached when scrollY equals the content height minus the view height, e.g.
        // content 3000 and view 1200 fire only at scrollY exactly 1800.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrolled to the bottom, load more posts
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Reaching the bottom bumps the page number and fetches a larger batch;
                    // isLoading is cleared when the request ends.
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage("স্ট্যাটাস");
                }
            }
        });
        // Loads the first 10 posts of the status category. The progress bar stays visible until
        // this request ends.
        loadFirstPage("স্ট্যাটাস");
        tv_home=view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home reset: count goes back to 10 and paging to page 1. setUpRecycler runs
                // before loadFirstPage so the new request captures the new adapter and any late
                // answer for the old list is dropped. The listener is replaced so paging returns
                // to the category endpoint after a subcategory was shown.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        //scrolled to the bottom, load more posts
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("স্ট্যাটাস");
                        }
                    }
                });
                loadFirstPage("স্ট্যাটাস");
                // Marks Home as selected again and reloads the subcategory strip and image.
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                getSubcategy();
            }
        });

        //swipe refresh
        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as Home, but it leaves the Home color and the subcategory strip
                // alone.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        //scrolled to the bottom, load more posts
                        if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("স্ট্যাটাস");
                        }
                    }
                });
                loadFirstPage("স্ট্যাটাস");
                // The spinner is stopped at once rather than when the reload ends. The list shows
                // the result through its own callback.
                lay_swipe_refresh.setRefreshing(false);
            }
        });



        // Horizontal strip of subcategories. Its adapter is attached only once the subcategory
        // response arrives.
        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManager);

        // set up the RecyclerView
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        getSubcategy();

        img_category=view.findViewById(R.id.img_category);
        card_categoryimg=view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Fetches the status category's subcategories and image. On success it fills the strip and
     * loads the image at 500x400 with a placeholder. On failure the strip and image are left as
     * they were.
     */
    public void getSubcategy(){
        Call<CategoryWithImageResponse>categoryResponseCall=apiService.getEntertainmentSubCategoryName(currentUserToken,"স্ট্যাটাস");
        categoryResponseCall.enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // Skips the answer once the fragment is detached, so the adapter, Glide and
                // mContext are not used for a view that is gone.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryWithImageResponse = response.body();
                    List<CategoryResponse> list = categoryWithImageResponse.getSubcategories();
                    adapter.setData(list);
                    recyclerView2.setAdapter(adapter);
                    Glide.with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(500, 400)
                                    .placeholder(R.drawable.load))
                            .load(categoryWithImageResponse.getImage())
                            .into(img_category);

                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * A tap on a row marks it selected, turns the Home text black and switches the feed to that
     * subcategory. It resets paging as Home does, but its listener captures this category so later
     * pages come from the same subcategory endpoint.
     */
    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {
        // Only a tap on the row layout changes the selection look. The feed switch below runs for
        // any view the adapter reports.
        if (view.getId() == R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            //uncheck the previously checked child
            if (checkedPosition != position) {
                // Asks the adapter to rebind the previously selected row, e.g. with
                // checkedPosition 0 a tap on row 3 rebinds row 0 and stores 3. Tapping the
                // selected row again rebinds nothing.
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }
        CategoryResponse category = adapter.getItem(position);
        Toast.makeText(mContext, category.getName()+" "+"স্ট্যাটাস" , Toast.LENGTH_SHORT).show();
        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        setUpRecycler();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrolled to the bottom, load more posts
                if (!isLoading && !isLastPage && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPageSubCategory(category.getName());
                }
            }
        });
        loadFirstPageSubCategory(category.getName());
    }

    //show the status category thumbnail from Firebase
    private void showCategoryThum() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("categoryThum");
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String statusImg = snapshot.child("status").getValue(String.class);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500, 400)
                                .placeholder(R.drawable.load))
                        .load(statusImg)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Each call makes a new layout manager and adapter. Replacing paginationAdapter is what marks
     * every pending load callback as belonging to an old list.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new EntertainPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void loadNextPage(String categoryname) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final EntertainPostAdapter requested = paginationAdapter;
        // Asks for count+10 posts of the named category, e.g. 20 after the first page.
        Call<List<PostResponse>> call = apiService.getEntertainmentPostCategoryPost(currentUserToken, categoryname,count+10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                // The footer is taken off before the new data is set and added back only while
                // more pages may follow.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                // count is raised only on a successful response, so a failed call asks for the same
                // size next time.
                count = count + 10;

                List<PostResponse> results = response.body();
                // Now since we have received our data from the API we can add it to our recycler view
                paginationAdapter.setData(results,nativeAdsManager);

                // Paging goes on below page 20. The response that arrives with currentPage at 20
                // sets isLastPage, so further scrolls do nothing.
                if (currentPage < TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Requests the first 10 posts of a category. The progress bar is hidden however the request
     * ends, and a failed or unsuccessful answer shows a retry toast.
     */
    private void loadFirstPage(String categoryname) {
        final EntertainPostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getEntertainmentPostCategoryPost(currentUserToken, categoryname,10);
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
                // After a reset currentPage is 1, so this always adds the footer, e.g. 1 <= 20.
                if (currentPage <= TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Same flow as loadNextPage, but against the subcategory endpoint with the subcategory name.
     */
    private void loadNextPageSubCategory(String categoryname) {
        final EntertainPostAdapter requested = paginationAdapter;
        Call<List<PostResponse>> call = apiService.getEntertainmentPostSubCategoryPost(currentUserToken, categoryname,count+10);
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
                // Raised only after a successful answer, so a failed request is repeated with the
                // same size.
                count = count + 10;

                List<PostResponse> results = response.body();
                // Now since we have received our data from the API we can add it to our recycler view
                paginationAdapter.setData(results,nativeAdsManager);

                if (currentPage < TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Same flow as loadFirstPage, but against the subcategory endpoint, started from onItemClick
     * after the reset.
     */
    private void loadFirstPageSubCategory(String categoryname) {
        final EntertainPostAdapter requested = paginationAdapter;
        // The first subcategory page asks for 10 posts.
        Call<List<PostResponse>> call = apiService.getEntertainmentPostSubCategoryPost(currentUserToken, categoryname,10);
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
                // Right after onItemClick's reset currentPage is 1, so the footer is added here as
                // well.
                if (currentPage <= TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdsLoaded() {

    }
}
