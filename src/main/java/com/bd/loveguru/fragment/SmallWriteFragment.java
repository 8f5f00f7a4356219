/*
 * Shows a paged list of posts for one category, with a horizontal strip of its subcategories and a
 * header image above it. onCreateView reads the saved user token, starts loading native ads,
 * builds the post list, requests the first 10 posts and then fetches the subcategory strip. Each
 * time the NestedScrollView reaches the bottom, the requested size rises by 10 and the whole
 * larger list is asked for again. The load methods share the count, currentPage, isLoading and
 * isLastPage fields. Picking a subcategory, tapping Home or pulling to refresh builds a new
 * adapter and attaches a new scroll listener before loading again.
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
 * Serves as the click listener for the subcategory adapter and as the listener of its own
 * NativeAdsManager. Both ad callbacks do nothing.
 */
public class SmallWriteFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {
    private static final int PAGE_START = 1;
    private RecyclerView recyclerView;
    private EntertainConvPostAdapter paginationAdapter;
    private SubCategoryAdapter adapter;
    private ProgressBar progressBar;
    private Context mContext;
    NativeAdsManager nativeAdsManager;
    /**
     * Index of the highlighted subcategory row, starting at 0. onItemClick uses it to redraw the
     * previously picked row when a different one is tapped.
     */
    private int checkedPosition = 0;
    private TextView tv_home;
    private SwipeRefreshLayout lay_swipe_refresh;
    RecyclerView recyclerView2;
    private ImageView img_category;
    private CardView card_categoryimg;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page cap: a next-page reply sets isLastPage once currentPage equals 20, and after that the
     * scroll listeners stop sending requests.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;
    private NestedScrollView nestedScrollView;
    private String currentUserToken;
    private ApiService apiService;
    /**
     * Base for the request size. First loads ask for 10 and each next-page request asks for count
     * + 10. count grows by 10 only on success, so successive requests ask for 20, 30, 40 and so
     * on.
     */
    private int count = 10;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is kept so that preferences, layout managers, adapters and Glide can
        // use it from onCreateView onward.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_reply, container, false);

        // The token is read only when both the user id key and the token key exist. Otherwise
        // currentUserToken stays null and is passed as null to every request.
        SharedPreferences prefs = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        String userid_key = "user_id_key";
        String userkey = "user_token_key";
        if (prefs.contains(userid_key) && prefs.contains(userkey)) {
            currentUserToken = prefs.getString(userkey, null);
        }

        // Requests two native ads for the configured unit. The same manager is handed to the
        // adapter with each batch of posts.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        apiService =
                ClientApi.getClientDev().create(ApiService.class);
        // The adapter must exist before the scroll listener and loadFirstPage are set up, because
        // their callbacks write into paginationAdapter.
        setUpRecycler();
        // Fires only at the very bottom, where scrollY equals content height minus viewport
        // height. With content 2400 px tall in a 1600 px viewport, that is scrollY 800. An arrival
        // at the bottom sends a request unless one is still loading or the last page is reached.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) && !isLoading && !isLastPage) {

