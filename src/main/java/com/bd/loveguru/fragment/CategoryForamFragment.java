/*
 * Shows posts for one fixed category, with a horizontal strip of its subcategories and a header
 * image above a vertically paged post list. onCreateView reads the saved user token, starts
 * loading native ads, builds both lists and fires the first category and subcategory requests
 * through the Retrofit ApiService. Scrolling the NestedScrollView exactly to its bottom loads the
 * next page. The home label, swipe refresh and a subcategory tap each reset the paging fields,
 * swap in a fresh SimplePostAdapter and a new scroll listener, then reload page one. Each post
 * callback compares the adapter it captured with the current one, so that adapter is the shared
 * state that keeps old answers out of a new list.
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

public class CategoryForamFragment extends Fragment implements SubCategoryAdapter.ItemClickListener, NativeAdsManager.Listener {
    private CardView card_categoryimg;
    private ImageView img_category;
    private TextView tv_home;

    /**
     * Fills the horizontal subcategory strip; its rows report taps back through onItemClick.
     */
    private SubCategoryAdapter adapter;
    RecyclerView recyclerView2;
    /**
     * Set in onAttach, which runs before onCreateView, so every later use of mContext sees the
     * host context.
     */
    private Context mContext;

    /**
     * Stays null unless both the id key and the token key are saved, and is then passed to every
     * API call as it is.
     */
    private String currentUserToken;

    private ProgressBar progressBar;

    private NestedScrollView nestedScrollView;

    private SwipeRefreshLayout lay_swipe_refresh;

    private RecyclerView recyclerView;

    /**
     * Replaced by each setUpRecycler call; its identity tells callbacks whether their list is
     * still shown.
     */
    private SimplePostAdapter paginationAdapter;

    private LinearLayoutManager linearLayoutManager;

    private static final int PAGE_START = 1;

    /**
     * Set before a next-page request and cleared in each of its callback paths, so one bottom
     * reach sends at most one request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page cap checked against currentPage after each load.
     */
    private int TOTAL_PAGES = 20;
    private int currentPage = PAGE_START;

    /**
     * Post count already shown; a next-page call passes count + 10 and adds 10 only on success, so
     * the calls pass 20, 30, 40 and so on.
     */
    private int count = 10;

    /**
     * Position of the highlighted subcategory row, used to redraw it when another row is picked.
     */
    private int checkedPosition = 0;

    /**
     * Passed to the adapter with each data set so it can place native ads among the posts.
     */
    NativeAdsManager nativeAdsManager;

    private ApiService apiService;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_foram, container, false);

        // The "user_id_key" check is only a guard: the id itself is never read here.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            currentUserToken = sharedPreferences.getString("user_token_key", null);
        }

        // Asks the ad library for two native ads; the listener callbacks below do nothing with the
        // result.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 2);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);

        nestedScrollView = view.findViewById(R.id.category_nest_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);

        // Created before setUpRecycler and the first loads, which all call through apiService.
        apiService = ClientApi.getClientDev().create(ApiService.class);

        setUpRecycler();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY equals the content height minus the viewport height,
                // i.e. at the exact bottom; isLoading and isLastPage block repeat or extra
                // requests.
                if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() )) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage("ফোরাম");
                }
            }
        });

        // Runs after setUpRecycler, so the request captures the adapter that is now shown.
        loadFirstPage("ফোরাম");

        recyclerView2 = view.findViewById(R.id.recyclerview_subCategory);
        LinearLayoutManager linearLayoutManagerSubCat = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManagerSubCat);

        adapter = new SubCategoryAdapter(mContext);
        adapter.setClickListener(this);

        getSubcategy();

        img_category = view.findViewById(R.id.img_category);
        card_categoryimg = view.findViewById(R.id.card_categoryimg);
        card_categoryimg.setVisibility(View.VISIBLE);
        tv_home = view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging to page one with count 10 before a new adapter replaces the old
                // one, which makes any answer still in flight for the old list drop itself.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                // A new listener is needed because a subcategory tap may have left one that loads
                // subcategory pages.
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() )) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("ফোরাম");
                        }
                    }
                });
                loadFirstPage("ফোরাম");
                // Marks the home label as chosen; a subcategory tap sets it back to black.
                tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.colorChatRight));
                getSubcategy();
            }
        });

        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the home label, so a pull always returns to the whole category,
                // not to the chosen subcategory.
                count = 10;
                currentPage = PAGE_START;
                isLastPage = false;
                isLoading = false;
                setUpRecycler();
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() )) {
                            isLoading = true;
                            currentPage += 1;
                            loadNextPage("ফোরাম");
                        }
                    }
                });
                tv_home.setTextColor(ContextCompat.getColor(mContext,R.color.colorChatRight));
                getSubcategy();
                loadFirstPage("ফোরাম");
                // Stops the spinner at once, without waiting for the requests just sent.
                lay_swipe_refresh.setRefreshing(false);
            }
        });

        return view;
    }


    /**
     * Loads the subcategory names and the category image for the fixed category string.
     */
    public void getSubcategy()
    {
        apiService.getSubCategoryName(currentUserToken,"ফোরাম").enqueue(new Callback<CategoryWithImageResponse>() {
            @Override
            public void onResponse(Call<CategoryWithImageResponse> call, Response<CategoryWithImageResponse> response) {
                // Drops the answer once the fragment is detached, since mContext and the views may
                // no longer be usable.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful())
                {
                    CategoryWithImageResponse body = response.body();
                    List<CategoryResponse> categoryResponses = body.getSubcategories();
                    adapter.setData(categoryResponses);
                    // The adapter is attached only after its data arrives, so the strip stays
                    // empty until then.
                    recyclerView2.setAdapter(adapter);


                    // Glide scales the header image to 500 by 400 and shows the load drawable
                    // while it downloads.
                    Glide
                            .with(mContext)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(500, 400)
                                    .placeholder(R.drawable.load))
                            .load(body.getImage())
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
            // Tapping the highlighted row again skips the redraw; otherwise the adapter rebinds
            // the old row and the new position is stored.
            if (checkedPosition != position) {
                adapter.notifyItemChanged(checkedPosition);
                checkedPosition = position;
            }
        }
        CategoryResponse item = adapter.getItem(position);

        // Shows the subcategory name followed by the fixed category string.
        Toast.makeText(mContext, item.getName()+" ফোরাম", Toast.LENGTH_SHORT).show();

        count = 10;
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        setUpRecycler();
        // The listener captures item, so later pages keep asking for the same subcategory until
        // another reset.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isLoading && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() )) {
                    isLoading = true;
                    currentPage += 1;
                    loadNextPageSubCategory(item.getName());
                }
            }
        });

        loadFirstPageSubCategory(item.getName());

    }

    /**
     * Reads the image link under "foram" in the "categoryThum" node and loads it into the header
     * with the same Glide options; addValueEventListener runs again on each later change of that
     * node.
     */
    private void showCategoryThum() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("categoryThum");

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String categoryThumm = snapshot.child("foram").getValue(String.class);
                Glide
                        .with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500, 400)
                                .placeholder(R.drawable.load))
                        .load(categoryThumm)
                        .into(img_category);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Builds a new vertical layout manager and an empty adapter each time, clearing the list shown
     * before.
     */
    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new SimplePostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);
    }

    private void loadNextPage(String category) {
        // An answer for a list that home, refresh or a subcategory has replaced since is dropped.
        final SimplePostAdapter requested = paginationAdapter;
        // Asks for count + 10 posts: with count at 10 the first call passes 20, and count becomes
        // 20 only when a successful answer arrives.
        apiService.getCategoryPosts(currentUserToken, category, count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                // On an error code the footer and count stay as they were, so the same request is
                // sent on the next bottom reach.
                if (!response.isSuccessful()) {
                    isLoading = false;
                    return;
                }
                // The footer goes before the new data so it can be added again at the end.
                paginationAdapter.removeLoadingFooter();
                isLoading = false;

                count += 10;
                List<PostResponse> body = response.body();
                paginationAdapter.setData(body, nativeAdsManager);
                // Stops adding the footer once the counter reaches 20, or passes it.
                if(currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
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
     * Loads page one of the category with a fixed size of 10, hiding the progress bar on every
     * outcome.
     */
    private void loadFirstPage(String category) {
        final SimplePostAdapter requested = paginationAdapter;
        apiService.getCategoryPosts(currentUserToken, category, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (!response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<PostResponse> body = response.body();
                progressBar.setVisibility(View.GONE);
                paginationAdapter.setData(body, nativeAdsManager);
                // After a reset currentPage is 1, so page one always gets a footer.
                if(currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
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
     * Same flow as loadNextPage but with the subcategory name and getSubCategory; an error answer
     * only clears isLoading.
     */
    private void loadNextPageSubCategory(String item) {
        final SimplePostAdapter requested = paginationAdapter;
        apiService.getSubCategory(currentUserToken, item, count+10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()){
                    paginationAdapter.removeLoadingFooter();
                    isLoading = false;

                    count += 10;
                    List<PostResponse> body = response.body();
                    paginationAdapter.setData(body, nativeAdsManager);
                    // With currentPage running 2, 3 and up, pages 2 to 19 add a footer and the
                    // load made at page 20 sets isLastPage, ending scroll loads for this list.
                    if(currentPage < TOTAL_PAGES) paginationAdapter.addLoadingFooter();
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
     * Page one for a subcategory, with the same size, progress bar and toast handling as
     * loadFirstPage.
     */
    private void loadFirstPageSubCategory(String item) {
        final SimplePostAdapter requested = paginationAdapter;
        apiService.getSubCategory(currentUserToken, item, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                // A later tap, home press or refresh has replaced the adapter, so this answer
                // belongs to a list no longer shown.
                if (requested != paginationAdapter) return;
                if (response.isSuccessful()){
                    List<PostResponse> body = response.body();
                    progressBar.setVisibility(View.GONE);
                    paginationAdapter.setData(body, nativeAdsManager);
                    if(currentPage <= TOTAL_PAGES) paginationAdapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Required by NativeAdsManager.Listener; ads are read from the manager when data is set, not
     * here.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }

}
