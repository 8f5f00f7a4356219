/*
 * Shows a paginated feed of posts for one fixed category, with a horizontal strip of its
 * subcategories above it, and reloads the feed from the first page when the home label, a swipe
 * refresh or a subcategory is chosen. Each reload resets the shared paging fields (count,
 * currentPage, isLoading, isLastPage), builds a fresh SimplePostAdapter through setUpRecycler and
 * installs a new scroll listener before starting the first-page request. The scroll listener
 * starts the next-page request when the scroll view reaches its exact bottom. Every response
 * checks that the adapter it was started for is still current, so answers for a replaced list are
 * ignored.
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
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.CategoryResponse;
import com.bd.loveguru.model.CategoryWithImageResponse;
import com.bd.loveguru.model.PostResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryDialogueFragment extends Fragment implements SubCategoryAdapter.ItemClickListener , NativeAdsManager.Listener {

    /**
     * Value that currentPage returns to on every reset; the first-page loaders run while
     * currentPage holds it.
     */
    private static final int PAGE_START = 1;
    /**
     * Replaced by each setUpRecycler call; the loaders compare against this reference to tell
     * whether their list is still the one on screen.
     */
    private SimplePostAdapter paginationAdapter;
    private LinearLayoutManager linearLayoutManager;

    RecyclerView recyclerView2;
    private SubCategoryAdapter adapter;
    private TextView tv_home;
    private SwipeRefreshLayout lay_swipe_refresh;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Context mContext;
    private NestedScrollView nestedScrollView;
    private ImageView img_category;
    private ApiService apiService;
    private CardView card_categoryimg;
    /**
     * Only currentUserToken is assigned in the shown code; it stays null unless both preference
     * keys exist, and is passed as-is to every API call.
     */
    private String currentUserID, currentUserToken;
    NativeAdsManager nativeAdsManager;


    // Indicates if footer ProgressBar is shown (i.e. next page is loading)
    private boolean isLoading = false;

    // If current page is the last page (Pagination will stop after this page load)
    private boolean isLastPage = false;

    // total no. of pages to load.
    private int TOTAL_PAGES = 20;

    // indicates the current page which Pagination is fetching.
    private int currentPage = PAGE_START;
    /**
     * Number of posts the last successful load was based on; each next-page request asks for count
     * + 10, e.g. 10 → request 20 → count 20 → request 30.
     */
    private int count = 10;
    private Common common = new Common();
    /**
     * Starts at 0, so the first subcategory tapped at a different position causes row 0 to be
     * rebound.
     */
    private int checkedPosition = 0;  // position of the currently selected sub category

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category_dialogue, container, false);
        SharedPreferences preferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The token is read only when both the id and token keys are stored; otherwise requests
        // are sent with a null token.
        if (preferences.contains("user_id_key") && preferences.contains("user_token_key")) {
            currentUserToken = preferences.getString("user_token_key", null);
        }
        // Requests up to 2 native ads; the manager is handed to the post adapter on every page
        // load rather than used in the listener callbacks.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        nestedScrollView = rootView.findViewById(R.id.category_nest_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Built before any load call below, since every request goes through this service.
        apiService = ClientApi.getClientDev().create(ApiService.class);

        // Must run before loadFirstPage, because the load captures the current adapter and drops
        // its answer if the adapter has changed.
        setUpRecycler();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX,int oldScrollY) {
                //check condition to check if it is at bottom of scrollview  getChildAt(0)-->LinearLayout
                if (!isLoading && !isLastPage && scrollY == ( scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {

                    isLoading = true;
                    // currentPage is raised before the request, so loadNextPage compares the new
                    // page number against TOTAL_PAGES.
                    currentPage += 1;
                    loadNextPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");

                }
            }
        });
        loadFirstPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");
        //Click Refresh Home category
        tv_home = rootView.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Restores first-page state; without resetting isLoading a stale in-flight flag
                // would block scrolling on the new list.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                // Replaces any subcategory scroll listener, so further pages come from the fixed
                // category again.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        //check condition to check if it is at bottom of scrollview  getChildAt(0)-->LinearLayout
                        if (!isLoading && !isLastPage && scrollY == ( scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {

                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");

                        }
                    }
                });
                loadFirstPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");

                // Marks home as selected; onItemClick turns it back to black when a subcategory is
                // chosen.
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                getSubcategy();


            }
        });

        //Swipe Refresh layout
        lay_swipe_refresh = rootView.findViewById(R.id.lay_swipe_refresh2);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden by loadFirstPage once its request succeeds, fails or
                // errors.
                progressBar.setVisibility(View.VISIBLE);

                // Refresh always reloads the fixed category, even if a subcategory was being
                // shown.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        //check condition to check if it is at bottom of scrollview  getChildAt(0)-->LinearLayout
                        if (!isLoading && !isLastPage && scrollY == ( scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {

                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");

                        }
                    }
                });
                loadFirstPage("\u09a1\u09be\u09af\u09bc\u09b2\u0997");
                // Stops the swipe indicator at once rather than on response; progressBar stands in
                // as the loading sign.
                lay_swipe_refresh.setRefreshing(false);
            }
        });


        //Sub Category data
        recyclerView2 = rootView.findViewById(R.id.recyclerview_subCategory);
        // Horizontal layout for the subcategory strip, which is filled by getSubcategy.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        // The adapter is attached to recyclerView2 only when this request succeeds, so on failure
        // the strip stays empty.
        getSubcategy();

        img_category = rootView.findViewById(R.id.img_category);
        card_categoryimg = rootView.findViewById(R.id.card_categoryimg);


        card_categoryimg.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void showCategoryThum() {
        // addValueEventListener keeps listening, so the image is reloaded each time the
        // categoryThum node changes.
        FirebaseDatabase.getInstance().getReference("categoryThum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
              // Reads the image URL under the dialogue child; a missing child yields null, which
              // Glide receives unchanged.
              String url = snapshot.child("dialogue").getValue(String.class);

                Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                        .override(500, 400)
                        .placeholder(R.drawable.load)).load(url).into(img_category);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    //get subcategory
    public void getSubcategy(){

        // Fetches the subcategory list and category image for the fixed category string also used
        // by the post loaders.
        Call<CategoryWithImageResponse> call = apiService.getSubCategoryName(currentUserToken, "\u09a1\u09be\u09af\u09bc\u09b2\u0997");
        call.enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // The callback can arrive after the fragment is detached; touching views or
                // mContext then would act on a dead UI.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryResponse = response.body();
                    // Assumes a successful response has a body.
                    List<CategoryResponse> subCategory = categoryResponse.getSubcategories();
                    adapter.setData(subCategory);
                    recyclerView2.setAdapter(adapter);

                    // Sets the header image from the response, showing the load drawable until it
                    // arrives, resized to 500 by 400.
                    Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                            .override(500, 400)
                            .placeholder(R.drawable.load)).load(categoryResponse.getImage()).into(img_category);

                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }



    //Subcategory Click Item
    @Override
    public void onItemClick(View view, LinearLayout layout_row, int position) {

        // Only clicks on the row layout change highlighting; any click still reloads posts for
        // that subcategory.
        if (view.getId() == R.id.row_layout) {
            layout_row.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            //Just checked handle last position
            if (checkedPosition != position) {
                // Rebinds the previously selected row so the adapter can redraw it unselected;
                // e.g. tapping 3 after 0 rebinds row 0 and stores 3, while tapping the same row
                // twice rebinds nothing.
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }

        CategoryResponse subCategoryResponse = adapter.getItem(position);
        // Shows the subcategory name followed by the fixed category string.
        Toast.makeText(mContext,  subCategoryResponse.getName()+" \u09a1\u09be\u09af\u09bc\u09b2\u0997", Toast.LENGTH_SHORT).show();

        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;


        setUpRecycler();
        // The listener captures this subcategory, so later pages keep loading it until home or
        // refresh installs another listener.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPageSubCategory(subCategoryResponse.getName());
                }
            }
        });

        loadFirstPageSubCategory(subCategoryResponse.getName());

    }


    //Post Recyclerview data
    private void setUpRecycler(){
        // A new adapter each time also serves as the identity token that outdated responses are
        // checked against.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);



    }

    private void loadNextPage(String categoryName) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final SimplePostAdapter requested = paginationAdapter;

        // Asks for count + 10 posts, e.g. 20 on the first scroll after a reset.
        Call<List<PostResponse>> call = apiService.getConversionPosts(currentUserToken, categoryName, count + 10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()) {
                    // The footer is taken off before new data is set and added back only while
                    // more pages remain.
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<PostResponse> results = response.body();
                    // count advances only on success, so a failed load repeats the same request
                    // size on the next scroll.
                    count = count + 10;
                    paginationAdapter.setData(results, nativeAdsManager);
                    // The footer is added back after each page until currentPage reaches
                    // TOTAL_PAGES (20); at that point isLastPage is set instead.
                    if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    // Clearing isLoading lets the next scroll to the bottom retry.
                    common.showToastMessageS(mContext,"Please try again!", 3);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                common.showToastMessageS(mContext,"Please try again!", 3);
                isLoading = false;
            }
        });
    }

    private void loadFirstPage(String categoryName) {
        final SimplePostAdapter requested = paginationAdapter;
        // Asks for 10 posts, matching the value count is reset to, so the next page asks for 20.
        Call<List<PostResponse>> call = apiService.getConversionPosts(currentUserToken, categoryName,10);

        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()) {

                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    // After every reset currentPage is 1, so this branch adds the footer.
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    common.showToastMessageS(mContext,"Please try again!", 3);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                common.showToastMessageS(mContext,"Please try again!", 3);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadNextPageSubCategory(String subCategoryName) {
        final SimplePostAdapter requested = paginationAdapter;

        // Same paging as loadNextPage but through the subcategory endpoint, keyed by subcategory
        // name.
        Call<List<PostResponse>> call = apiService.getConvPostSugCategory(currentUserToken, subCategoryName, count + 10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()) {
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;
                    // Updated on success before setData; failure leaves count unchanged.
                    count = count + 10;
                    List<PostResponse> results = response.body();

                    paginationAdapter.setData(results, nativeAdsManager);
                    if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    common.showToastMessageS(mContext,"Please try again!", 3);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                common.showToastMessageS(mContext,"Please try again!", 3);
                isLoading = false;
            }
        });
    }

    private void loadFirstPageSubCategory(String subcategoryName) {
        final SimplePostAdapter requested = paginationAdapter;
        // Starts the subcategory list with 10 posts; count was reset to 10 by onItemClick before
        // this call.
        Call<List<PostResponse>> call = apiService.getConvPostSugCategory(currentUserToken,subcategoryName,10);

        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()) {

                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    // currentPage is 1 here after onItemClick's reset, so the footer is added.
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    common.showToastMessageS(mContext,"Please try again!", 3);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // Hides the spinner so a failed first page does not leave it visible.
                common.showToastMessageS(mContext,"Please try again!", 3);
                progressBar.setVisibility(View.GONE);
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
