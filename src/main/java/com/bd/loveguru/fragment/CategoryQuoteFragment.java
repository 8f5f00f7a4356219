/*
 * Shows a feed of posts for one fixed category string, with a horizontal strip of its
 * subcategories and a header image above it. On view creation it reads the saved user token,
 * starts a native ad load, builds a fresh post adapter and asks the server for the first 10 posts.
 * Reaching the exact bottom of the NestedScrollView asks for ten more than the current count. The
 * home label, a swipe refresh and a subcategory tap each reset the shared paging fields (count,
 * currentPage, isLoading, isLastPage), build a new adapter, swap in a scroll listener for the
 * right endpoint and load a first page. Replies arrive through Retrofit callbacks, and post-list
 * replies are dropped once the adapter they were requested for has been replaced.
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
import com.bd.loveguru.adapter.EntertainConvPostAdapter;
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own subcategory click listener and native ad listener, so callbacks from
 * SubCategoryAdapter and NativeAdsManager land in the methods below.
 */
public class CategoryQuoteFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {
    private SwipeRefreshLayout lay_swipe_refresh;
    private TextView tv_home;
    private ProgressBar progressBar;
    private EntertainConvPostAdapter paginationAdapter;
    private Context mContext;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Position in the subcategory strip last highlighted; onItemClick asks the adapter to redraw
     * this row before moving it to the tapped one.
     */
    private int checkedPosition = 0;

    private ImageView img_category;
    private CardView card_categoryimg;

    private RecyclerView recyclerView;

    /**
     * isLoading keeps the scroll listener from firing again while a next-page request is out;
     * isLastPage stops it until one of the resets clears it.
     */
    private boolean isLoading = false;
    private boolean isLastPage =false;
    /**
     * Page cap compared against currentPage in every load callback.
     */
    private int TOTAL_PAGES = 20;
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;
    /**
     * Number of posts requested so far. Each next load asks for count+10 and grows count by 10
     * only on a successful reply, so requests go 10, then 20, 30 and so on.
     */
    private int count =10;

    /**
     * Stays null unless both user keys are saved, and is sent as is with every request.
     */
    private String currentUserToken;
    private ApiService apiService;

    private SubCategoryAdapter adapter;

    /**
     * Horizontal strip of subcategories, filled by getSubcategy.
     */
    RecyclerView recyclerView2;

    private NestedScrollView nestedScrollView;

    /**
     * Requests 2 native ads and is handed to the post adapter with every setData call.
     */
    NativeAdsManager nativeAdsManager;

