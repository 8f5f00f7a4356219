/*
 * Shows a paged feed of posts for one fixed category string, with a horizontal row of
 * subcategories and a header image fetched alongside it. onCreateView reads the saved token,
 * starts native ad loading, builds the post list, and sends the first category page request and
 * the subcategory request. Scrolling the NestedScrollView to its bottom requests the next page. A
 * home tap, a swipe refresh and a subcategory tap each reset the shared paging fields, rebuild the
 * adapter through setUpRecycler and install a new scroll listener before loading the first page
 * again. Each answer is checked against the adapter that was current when its request went out, so
 * only the newest list receives data.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the subcategory row and as the listener for the native ad
 * manager, whose two callbacks do nothing here.
 */
public class TypographyFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {

    private RecyclerView recyclerView;
    RecyclerView recyclerViewSubCategory;
    private NestedScrollView nestedScrollView;
    private LinearLayoutManager linearLayoutManager;
    private EntertainConvPostAdapter paginationAdapter;
    private ProgressBar progressBar;
    private TextView tv_home;
    private SwipeRefreshLayout lay_swipe_refresh;
    private CardView card_categoryimg;




    private SubCategoryAdapter adapter;
    /**
     * Position of the subcategory row last marked as selected; it starts at 0 and changes only
     * when a different row is tapped.
     */
    private int checkedPosition = 0;
    /**
     * Blocks further scroll-triggered requests while one is in flight; it is cleared by each
     * next-page answer or failure and by every reset.
     */
    private boolean isLoading=false;
    /**
     * Set only when a next-page answer arrives with currentPage at or above TOTAL_PAGES; once
     * true, the scroll listener asks for no more pages until a reset.
     */
    private boolean isLastPage=false;
    /**
     * Once currentPage reaches this value, no loading footer is added after a next-page load.
     */
    private int TOTAL_PAGES=20;
    /**
     * Raised by the scroll listener before each next-page request and compared against TOTAL_PAGES
     * when the answer arrives.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;
    /**
     * Number of posts asked for so far. Next-page calls request count+10 and add 10 on success, so
     * the first page gives 10, the next request asks for 20 and count becomes 20, then 30 is asked
     * for. Each call asks for the whole list so far plus ten more, not for an offset.
     */
    private int count=10;

   /**
    * Passed unchanged as the first argument of every API call in this class.
    */
   private String currentUserToken;
    NativeAdsManager nativeAdsManager;
    private ImageView img_category;