                    // isLoading is set before the request goes out, so further bottom hits are
                    // ignored until the reply or the failure clears it.
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage(categoryKey());
                }
            }
        });
        loadFirstPage(categoryKey());

        tv_home = view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home returns to the main category. It makes a fresh adapter, attaches a listener
                // that loads category pages rather than subcategory pages, and fetches the
                // subcategory strip again.
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) && !isLoading && !isLastPage) {

                            isLoading = true;
                            currentPage += 1;
                            loadNextPage(categoryKey());
                        }
                    }
                });
                loadFirstPage(categoryKey());
                // Marks Home as selected; onItemClick turns it back to black.
                tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.colorChatRight));
                getSubcategy();

            }
        });
        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh rebuilds the main-category list the same way Home does, then stops the
                // spinner at once without waiting for the reply.
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) && !isLoading && !isLastPage) {

                            isLoading = true;
                            currentPage += 1;
                            loadNextPage(categoryKey());
                        }
                    }
                });
                loadFirstPage(categoryKey());
                lay_swipe_refresh.setRefreshing(false);
            }
        });


        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        // This layout manager is a horizontal local used only for the subcategory strip. The field
        // with the same name belongs to the post list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManager);
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        // The strip gets its adapter only when the subcategory reply arrives.
        getSubcategy();
        img_category = view.findViewById(R.id.img_category);
        card_categoryimg = view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);


        return view;

    }


    /**
     * The category this page shows; the caption and motivational pages override it.
     */
    String categoryKey() {
        return "ছোট লেখা";
    }

    /**
     * Fetches the subcategory names and the header image for categoryKey(). On success it fills
     * the strip and loads the image at 500×400 with a placeholder. An error response or a failure
     * leaves the strip without an adapter.
     */
    public void getSubcategy() {

        apiService.getEntertainmentSubCategoryName(currentUserToken, categoryKey()).enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {

                if (response.isSuccessful()) {
                    CategoryWithImageResponse categoryWithImage = response.body();
                    List<CategoryResponse> categoryResponse = categoryWithImage.getSubcategories();


                    adapter.setData(categoryResponse);
                    recyclerView2.setAdapter(adapter);

                    Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                            .override(500, 400)
                            .placeholder(R.drawable.load)).load(categoryWithImage.getImage()).into(img_category);

                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Highlights the tapped row and sets Home back to black. It then switches the post list to
     * that subcategory: count goes back to 10, a new adapter is made, and the new scroll listener
     * calls loadNextPageSubCategory with the tapped name.
     */
    @Override
    public void onItemClick(View view, LinearLayout linearLayout, int position) {
        if (view.getId() == R.id.row_layout) {
            linearLayout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // The previously checked row is redrawn only when a different row is picked. Tapping
            // the same row again changes nothing here.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }


        CategoryResponse categoryResponse = adapter.getItem(position);
        // The toast shows the subcategory name followed by the category key.
        Toast.makeText(mContext, categoryResponse.getName() + " " + categoryKey(), Toast.LENGTH_SHORT).show();
        count = 10;
        setUpRecycler();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) && !isLoading && !isLastPage) {

                    isLoading = true;
                    currentPage += 1;
                    loadNextPageSubCategory(categoryResponse.getName());
                }
            }
        });
        loadFirstPageSubCategory(categoryResponse.getName());
    }


    /**
     * Reads the header image URL from the small_write child of categoryThum in Firebase and loads
     * it into img_category. The listener stays attached, so each change to that value loads the
     * image again.
     */
    private void showCategoryThum() {

        FirebaseDatabase.getInstance().getReference("categoryThum").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String imagenetwork = dataSnapshot.child("small_write").getValue(String.class);
                Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                        .override(500, 400)
                        .placeholder(R.drawable.load)).load(imagenetwork).into(img_category);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Each call makes a new layout manager and a new adapter. The scroll listeners and load
     * callbacks read these fields when they run, so from then on they write into the new adapter.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new EntertainConvPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }



    private void loadNextPage(String category) {
        // Asks for count + 10 posts in one request and passes the whole reply to setData. count
        // rises only on a successful response, so after a failure, which ends the loading, the
        // next bottom hit asks for the same size again.
        apiService.getEntertainmentConvCategoryPost(currentUserToken, category, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<PostResponse> results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);
                    count = count + 10;

                    // With TOTAL_PAGES at 20, the loading footer comes back after each page until
                    // currentPage reaches 20. That reply sets isLastPage instead of adding the
                    // footer.
                    if (currentPage != TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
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

    /**
     * Asks for the first 10 posts, hides the progress bar and passes the posts to the adapter. It
     * leaves isLoading and count unchanged and does nothing on an error or a failure.
     */
    private void loadFirstPage(String category) {
        apiService.getEntertainmentConvCategoryPost(currentUserToken, category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);

                    // currentPage starts at 1, so a first load normally adds the footer.
                    // isLastPage is set here only if currentPage has already passed 20.
                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                }

            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Works like loadNextPage but for posts of the tapped subcategory, reusing the same count,
     * currentPage and isLastPage.
     */
    private void loadNextPageSubCategory(String subcategory) {
        apiService.getEntertainmentConvSubCategoryPost(currentUserToken, subcategory, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;

                    List<PostResponse> results = response.body();
                    paginationAdapter.setData(results, nativeAdsManager);
                    count = count + 10;

                    if (currentPage != TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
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





    /**
     * Subcategory counterpart of loadFirstPage: it asks for 10 posts of the given subcategory and
     * follows the same footer rule.
     */
    private void loadFirstPageSubCategory(String subcategory) {
        apiService.getEntertainmentConvSubCategoryPost(currentUserToken, subcategory, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(results, nativeAdsManager);

                    if (currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
            }
        });
    }

    /**
     * Ad load results are not acted on here; the adapter receives the manager directly.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