    public CategoryQuoteFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the preference, toast, layout manager and Glide calls made after attach.
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_category_ukti, container, false);

        SharedPreferences preferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);

        // The token is read only when both the id key and the token key exist.
        if (preferences.contains("user_id_key") && preferences.contains("user_token_key")){

            currentUserToken = preferences.getString("user_token_key", null);
        }

        nativeAdsManager = new NativeAdsManager(mContext , mContext.getResources().getString(R.string.native_ad_unit) , 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        nestedScrollView = v.findViewById(R.id.category_nest_layout);
        recyclerView = v.findViewById(R.id.recyclerview);
        progressBar = v.findViewById(R.id.progressbar);

        // Must exist before loadFirstPage and getSubcategy below, which both enqueue calls on it.
        apiService = ClientApi.getClientDev().create(ApiService.class);

        setUpRecycler();

        // Fires only when scrollY equals the content height minus the viewport height, that is,
        // scrolled exactly to the bottom. For example, content 3000 px tall in a 1200 px view
        // fires at scrollY 1800.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(!isLoading && !isLastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                    isLoading = true;
                    // currentPage starts again at PAGE_START on home, refresh and a subcategory
                    // change.
                    currentPage++;
                    loadNextPage("উক্তি");
                }
            }
        });

        // First request for 10 posts; the progress bar stays visible until its callback hides it.
        loadFirstPage("উক্তি");

        tv_home = v.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home puts paging back to its start and builds a new adapter for the list.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();

                // Replaces the current listener, which may be paging a subcategory, with one that
                // pages the main category again.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(!isLoading && !isLastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                            isLoading = true;
                            currentPage++;
                            loadNextPage("উক্তি");
                        }
                    }
                });

                loadFirstPage("উক্তি");

                // Marks home as selected; getSubcategy then reloads the strip data and the header
                // image.
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                getSubcategy();

            }
        });

        lay_swipe_refresh=v.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same reset as home, but the label colour and the subcategory strip are left
                // alone.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();

                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(!isLoading && !isLastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                            isLoading = true;
                            currentPage++;
                            loadNextPage("উক্তি");
                        }
                    }
                });

                loadFirstPage("উক্তি");

                // The spinner is cleared right after the request is queued, before its reply
                // comes.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

        recyclerView2 = v.findViewById(R.id.recyclerview_subCategory);
        // Horizontal, not reversed, so subcategories scroll sideways.
        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);

        adapter = new SubCategoryAdapter(mContext);
        // The listener is set before any data, so rows are clickable as soon as getSubcategy fills
        // them.
        adapter.setClickListener(this);

        getSubcategy();

        img_category = v.findViewById(R.id.img_category);
        card_categoryimg = v.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Fetches the subcategory names and the header image for the fixed category in one call.
     */
    public void getSubcategy(){
        Call<CategoryWithImageResponse> call = apiService.getEntertainmentSubCategoryName(currentUserToken , "উক্তি" );
        call.enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // The reply can arrive after the fragment has left its activity; views and
                // mContext are then not touched.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()){

                    CategoryWithImageResponse categoryWithImageResponse = response.body();
                    // The same reply gives the strip its list and the header its image URL.
                    List<CategoryResponse>categoryResponseList= categoryWithImageResponse.getSubcategories();

                    adapter.setData(categoryResponseList);
                    recyclerView2.setAdapter(adapter);

                    // Loads the image at 500 by 400 with a placeholder shown while it downloads.
                    Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions().override(500 ,400).placeholder(R.drawable.load)).load(categoryWithImageResponse.getImage()).into(img_category);

                }
            }

            // A failed call leaves the strip and the image as they were.
            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Highlights the tapped subcategory and restarts the post list for it.
     */
    @Override
    public void onItemClick(View view, LinearLayout layout, int position) {
        if (view.getId() == R.id.row_layout) {
            layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Only the previous row is redrawn, letting the adapter clear its highlight; tapping
            // the same row again skips this.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }

        // Final so the scroll listener below keeps paging this subcategory by its name.
        final CategoryResponse subcatagory = adapter.getItem(position);

        Toast.makeText(mContext, subcatagory.getName() + " উক্তি", Toast.LENGTH_SHORT).show();

                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;

                setUpRecycler();

                // Replaces whichever listener was set before, so bottom scrolls now go to the
                // subcategory endpoint.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(!isLoading && !isLastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                            isLoading = true;
                            currentPage++;
                            loadNextPageSubCategory(subcatagory.getName());
                        }
                    }
                });

                loadFirstPageSubCategory(subcatagory.getName());
    }

    /**
     * Loads the image URL stored under the child "quote" of "categoryThum" into img_category.
     * addValueEventListener runs again on each later change to that node.
     */
    private void showCategoryThum(){

        FirebaseDatabase.getInstance().getReference("categoryThum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String thum = snapshot.child("quote").getValue(String.class);
                Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions().override(500 ,400).placeholder(R.drawable.load)).load(thum).into(img_category);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Each call builds a new adapter and layout manager; load callbacks compare the adapter they
     * started with against paginationAdapter to know their list is still current.
     */
    private void setUpRecycler(){
        linearLayoutManager = new LinearLayoutManager(mContext , LinearLayoutManager.VERTICAL ,false);
        paginationAdapter = new EntertainConvPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void loadNextPage(String category){
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final EntertainConvPostAdapter requested = paginationAdapter;
        // Asks for the whole list grown by ten, for example 20 when count is 10; count itself is
        // raised only in the success path.
        Call<List<PostResponse>> call = apiService.getEntertainmentConvCategoryPost(currentUserToken , category ,count+10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                // A non-success reply frees isLoading but keeps count, so the next bottom scroll
                // asks again for the same count+10, while currentPage keeps the increment it
                // already had.
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }

                // The footer is removed before the new data is set, and added again below while
                // pages remain.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;
                count = count + 10;
                List<PostResponse>results = response.body();
                paginationAdapter.setData(results, nativeAdsManager);
                // isLastPage is set once currentPage reaches TOTAL_PAGES; below it another
                // loading footer is added.
                if (currentPage < TOTAL_PAGES){
                    paginationAdapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }

            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // Same as a non-success reply: only isLoading is cleared.
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    private void loadFirstPage(String category){
        final EntertainConvPostAdapter requested = paginationAdapter;
        // Always asks for exactly 10, matching count after a reset.
        Call<List<PostResponse>> call = apiService.getEntertainmentConvCategoryPost(currentUserToken , category  ,10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse>results = response.body();
                progressBar.setVisibility(View.GONE);
                paginationAdapter.setData(results, nativeAdsManager);
                // currentPage is PAGE_START after each reset, so the footer is added unless scroll
                // loads raised it past 20 first.
                if (currentPage <= TOTAL_PAGES){
                    paginationAdapter.addLoadingFooter();
                } else {
                    isLastPage =true;
                }

            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadNextPageSubCategory(String category){
        final EntertainConvPostAdapter requested = paginationAdapter;
        // Same paging as loadNextPage, but against the subcategory endpoint with the tapped name.
        Call<List<PostResponse>> call = apiService.getEntertainmentConvSubCategoryPost(currentUserToken , category ,count+10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()){

                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;
                    count = count + 10;
                    List<PostResponse>results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);
                    if (currentPage < TOTAL_PAGES){
                        paginationAdapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }

                } else {
                    // A non-success reply sets both flags, which stops further scroll loads for
                    // this subcategory until home, refresh or another tap resets them.
                    isLastPage = true;
                    isLoading = true;
                }


            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
            }
        });
    }

    private void loadFirstPageSubCategory(String category){
        final EntertainConvPostAdapter requested = paginationAdapter;
        // First 10 posts of the tapped subcategory.
        Call<List<PostResponse>> call = apiService.getEntertainmentConvSubCategoryPost(currentUserToken , category  ,10);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()){

                    List<PostResponse>results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);
                    if (currentPage <= TOTAL_PAGES){
                        paginationAdapter.addLoadingFooter();
                    } else { isLastPage =true; }
                } else {
                    // On a non-success first page isLastPage is set, so no scroll load starts for
                    // this subcategory.
                    isLastPage = true;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // A network failure hides the progress bar but leaves the paging flags as they
                // were.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ad load errors are ignored; the post list is still filled and the manager is passed to the
     * adapter as is.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Nothing is done when ads finish loading; the manager is only handed over through setData.
     */
    @Override
    public void onAdsLoaded() {

    }
}