    private ApiService apiService;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_reply, container, false);

        // for current user token
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData",Context.MODE_PRIVATE);
        // The token is read only when the id key is also stored; otherwise currentUserToken stays
        // null.
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")){
            currentUserToken = sharedPreferences.getString("user_token_key",null);
        }

        // Requests two native ads under the unit id from resources; the manager is passed to the
        // adapter with every result list.
        nativeAdsManager=new NativeAdsManager(mContext,mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);


        // initial xml
        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar=view.findViewById(R.id.progressbar);


        // Must be created before the loads below, which all use it.
        apiService = ClientApi.getClientDev().create(ApiService.class);


        // setUpRecycler must run before loadFirstPage so that the request captures the adapter
        // that will receive its answer.
        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrolled exactly to the bottom: scrollY must equal content
                // height minus viewport height, e.g. 3000 - 1200 = 1800. isLoading is set before
                // the call so that scroll events during the request don't start another one.
                if(!isLoading && !isLastPage && scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){

                    isLoading=true;
                    currentPage++;
                    loadNextPage("টাইপোগ্রাফি");
                }
            }
        });

        loadFirstPage("টাইপোগ্রাফি");


        tv_home=view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Resets paging to its starting values and builds a fresh adapter. The new scroll
                // listener replaces the previous one, so if a subcategory was active, further
                // pages come from the category endpoint again.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(!isLoading && !isLastPage && scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){

                            isLoading=true;
                            currentPage++;
                            loadNextPage("টাইপোগ্রাফি");
                        }
                    }
                });

                loadFirstPage("টাইপোগ্রাফি");
                // Marks home as selected; onItemClick sets this label back to black.
                tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.colorChatRight));

                // Also reloads the subcategory row and the header image.
                getSubcategy();
            }
        });

        // setup refresh listener. execute when user swipes to refresh

        lay_swipe_refresh=view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the home tap, but without recolouring the label or refetching
                // subcategories.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();

                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if(!isLoading && !isLastPage && scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){
                            isLoading=true;
                            currentPage++;
                            loadNextPage("টাইপোগ্রাফি");
                        }
                    }
                });

                loadFirstPage("টাইপোগ্রাফি");
                // Stops the refresh spinner right after the request is queued, without waiting for
                // the answer.
                lay_swipe_refresh.setRefreshing(false);
            }
        });


        recyclerViewSubCategory = view.findViewById(R.id.recyclerview_subCategory);
        // This local manager is horizontal and serves only the subcategory row; the field of the
        // same name stays with the vertical post list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSubCategory.setLayoutManager(linearLayoutManager);

        // The adapter is attached to the RecyclerView only once subcategory data arrives in
        // getSubcategy.
        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);
        getSubcategy();


        img_category=view.findViewById(R.id.img_category);

        card_categoryimg=view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);


        return  view;
    }



    /**
     * Fetches the subcategory list and header image for the fixed category and fills the
     * horizontal row and img_category. The guard ignores answers that arrive after the fragment is
     * detached, and a failed call changes nothing.
     */
    public void getSubcategy(){
        apiService.getEntertainmentSubCategoryName(currentUserToken,"টাইপোগ্রাফি").enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                if (getActivity() == null || !isAdded()) return;
                if(response.isSuccessful())
                {
                    CategoryWithImageResponse categoryWithImageResponse=response.body();

                    List<CategoryResponse> subcategoryGet= categoryWithImageResponse.getSubcategories();
                    adapter.setData(subcategoryGet);
                    recyclerViewSubCategory.setAdapter(adapter);


                    // The image is scaled to 500 by 400 pixels, and the placeholder shows while it
                    // loads.
                    Glide
                            .with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load))
                            .load(categoryWithImageResponse.getImage())
                            .into(img_category);
                }
            }

            @Override
            public void onFailure(Call<CategoryWithImageResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(View view, LinearLayout linearLayout, int position) {


        if (view.getId() == R.id.row_layout) {
            linearLayout.setBackgroundResource(R.drawable.txt_subcategory_select_shape);
            tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.black));


            // Asks the adapter to rebind the previously checked row before the new position is
            // remembered; tapping the same row again skips this.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }

        }
        // The name of this item is used for the toast and for every subcategory request until the
        // next reset.
        final CategoryResponse subcategory= adapter.getItem(position);
        Toast.makeText(mContext, subcategory.getName()+" টাইপোগ্রাফি", Toast.LENGTH_SHORT).show();

        count=10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;



        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    isLoading = true;
                    currentPage++;
                    loadNextPageSubCategory(subcategory.getName());
                }
            }
        });

        loadFirstPageSubCategory(subcategory.getName());



    }

    /**
     * Reads the header image URL from the "typography" child of a Realtime Database node named by
     * the fixed category string and shows it in img_category. The listener stays registered, so
     * each later change of that node loads the image again.
     */
    private void showCategoryThum(){

        FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
        DatabaseReference databaseReference=firebaseDatabase.getReference("টাইপোগ্রাফি");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String thumbImage=dataSnapshot.child("typography").getValue(String.class);

                Glide
                        .with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions().override(500, 400).placeholder(R.drawable.load))
                        .load(thumbImage)
                        .into(img_category);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



    }




    /**
     * Creates a new layout manager and a new adapter on each call; the loaders compare against
     * this adapter instance to drop stale answers.
     */
    private void setUpRecycler(){
        linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        paginationAdapter=new EntertainConvPostAdapter(mContext);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void loadNextPage(String category){
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final EntertainConvPostAdapter requested = paginationAdapter;


        // Asks for count+10 posts, which returns the whole list up to that size.
        apiService.getEntertainmentConvCategoryPost(currentUserToken,category,count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                // The footer is removed before the new data is set, and is added again below only
                // if more pages are allowed.
                paginationAdapter.removeLoadingFooter();
                isLoading=false;

                List<PostResponse> results=response.body();

                paginationAdapter.setData(results,nativeAdsManager);

                // count advances only after a successful answer, so a failed call makes the next
                // scroll ask for the same size again.
                count=count+10;

                // check whether is last page or not
                if(currentPage < TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
                else isLastPage=true;
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
               // Clearing isLoading lets the next scroll to the bottom retry.
               t.printStackTrace();
               isLoading = false;
            }
        });
    }

    /**
     * Requests the first 10 posts of the given category and hands them to the current adapter. The
     * progress bar is hidden on every outcome, and a failure or unsuccessful status shows a retry
     * toast. isLoading is not touched here.
     */
    private void loadFirstPage(String category){
        final EntertainConvPostAdapter requested = paginationAdapter;

        apiService.getEntertainmentConvCategoryPost(currentUserToken,category,10).enqueue(new Callback<List<PostResponse>>() {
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

                // check whether is last page or not
                if(currentPage <= TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Counterpart of loadNextPage for the subcategory endpoint, with the same count+10 growth,
     * footer handling and stale-answer check.
     */
    private void loadNextPageSubCategory(String subCategory){
        final EntertainConvPostAdapter requested = paginationAdapter;

        apiService.getEntertainmentConvSubCategoryPost(currentUserToken,subCategory,count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }

                paginationAdapter.removeLoadingFooter();
                isLoading=false;

                List<PostResponse> results=response.body();

                paginationAdapter.setData(results,nativeAdsManager);

                count=count+10;

                // check whether is last page or not
                if(currentPage < TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Counterpart of loadFirstPage that requests 10 posts for the named subcategory.
     */
    private void loadFirstPageSubCategory(String subCategory){
        final EntertainConvPostAdapter requested = paginationAdapter;

        apiService.getEntertainmentConvSubCategoryPost(currentUserToken,subCategory,10).enqueue(new Callback<List<PostResponse>>() {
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

                // check whether is last page or not
                if(currentPage <= TOTAL_PAGES)
                    paginationAdapter.addLoadingFooter();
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
     * Ad load results are not acted on here; the manager is handed to the adapter either way.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
