/*
 * Shows a paged, pull-to-refresh list of posts for one fixed category. It also shows a horizontal
 * row of that category's subcategories and a header image, and it passes a shared native-ad
 * manager to the list adapter. onCreateView wires the views, requests the first page and the
 * subcategories, and installs a scroll listener that asks for a longer list whenever the scroll
 * view reaches its exact bottom. The home label, the swipe refresh and a subcategory tap each run
 * the same reset: counters back to the start, a fresh adapter, a new scroll listener and a new
 * first-page request. Each request remembers the adapter it was made for, so answers that arrive
 * after a reset are ignored.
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
 * Serves as the subcategory adapter's click listener and as the native ad manager's listener; both
 * ad callbacks are empty, so ad loading never drives the list.
 */
public class PhotoStatusFragment extends Fragment implements SubCategoryAdapter.ItemClickListener,
        NativeAdsManager.Listener{

    /**
     * Set in onAttach and used for preferences, adapters, Glide and toasts; the fragment lifecycle
     * runs onAttach before onCreateView, so it is set by the time the views are built.
     */
    private Context mContext;
    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerView,recyclerView2;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on every reset; each request compares against this reference to tell whether its
     * list is still the one on screen.
     */
    private EntertainConvPostAdapter paginationAdapter;

    private static final int PAGE_START = 1;
    /**
     * Set by the scroll listener before a request starts and cleared when that request answers or
     * fails; while it is true, further bottom hits start nothing, so one stay at the bottom yields
     * one request.
     */
    private boolean isLoading = false;
    /**
     * Once true, scrolling fetches nothing more until a reset clears it.
     */
    private boolean isLastPage = false;
    /**
     * Caps scroll loads: the next-page callbacks add a footer while currentPage is below 20 and
     * otherwise set isLastPage. currentPage starts at 1 and rises by one per triggered scroll, so
     * the answer to the scroll that brings it to 20 is the last one taken.
     */
    private int TOTAL_PAGES=20;
    /**
     * Rises on every triggered scroll, including one whose request later fails, while count rises
     * only after a successful answer.
     */
    private int currentPage = PAGE_START;
    private ApiService apiService;
    private String currentUserToken;
    /**
     * Size of the list last shown. The first page asks for 10 and each scroll asks for count+10,
     * for example 20 and then 30. Because count grows only on success, a failed scroll asks for
     * the same size again.
     */
    private int count=10;
    private ImageView img_category;
    private CardView card_categoryimg;
    private SubCategoryAdapter adapter;
    private TextView tv_home;
    private SwipeRefreshLayout lay_swipe_refresh;

    /**
     * Position of the last highlighted subcategory row; starts at 0.
     */
    private int checkedPosition = 0;

    /**
     * Asked for 4 ads and handed to the adapter in every setData call.
     */
    NativeAdsManager nativeAdsManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_ukti,container,false);
        SharedPreferences pref = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The token is read only when both the id key and the token key exist; otherwise it stays
        // null and every API call sends null.
        if (pref.contains("user_id_key") && pref.contains("user_token_key")) {
            currentUserToken = pref.getString("user_token_key",null);
        }
        //*********Facebook***********
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 4);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        //*********Others***********
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);

        //init service and load data
        apiService = ClientApi.getClientDev().create(ApiService.class);

        // Builds the first adapter before any load, because each load captures paginationAdapter
        // at the moment it starts.
        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Fires only when scrollY equals the content height minus the viewport height. For
                // example, with 3000 px of content in a 1200 px view it fires at exactly 1800.
                // isLoading is set at once so that repeated scroll events at the bottom do not
                // start more requests.
                if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isLoading = true;
                    currentPage ++;
                    loadNextPage("ফটো স্ট্যাটাস");
                }
            }
        });

        //show data
        loadFirstPage("ফটো স্ট্যাটাস");

        tv_home = view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: first the counters, then setUpRecycler to swap in a new adapter,
                // then the listener and loadFirstPage, which captures the new adapter. Any answer
                // still pending for the old list then fails its identity check and is dropped.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();

                // Replaces a listener that may be loading a subcategory, so further scrolling
                // fetches the main category again.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {

                        if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage ++;
                            loadNextPage("ফটো স্ট্যাটাস");
                        }
                    }
                });
                //show data
                loadFirstPage("ফটো স্ট্যাটাস");

                // Marks the home label as selected; onItemClick turns it back to black.
                tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.colorChatRight));
                // Reloads the subcategory row and the header image.
                getSubcategy();

            }
        });

        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the home label, but without recoloring the label or reloading the
                // subcategories.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();

                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {

                        if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                            isLoading = true;
                            currentPage ++;
                            loadNextPage("ফটো স্ট্যাটাস");
                        }
                    }
                });
                //show data
                loadFirstPage("ফটো স্ট্যাটাস");

                // Stops the refresh spinner as soon as the requests are queued, without waiting
                // for their answers.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(mContext,  RecyclerView.HORIZONTAL, false);
        recyclerView2.setLayoutManager(horizontalLayoutManagaer);
        // Created here but attached to recyclerView2 only when the subcategory answer arrives.
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        getSubcategy();
        img_category=view.findViewById(R.id.img_category);
        card_categoryimg=view.findViewById(R.id.card_categoryimg);
        // The card is made visible at once; getSubcategy fills in its image later.
        card_categoryimg.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Requests the fixed category's subcategories together with its header image; a failed call
     * changes nothing on screen.
     */
    public void getSubcategy(){
        apiService.getEntertainmentSubCategoryName(currentUserToken,"ফটো স্ট্যাটাস").
                enqueue(new Callback<CategoryWithImageResponse>() {
                    @Override
                    public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                        // The answer can arrive after the fragment has left its activity; this
                        // check returns before any view or mContext is touched.
                        if (getActivity() == null || !isAdded()) return;
                        if (response.isSuccessful()) {
                            CategoryWithImageResponse categoryResponseObj = response.body();
                            List<CategoryResponse> categoryResponseList = categoryResponseObj.getSubcategories();
                            // Later calls, from the home label, reuse this same adapter instance
                            // and give it the new list.
                            adapter.setData(categoryResponseList);
                            recyclerView2.setAdapter(adapter);

                            // Loads the header image sized to 500x400, showing the placeholder
                            // until it arrives.
                            Glide.with(mContext)
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .override(500,400)
                                            .placeholder(R.drawable.load))
                                    .load(categoryResponseObj.getImage())
                                    .into(img_category);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {
                    }
                });
    }
    @Override
    public void onItemClick(View view, LinearLayout linear_layout, int position) {
        // Only a tap on the row itself changes the highlight; a tap anywhere else still loads the
        // subcategory below.
        if (view.getId() == R.id.row_layout){
            linear_layout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.black));


            // notifyItemChanged makes the adapter redraw the previously checked row so that it can
            // drop its highlight; tapping the same row again skips this step.
            if (checkedPosition != position){
                //deselect the last click item
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }
        // The scroll listener below captures this item, so later scrolls keep loading this
        // subcategory until another reset replaces the listener.
        CategoryResponse categoryResponse=adapter.getItem(position);
        Toast.makeText(mContext, categoryResponse.getName()+" ফটো স্ট্যাটাস", Toast.LENGTH_SHORT).show();

        count=10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        // Same reset sequence as the home label; the new adapter makes pending answers for the
        // previous list stale.
        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {

                if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isLoading = true;
                    currentPage ++;
                    loadNextPageSubCategory(categoryResponse.getName());
                }
            }
        });
        //show data
        loadFirstPageSubCategory(categoryResponse.getName());

    }

    /**
     * Reads the photo_status child of categoryThum and loads it into the header image. The
     * listener stays registered, so every later change to that node reloads the image.
     */
    private void showCategoryThum() {
        FirebaseDatabase.getInstance().getReference("categoryThum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String getThum = snapshot.child("photo_status").getValue(String.class);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500,400)
                                .placeholder(R.drawable.load))
                        .load(getThum)
                        .into(img_category);
            }
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Builds a new layout manager and a new adapter on each call and attaches them. Swapping the
     * adapter both replaces the shown list and marks pending answers for the old one as stale.
     */
    private void setUpRecycler(){
        //init recyclerview and adapter
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        paginationAdapter = new EntertainConvPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void loadNextPage(String categoryName) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final EntertainConvPostAdapter requested = paginationAdapter;
        //call api
        apiService.getEntertainmentConvCategoryPost(currentUserToken,categoryName,count+10).
                enqueue(new Callback<List<PostResponse>>() {
                    @Override
                    public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                        if (requested != paginationAdapter) return;
                        // A non-success answer only clears isLoading, so the next bottom hit
                        // retries; count stays as it was.
                        if (!response.isSuccessful()) {
                            isLoading = false;
                            return;
                        }
                        // The footer is removed before the new data is set and added back below
                        // only while more pages are allowed.
                        paginationAdapter.removeLoadingFooter();
                        isLoading =false;

                        List<PostResponse> results=response.body();

                        paginationAdapter.setData(results,nativeAdsManager);
                        // Steps count by 10 only after success, so the next scroll asks for 10
                        // more than this answer.
                        count=count+10;
                        if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                        else isLastPage=true;

                    }

                    @Override
                    public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                        // A network failure is handled like a non-success answer: the flag is
                        // cleared and the next bottom hit retries.
                        t.printStackTrace();
                        isLoading = false;
                    }
                });
    }

    /**
     * Always asks for exactly 10 posts, whatever count holds.
     */
    private void loadFirstPage(String categoryName) {
        final EntertainConvPostAdapter requested = paginationAdapter;
        //call api
        apiService.getEntertainmentConvCategoryPost(currentUserToken,categoryName,10).
                enqueue(new Callback<List<PostResponse>>() {
                    @Override
                    public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                        if (requested != paginationAdapter) return;
                        // Hides the progress bar and shows a toast; no footer is added, and
                        // isLoading is left alone because the first page never sets it.
                        if (!response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<PostResponse> getPostingList = response.body();
                        progressBar.setVisibility(View.GONE);
                        paginationAdapter.setData(getPostingList,nativeAdsManager);
                        // Uses <= where the next-page code uses <; after a reset currentPage is 1,
                        // so the footer is added.
                        if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                        else isLastPage=true;
                    }

                    @Override
                    public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Works like loadNextPage, including the stale-answer check and the count step, but calls the
     * subcategory endpoint with the tapped subcategory's name.
     */
    private void loadNextPageSubCategory(String categoryName) {
        final EntertainConvPostAdapter requested = paginationAdapter;
        //call api
        apiService.getEntertainmentConvSubCategoryPost(currentUserToken,categoryName,count+10).
                enqueue(new Callback<List<PostResponse>>() {
                    @Override
                    public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                        if (requested != paginationAdapter) return;
                        if (!response.isSuccessful()) {
                            isLoading = false;
                            return;
                        }
                        paginationAdapter.removeLoadingFooter();
                        isLoading =false;

                        List<PostResponse> results=response.body();

                        paginationAdapter.setData(results,nativeAdsManager);
                        count=count+10;
                        if (currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                        else isLastPage=true;

                    }

                    @Override
                    public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                        t.printStackTrace();
                        isLoading = false;
                    }
                });
    }

    /**
     * Works like loadFirstPage, asking for 10 posts, but from the subcategory endpoint.
     */
    private void loadFirstPageSubCategory(String categoryName) {
        final EntertainConvPostAdapter requested = paginationAdapter;
        //call api
        apiService.getEntertainmentConvSubCategoryPost(currentUserToken,categoryName,10).
                enqueue(new Callback<List<PostResponse>>() {
                    @Override
                    public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                        if (requested != paginationAdapter) return;
                        if (!response.isSuccessful()) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<PostResponse> getPostingList = response.body();
                        progressBar.setVisibility(View.GONE);
                        paginationAdapter.setData(getPostingList,nativeAdsManager);
                        if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                        else isLastPage=true;
                    }

                    @Override
                    public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Left empty: the list is filled without waiting for ads to finish loading.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
