/*
 * Shows an entertainment feed with a row of nine category tabs. The All tab fills a RecyclerView
 * with mixed posts fetched through Retrofit, and each of the other eight tabs swaps a category
 * fragment into a frame container and hides the list. onCreateView reads the saved token, builds
 * the API service, starts loading native ads and asks for the first ten posts; scrolling calls
 * loadNextPage, which asks again for a larger batch from the top of the feed and hands the whole
 * list back to the adapter. The inner MixedPostAdapter turns that list into two kinds of post rows
 * plus native-ad rows at non-zero multiples of four, and its buttons send like, bookmark and share
 * requests and update the counters. Tapping a post opens a detail screen, either directly or after
 * an interstitial ad, driven by static countdowns in Common that the adapter and
 * showInterstitialAds share.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
import com.bd.loveguru.Activity.EntertainPostViewActivity;
import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.LoginActivity;
import com.bd.loveguru.Activity.SearchActivity;
import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.data.PaginationScrollListener;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.utils.PostUploadTime;
import com.bd.loveguru.utils.SquareImageView;
import com.bd.loveguru.viewHolder.UnifiedfbHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Serves as the click listener for the eight category tabs wired in Init; the All tab has its own
 * listener. It is also the listener of the native ads manager, but those callbacks do nothing,
 * because ad rows pull ads from the manager when they bind.
 */
public class EntertainmentFragment extends Fragment implements View.OnClickListener, NativeAdsManager.Listener {


    /**
     * Set in onAttach. It is used as a Context for intents, preferences and the adapter, and
     * onCreateView casts it to AppCompatActivity, so the host activity must be an
     * AppCompatActivity.
     */
    private Context mContext;
    private TextView search;
    /**
     * Holds R.id.fragment_layout3, the container that category fragments are replaced into. The
     * category tabs show it and the All tab hides it again.
     */
    private FrameLayout fragment_layout;
    /**
     * Tab labels. The handlers colour the selected one #0084FF and all the others #8A8A8A, so
     * adding a tab means updating every handler.
     */
    private TextView fragmentAll, fragmentStatus, fragment_photo_status, fragment_small_write, fragment_typography, fragment_motivational, fragmentQuote, fragmentCaption, fragmentStory;
    /**
     * Underline views paired one to one with the tab labels. Each handler leaves only the selected
     * tab's underline visible and sets the other eight to GONE.
     */
    private View viewAll, viewStatus, view_photo_status, view_small_write, view_typography, view_motivational, view_quote, view_caption, viewStory;
    /**
     * Assigned from the activity's support fragment manager each time a category fragment is
     * swapped in, both from onClick and from the adapter's "more" link.
     */
    FragmentManager fragmentManager;
    /**
     * Read from the "userData" preferences only when both the id key and the token key exist.
     * Otherwise both stay null, and the null token is passed to the feed requests as it is.
     */
    private String token, currentUserID;
    private ApiService apiService;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private MixedPostAdapter paginationAdapter;
    /**
     * Set to true by loadMoreItems before a page request and cleared in every callback of
     * loadNextPage. While it is true the scroll listener sees a request in progress, which holds
     * back a second request until the first answers or fails.
     */
    private boolean isLoading = false;
    /**
     * Handed to the scroll listener through its isLastPage override.
     */
    private boolean isLastPage = false;
    private static final int PAGE_START = 1;
    /**
     * Compared with currentPage inside loadNextPage after a successful answer.
     */
    private int TOTAL_PAGES = 20;
    /**
     * Incremented once per load-more call. The requests themselves are sized by count, not by this
     * page number.
     */
    private int currentPage = PAGE_START;
    /**
     * Size of the batch last received. loadNextPage asks for count + 10 and adds 10 only on
     * success: after the first page of 10 the next request asks for 20 and count becomes 20, then
     * 30, and so on. A failed or rejected request leaves count alone, so the retry asks for the
     * same size.
     */
    private int count = 10;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout lay_swipe_refresh;
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreateView to request four native ads from the native_ad_unit placement. The
     * adapter takes ads from it through nextNativeAd when an ad row binds.
     */
    NativeAdsManager nativeAdsManager;
    /**
     * Log tag used by the interstitial ad listener.
     */
    private String TAG = "ConvaPostAds";


    public EntertainmentFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the context for view setup, preferences and the network callbacks, which all run after
     * attachment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Builds the screen in a fixed order. Init must find the views first, because every listener
     * below reads those fields. The adapter is created before loadFirstPage, so the callback of
     * that request has an adapter to fill. The method then wires the toolbar, search, back
     * handling, the All tab, pagination and pull-to-refresh, and returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_entertainment, container, false);
        Init(view);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        search = toolbar.findViewById(R.id.serachInput);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the shared static flag Common.lovetips before the search screen starts.
                Common.lovetips = false;
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        // If either key is missing, token and currentUserID keep their earlier values, which are
        // null on first creation.
        SharedPreferences sharedPref = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPref.contains("user_id_key") && sharedPref.contains("user_token_key")) {
            token = sharedPref.getString("user_token_key", null);
            currentUserID = sharedPref.getString("user_id_key", null);
        }
        // One Retrofit service instance is shared by loadFirstPage and loadNextPage.
        apiService = ClientApi.getClientDev().create(ApiService.class);
        // Loading starts here, before any ad row is bound, so ads can be ready by the time the
        // list first shows an ad slot.
        nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.native_ad_unit), 4);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(this);
        // Replaces the normal back navigation. It starts HomeActivity with the extra info =
        // "entertainment" and finishes the current activity, instead of popping this fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("info", "entertainment");
                startActivity(intent);
                getActivity().finish();
            }
        };
        // With the fragment passed as lifecycle owner, the callback is active only while this
        // fragment is at least started, and it is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // The All tab brings the post list back. It shows the spinner, hides the category
        // container and fetches the first page again, then colours All as selected and every other
        // tab as unselected.
        fragmentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Hiding the container uncovers the list area; loadFirstPage makes the
                // RecyclerView visible again when its answer arrives.
                fragment_layout.setVisibility(View.GONE);

                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage = currentPage + 1;
                        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        loadNextPage();
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }
                });
                // Fetches the first ten posts again and resets the adapter's data. The spinner
                // stays on until a successful answer hides it.
                loadFirstPage();
                viewAll.setVisibility(View.VISIBLE);
                fragmentAll.setTextColor(Color.parseColor("#0084FF"));
                fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
                fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
                fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
                fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
                fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
                fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
                fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
                fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
                viewStatus.setVisibility(View.GONE);
                view_photo_status.setVisibility(View.GONE);
                view_small_write.setVisibility(View.GONE);
                view_typography.setVisibility(View.GONE);
                view_motivational.setVisibility(View.GONE);
                view_quote.setVisibility(View.GONE);
                view_caption.setVisibility(View.GONE);
                viewStory.setVisibility(View.GONE);
            }
        });
        // The adapter has no list until setData runs, and getItemCount reads that list, so the
        // adapter is attached to the RecyclerView only inside loadFirstPage, after the first data
        // has been set.
        paginationAdapter = new MixedPostAdapter(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // This layout manager is the one given to the RecyclerView, and the scroll listener below
        // measures with the same instance.
        recyclerView.setLayoutManager(linearLayoutManager);
        // Main pagination hook. The listener reads isLoading and isLastPage through the overrides
        // below. When it asks for more items, loadMoreItems marks a request as running, advances
        // currentPage and calls loadNextPage.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // First request for ten posts. The list appears once it answers.
        loadFirstPage();

        lay_swipe_refresh = view.findViewById(R.id.lay_swipe_refresh);
        // Pull-to-refresh fetches the first page again, in the same way as the All tab.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage = currentPage + 1;
                        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                        loadNextPage();
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }
                });
                loadFirstPage();

                // The refresh spinner stops right after the request is queued, not when its answer
                // arrives.
                lay_swipe_refresh.setRefreshing(false);
            }
        });
        return view;
    }


    /**
     * Finds the container, the list, the spinner, the nine tab labels and their underline views.
     * It wires eight of the labels to this fragment's onClick; the All label gets its own listener
     * in onCreateView instead.
     */
    private void Init(View view) {
        fragment_layout = view.findViewById(R.id.fragment_layout3);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressbar);

        fragmentAll = view.findViewById(R.id.fragment_all);
        fragmentStatus = view.findViewById(R.id.fragment_status);
        fragment_photo_status = view.findViewById(R.id.fragment_photo_status);
        fragment_small_write = view.findViewById(R.id.fragment_small_write);
        fragment_typography = view.findViewById(R.id.fragment_typography);
        fragment_motivational = view.findViewById(R.id.fragment_motivational);
        fragmentQuote = view.findViewById(R.id.fragment_quote);
        fragmentCaption = view.findViewById(R.id.fragment_caption);
        fragmentStory = view.findViewById(R.id.fragment_story);


        viewAll = view.findViewById(R.id.view_all);
        viewStatus = view.findViewById(R.id.view_status);
        view_photo_status = view.findViewById(R.id.view_photo_status);
        view_small_write = view.findViewById(R.id.view_small_write);
        view_typography = view.findViewById(R.id.view_typography);
        view_motivational = view.findViewById(R.id.view_motivational);
        view_quote = view.findViewById(R.id.view_quote);
        view_caption = view.findViewById(R.id.view_caption);
        viewStory = view.findViewById(R.id.view_story);

        fragmentStatus.setOnClickListener(this);
        fragment_photo_status.setOnClickListener(this);
        fragment_small_write.setOnClickListener(this);
        fragment_typography.setOnClickListener(this);
        fragment_motivational.setOnClickListener(this);
        fragmentQuote.setOnClickListener(this);
        fragmentCaption.setOnClickListener(this);
        fragmentStory.setOnClickListener(this);

    }

    private void setUpRecycler() {
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        paginationAdapter = new MixedPostAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paginationAdapter);

    }

    /**
     * Left empty because ad rows pull ads from the manager on demand when they bind, so nothing is
     * pushed into the list here.
     */
    @Override
    public void onAdsLoaded() {

    }

    /**
     * Load errors are not reported anywhere. Ad rows that find no ad available show no ad content.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Handles the eight category tabs. It picks a new fragment instance and the matching tab
     * styling by view id, then replaces whatever is in fragment_layout3. Because each tap creates
     * a new instance, a category screen does not keep its state between taps.
     */
    @Override
    public void onClick(View view) {
        // Hides the spinner in case the All tab left it on for a request still in progress.
        progressBar.setVisibility(View.GONE);
        Fragment selectedFragment = null;
        switch (view.getId()) {
            case R.id.fragment_status:
                selectedFragment = new CategoryStatusFragment();
                StatusColorViewCon();
                break;
            case R.id.fragment_photo_status:
                selectedFragment = new PhotoStatusFragment();
                photoStatusColorViewCon();
                break;
            case R.id.fragment_small_write:
                selectedFragment = new SmallWriteFragment();
                smallWriteColorViewCon();
                break;
            case R.id.fragment_typography:
                selectedFragment = new TypographyFragment();
                typographyColorViewCon();
                break;
            case R.id.fragment_motivational:
                selectedFragment = new MotivationalFragment();
                motivationalColorViewCon();
                break;
            case R.id.fragment_quote:
                selectedFragment = new CategoryQuoteFragment();
                QuoteColorViewCon();
                break;
            case R.id.fragment_caption:
                selectedFragment = new CategoryCaptionFragment();
                CaptionColorViewCon();
                break;
            case R.id.fragment_story:
                selectedFragment = new CategoryStoryFragment();
                StoryColorViewCon();
                break;
            default:
                break;

        }
        // selectedFragment stays null only for a view id not listed in the switch, and then only
        // an error is logged.
        if (selectedFragment != null) {
            // Uses the activity's support fragment manager, not this fragment's child manager, to
            // replace the container's content.
            fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commit schedules the replace to run later, so the tab colours change at once and the
            // new fragment appears when the transaction runs.
            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
        } else {
            Log.e("fff", "Error in creating fragment");
        }
    }

    /**
     * Switches the screen to the Status category. It hides the post list, shows the category
     * container and the Status underline, colours Status blue and every other label grey, and
     * hides the other underlines. The adapter's "more" link calls it too.
     */
    public void StatusColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        viewStatus.setVisibility(View.VISIBLE);
        fragmentStatus.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the photo status tab; the adapter's "more" link calls
     * it as well.
     */
    private void photoStatusColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_photo_status.setVisibility(View.VISIBLE);
        fragment_photo_status.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the small write tab.
     */
    private void smallWriteColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_small_write.setVisibility(View.VISIBLE);
        fragment_small_write.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the typography tab.
     */
    private void typographyColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_typography.setVisibility(View.VISIBLE);
        fragment_typography.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the motivational tab.
     */
    private void motivationalColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_motivational.setVisibility(View.VISIBLE);
        fragment_motivational.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the quote tab.
     */
    public void QuoteColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_quote.setVisibility(View.VISIBLE);
        fragmentQuote.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the caption tab.
     */
    public void CaptionColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        view_caption.setVisibility(View.VISIBLE);
        fragmentCaption.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStory.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        viewStory.setVisibility(View.GONE);
    }

    /**
     * Same switch as StatusColorViewCon, for the story tab.
     */
    public void StoryColorViewCon() {
        recyclerView.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        viewStory.setVisibility(View.VISIBLE);
        fragmentStory.setTextColor(Color.parseColor("#0084FF"));
        fragmentAll.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentStatus.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_photo_status.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_small_write.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_typography.setTextColor(Color.parseColor("#8A8A8A"));
        fragment_motivational.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentQuote.setTextColor(Color.parseColor("#8A8A8A"));
        fragmentCaption.setTextColor(Color.parseColor("#8A8A8A"));
        viewAll.setVisibility(View.GONE);
        viewStatus.setVisibility(View.GONE);
        view_photo_status.setVisibility(View.GONE);
        view_small_write.setVisibility(View.GONE);
        view_typography.setVisibility(View.GONE);
        view_motivational.setVisibility(View.GONE);
        view_quote.setVisibility(View.GONE);
        view_caption.setVisibility(View.GONE);
    }

    /**
     * Asks the server for count + 10 posts from the start of the feed, not for a separate page at
     * an offset. On success it gives the whole returned list to the adapter, which replaces its
     * data and redraws. Example: with count at 20, the request asks for 30 posts; the adapter then
     * shows those 30 plus any ad rows it inserts, and count becomes 30.
     */
    private void loadNextPage() {
        apiService.getEntertainMixedDatePost(token, count + 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                // An answer that arrives after the screen is gone is dropped.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    // isLoading is cleared on every answer, so a later scroll can ask again after
                    // an error or a failure.
                    isLoading = false;
                    // Raising count only here, after a successful answer, keeps each request one
                    // step of ten larger than the last one served.
                    count = count + 10;

                    // setData inserts empty entries for ad rows into the returned list and keeps
                    // that list. notifyDataSetChanged then rebinds every row, including the rows
                    // already on screen.
                    paginationAdapter.setData(results, "entertainpost", nativeAdsManager);
                    paginationAdapter.notifyDataSetChanged();
                    if (currentPage != TOTAL_PAGES) {
                        paginationAdapter.setData(results, "entertainpost", nativeAdsManager);
                        paginationAdapter.notifyDataSetChanged();
                    }


                } else {
                    isLoading = false;
                    // error case
                    switch (response.code()) {
                        case 401:
                            Common.showToastMessageL(mContext, "Please login first ", Toast.LENGTH_SHORT);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            break;
                        case 408:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_SHORT);
                            break;
                        case 400:
                            Common.showToastMessageL(mContext, "Bad request", Toast.LENGTH_SHORT);
                            break;
                        case 404:
                            Common.showToastMessageL(mContext, "Not data found", Toast.LENGTH_SHORT);
                            break;
                        case 500:
                            Common.showToastMessageL(mContext, "Internal Server Error", Toast.LENGTH_SHORT);
                            break;
                        case 501:
                            Common.showToastMessageL(mContext, "Not Implemented", Toast.LENGTH_SHORT);
                            break;
                        case 403:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_SHORT);
                            break;
                        default:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0  \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // A network or conversion failure shows a toast, and the list stays as it was.
                isLoading = false;
                Common.showToastMessageL(mContext, "Data request failed", Toast.LENGTH_SHORT);
            }
        });

    }


    /**
     * Requests the first ten posts. On success it shows the list, gives the data to the adapter,
     * attaches the adapter and hides the spinner.
     */
    private void loadFirstPage() {

        apiService.getEntertainMixedDatePost(token, 10).enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                // An answer that arrives after the screen is gone is dropped.
                if (getActivity() == null || !isAdded()) return;
                if (response.isSuccessful()) {
                    List<PostResponse> results = response.body();
                    // The category tabs hide the RecyclerView, so it is made visible again
                    // whenever fresh first-page data arrives.
                    recyclerView.setVisibility(View.VISIBLE);
                    paginationAdapter.setData(results, "entertainpost", nativeAdsManager);
                    // The first call attaches the adapter now that its list exists. Later calls
                    // set the same adapter again, which makes the RecyclerView rebuild its rows
                    // from the new list.
                    recyclerView.setAdapter(paginationAdapter);
                    progressBar.setVisibility(View.GONE);

                } else {
                    // error case
                    switch (response.code()) {
                        case 401:
                            Common.showToastMessageL(mContext, "Please login first ", Toast.LENGTH_SHORT);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            break;
                        case 408:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_SHORT);
                            break;
                        case 400:
                            Common.showToastMessageL(mContext, "Bad request", Toast.LENGTH_SHORT);
                            break;
                        case 404:
                            Common.showToastMessageL(mContext, "Not data found", Toast.LENGTH_SHORT);
                            break;
                        case 500:
                            Common.showToastMessageL(mContext, "Internal Server Error", Toast.LENGTH_SHORT);
                            break;
                        case 501:
                            Common.showToastMessageL(mContext, "Not Implemented", Toast.LENGTH_SHORT);
                            break;
                        case 403:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u0995\u09b0\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_SHORT);
                            break;
                        default:
                            Common.showToastMessageL(mContext, "\u09a6\u09df\u09be \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0  \u0995\u09b0\u09c1\u09a8\u0964", Toast.LENGTH_SHORT);
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // A network or conversion failure here only shows a toast.
                Common.showToastMessageL(mContext, "Data request failed", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Builds a new interstitial ad, loads it and shows it as soon as it loads. The post's detail
     * screen is opened only from the listener: after the ad is dismissed, or at once if the ad
     * fails. posttype decides the screen: "entertainpost" opens EntertainPostViewActivity and any
     * other value opens EntertainConvaViewPagerActivity, each with the post id as "postId".
     */
    private void showInterstitialAds(String posttype, String subCategory, String category, String id) {


        interstitialAd = new InterstitialAd(mContext, "YOUR_PLACEMENT_ID");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Dismissal restarts the countdown: ESIMPLEADS goes to 4 for entertainpost items
                // and ECONVAADS to 3 for the others. With ESIMPLEADS at 4, three taps open posts
                // directly (4→3, 3→2, 2→1), and the fourth tap, finding 1, shows an ad again.
                if (posttype.equals("entertainpost")) {
                    Common.ESIMPLEADS = 4;
                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else {
                    Common.ECONVAADS = 3;
                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // On error the countdown is not reset. It stays at 1, so the next tap of the same
                // kind tries an ad again, while the user still reaches this post now.
                if (posttype.equals("entertainpost")) {

                    Intent intent = new Intent(mContext, EntertainPostViewActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                } else {

                    Intent intent = new Intent(mContext, EntertainConvaViewPagerActivity.class);
                    intent.putExtra("postId", id);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    try {
                        interstitialAd.show();

                    } catch (Throwable throwable) {
                    }
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });


        // loadAd finishes later through the listener. No detail screen opens for the tap until the
        // listener reports a dismissal or an error. A throwable from this call is swallowed, and
        // then the tap opens nothing.
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd();
            } catch (Throwable throwable) {
            }
        }
    }


    /**
     * Renders the feed list with three row types chosen by getItemViewType. ITEM rows are posts
     * whose type equals the adapter's type. ADS rows are any other entry at a non-zero multiple of
     * AD_DISPLAY_FREQUENCY. Conversation rows (view type 0) are every other post. The list and the
     * type come from setData. Like, bookmark and share actions call the post service and update
     * the row's counters, with separate helper methods for the two post holder classes.
     */
    class MixedPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type 0, which getItemViewType returns for posts of another type outside ad slots.
         * onCreateViewHolder gives it the conversation post layout.
         */
        private static final int LOADING = 0;
        public static final int TYPE_CONVA_POST = 0;
        public static final int TYPE_POST = 1;

        private int count;
        /**
         * Refreshed from preferences in onCreateViewHolder and sent with every like and bookmark
         * request.
         */
        private String token;
        private String currentUserID;
        /**
         * The post type that marks ITEM rows; this fragment always passes "entertainpost".
         */
        private String type;
        /**
         * Set by addLoadingFooter.
         */
        private boolean isLoadingAdded = false;

        /**
         * Starts as the constructor's context and is replaced by the bound row's context in
         * onBindViewHolder. Toasts, intents and ad views created later use the latest value.
         */
        private Context context;
        private boolean cat = false;
        /**
         * Instance used for the short toasts in the share callbacks.
         */
        private Common common = new Common();
        /**
         * The caller's list itself, including the empty entries that setData inserts for ad rows.
         */
        private List<PostResponse> LovePostResponseList;
        private static final int ITEM = 1;
        private static final int ADS = 2;
        private static final int SECOND_MILLIS = 1000;
        private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
        private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
        private static final int DAY_MILLIS = 24 * HOUR_MILLIS;


        /**
         * Ads already placed, indexed by ad-row ordinal, so a rebound ad row can get the same ad
         * back rather than a new one from the manager.
         */
        List<NativeAd> mAdItems;
        /**
         * Ad slots are positions 4, 8, 12 and so on; position 0 never is one.
         */
        private static final int AD_DISPLAY_FREQUENCY = 4;
        /**
         * Source of new native ads, supplied through setData.
         */
        NativeAdsManager nativeAdsManager;

        /**
         * The list stays null until setData is called.
         */
        public MixedPostAdapter(Context context) {
            this.context = context;
            mAdItems = new ArrayList<>();
        }

        /**
         * Stores the list reference as given, not a copy, along with the row type and ad manager.
         * An empty entry is first put in at every ad position (4, 8, 12…) where a post not of this
         * type would land, so the ad rows come between the posts instead of hiding them; an entry
         * put in before, or a post of this type, at an ad position is left as it is. Callers must
         * then call notifyDataSetChanged or set the adapter, and the list must be non-null before
         * the adapter is attached.
         */
        public void setData(List<PostResponse> LovePostResponseList, String type, NativeAdsManager nativeAdsManager) {
            // The loop bound is read again on each pass, so insertions extend the scan. Example
            // with type "entertainpost" and ten posts: if the post at 4 is of another type, an
            // empty entry goes in at 4 and the list grows to 11; the scan then checks position 8,
            // and so on. A post whose type is null gets no slot in front of it. The list must
            // accept add, or this loop throws.
            for (int i = AD_DISPLAY_FREQUENCY; i < LovePostResponseList.size(); i += AD_DISPLAY_FREQUENCY) {
                String postType = LovePostResponseList.get(i).getType();
                if (postType != null && !postType.equals(type)) LovePostResponseList.add(i, new PostResponse());
            }
            this.LovePostResponseList = LovePostResponseList;
            this.type = type;
            this.nativeAdsManager = nativeAdsManager;
        }




        /**
         * Inflates one of three layouts by view type. Ad rows return early. Post rows also refresh
         * token and currentUserID from the "userData" preferences, which the like and bookmark
         * requests then use.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater from = LayoutInflater.from(parent.getContext());

            if (viewType == ITEM) {
                View view = LayoutInflater.from(context).inflate(R.layout.row_post_recycler_layout, parent, false);
                holder = new PostAdapterVH(view);
            } else if (viewType == ADS) {
                NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_unit, parent, false);
                // The cast requires native_ad_unit to have a NativeAdLayout as its root view.
                return new UnifiedfbHolder(adLayout);

            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.row_entrain_conv_post_layout, parent, false);
                holder = new ConaPostAdapterrVH(view);
            }
            // If either key is missing, the token from an earlier holder, or null, stays in use.
            SharedPreferences sharedPref = parent.getContext().getSharedPreferences("userData", Context.MODE_PRIVATE);
            if (sharedPref.contains("user_id_key") && sharedPref.contains("user_token_key")) {
                token = sharedPref.getString("user_token_key", null);
                currentUserID = sharedPref.getString("user_id_key", null);
            }
            return holder;
        }


        /**
         * Binds by view type. At an ad row the empty PostResponse put in by setData is fetched but
         * not shown; that slot displays a native ad.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Fetched for every row. For an ad row this is the empty placeholder entry, and it is
            // not used.
            PostResponse result = LovePostResponseList.get(position);

            int viewType = getItemViewType(position);

            // These are rows whose type equals the adapter's type, so getPostType below is never
            // null and always equals that type; in this fragment that is "entertainpost".
            if (viewType == ITEM) {
                PostAdapterVH vh = (PostAdapterVH) holder;
                String getPostID = result.get_id();
                String getCategoryTitle = result.getCategory();
                String getSubCategory = result.getSubCategory();
                String getTitle = result.getTitle();
                String getImage = result.getImage();
                String getDate = result.getDate();
                String getType = result.getType();
                String getPostType = getType;
                Integer likesCount = result.getLikes();
                // String.valueOf on a null Integer gives "null", which is then shown as the count.
                String getLikeCounts = String.valueOf(likesCount);

                Integer love = result.getBookmarks();
                String getLoveCont = String.valueOf(love);
                String getShare = String.valueOf(result.getShares());
                String viewCount;
                viewCount = String.valueOf(result.getViews());
                // Holders are reused, so both branches set the selection explicitly. Otherwise a
                // recycled row would keep the previous post's like state; the bookmark block below
                // works the same way.
                if (!result.isLiked()) {
                    vh.like_animation.setSelected(false);
                } else {
                    vh.like_animation.setSelected(true);
                }

                if (!result.isBookmarked()) {
                    vh.imageView.setSelected(false);
                } else {
                    vh.imageView.setSelected(true);
                }
                vh.tvMore.setVisibility(View.VISIBLE);
                vh.tvLikeCount.setText(getLikeCounts);
                vh.tv_view.setText(viewCount);
                vh.tvShareCount.setText(getShare);
                vh.tvLoveCount.setText(getLoveCont);
                // The heading is the sub-category, a space, then the category: "A" and "B" give "A
                // B". A missing part prints as "null".
                String maintitle = getSubCategory + " " + getCategoryTitle;
                vh.tvMainTitle.setText(maintitle);
                vh.tvTitle.setText(getTitle);

                // From here on the adapter's context field is this row's context, which the image
                // load and the click handlers below use.
                context = holder.itemView.getContext();

                // Images are requested at 500×400 with a loading placeholder. Conversation rows
                // below load images at their natural size.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(500, 400)
                                .placeholder(R.drawable.load))
                        .load(getImage)
                        .into(vh.postThamb);

                // The server date is expected in the form yyyy-MM-ddTHH:mm:ss.SSSZ. Replacing T
                // with a space and dropping Z fits it to this pattern, which is read as UTC. The
                // pattern stops at the seconds, so a value with or without milliseconds parses
                // (the milliseconds are ignored). A value that does not parse leaves
                // DateMillisecond null, and the row then shows no time or badge.
                SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date DateMillisecond = null;

                try {
                    DateMillisecond = dateFormatUTC.parse(getDate.replace("T", " ").replace("Z", ""));
                    dateFormatUTC.setTimeZone(TimeZone.getDefault());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The time text and the badge are set only when the date parsed.
                if (DateMillisecond != null) {
                    PostUploadTime postUploadTime = new PostUploadTime();
                    Long lastSeenDate = DateMillisecond.getTime();
                    // getTimeAgo receives milliseconds since the epoch, taken from the date parsed
                    // as UTC.
                    String last_seen_time = postUploadTime.getTimeAgo(lastSeenDate, context).toString();
                    Log.e("lastSeenTime", last_seen_time);
                    if (last_seen_time != null) {
                        vh.tvTime.setText(last_seen_time);
                    }
                    // A watched post gets the viewed badge. An unwatched post gets the new badge
                    // only if it was posted within the last day.
                    if (result.isWatched()) {
                        vh.img_new_check.setImageResource(R.drawable.viewed_post_level);
                    } else {
                        // timestamps below this value are in seconds
                        long time = lastSeenDate;
                        if (time < 1000000000000L) {
                            time *= 1000;
                        }

                        long now = System.currentTimeMillis();
                        long diff = now - time;
                        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which still fits in an int
                        // before the comparison with the long. Example: a post from three hours
                        // ago gives a diff of 10,800,000 and gets the badge; one from two days ago
                        // gives 172,800,000 and does not. A date later than the device clock gives
                        // a negative diff and also gets the badge.
                        if (diff <= 24 * 60 * 60 * 1000) {
                            vh.img_new_check.setImageResource(R.drawable.new_post_level);
                        }
                    }
                }
                // Toggles the like at once from the icon's current selection, then confirms with
                // the server. Adding passes both the new count (the text plus 1) and the count
                // before the click: with "5" shown, "6" is sent as the new text and "5" as the
                // fallback. The text changes only when the server accepts.
                vh.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.like_animation.isSelected()) {
                            vh.like_animation.setSelected(false);
                            RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                            removeLikeRequest.setPostId(getPostID);
                            // Removing passes the count now shown; LikeRemoveCon lowers it by one
                            // only if the server accepts.
                            LikeRemoveCon(removeLikeRequest, getPostType, vh, vh.tvLikeCount.getText().toString());
                        } else {
                            vh.like_animation.setSelected(true);
                            vh.like_animation.likeAnimation();
                            int like = Integer.parseInt("1");
                            int likeCount = Integer.parseInt(vh.tvLikeCount.getText().toString()) + like;
                            AddLikeRequest likeRequest = new AddLikeRequest();
                            likeRequest.setPostId(getPostID);
                            addlikeCon(vh, likeRequest, result.getType(), String.valueOf(likeCount), getPostID, vh.tvLikeCount.getText().toString());
                        }
                    }
                });


                // The same toggle for bookmarks, using the love counter. AddBookmarksCon shows the
                // raised count on success, and BookmarkRemoveCon lowers the count on success.
                vh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.imageView.isSelected()) {
                            vh.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemoveCon(bookmarkRequest, vh, getPostType, vh.tvLoveCount.getText().toString());
                        } else {
                            vh.imageView.setSelected(true);
                            vh.imageView.likeAnimation();
                            int lovelike = Integer.parseInt("1");
                            int love = Integer.parseInt(vh.tvLoveCount.getText().toString()) + lovelike;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();

                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarksCon(vh, bookmarkRequest, getPostType, String.valueOf(love), getPostID, vh.tvLoveCount.getText().toString());

                        }
                    }
                });
                // The whole love area performs the same toggle as the bookmark icon, deciding by
                // the icon's current selection.
                vh.layout_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (vh.imageView.isSelected()) {
                            vh.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemoveCon(bookmarkRequest, vh, getPostType, vh.tvLoveCount.getText().toString());
                        } else {
                            vh.imageView.setSelected(true);
                            vh.imageView.likeAnimation();
                            int lovelike = Integer.parseInt("1");
                            int love = Integer.parseInt(vh.tvLoveCount.getText().toString()) + lovelike;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();

                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarksCon(vh, bookmarkRequest, getPostType, String.valueOf(love), getPostID, vh.tvLoveCount.getText().toString());

                        }
                    }
                });
                // Sharing asks the server first. Only on success does it open the system share
                // chooser with the description the server returned. The shown count becomes the
                // bound value plus one, not the current text plus one, so with getShares() at 7
                // every share in this binding shows 8.
                vh.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiClient.getPostServicesDev().addShareEntertainPost(result.getType(), getPostID)
                                .enqueue(new Callback<ShareResponse>() {
                                    @Override
                                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                        if (!response.isSuccessful()) {
                                            common.showToastMessageS(context, "No Share this data", 3);
                                        } else {
                                            ShareResponse res = response.body();
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, res.getDescription());
                                            context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                                            int newShare = (result.getShares() + 1);
                                            vh.tvShareCount.setText(String.valueOf(newShare));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ShareResponse> call, Throwable t) {
                                        common.showToastMessageS(context, "Please check your internet connection!", 3);
                                    }
                                });
                    }
                });
                // Opens the post detail, with an interstitial inserted on a countdown held in
                // Common. For this row type the entertainpost branch runs. While ESIMPLEADS is not
                // 1 it is decremented and the detail screen opens at once. At 1 the interstitial
                // path is taken, and showInterstitialAds opens the screen later.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getPostType.equals("entertainpost")) {
                            if (Common.ESIMPLEADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());
                                }
                                showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());

                            } else {

                                // Example: 4 becomes 3 on this tap. After three such taps the
                                // value is 1, and the next tap shows an ad.
                                Common.ESIMPLEADS--;
                                Intent goDetailsPage = new Intent(context, EntertainPostViewActivity.class);
                                goDetailsPage.putExtra("postId", result.get_id());
                                context.startActivity(goDetailsPage);
                            }
                        } else {

                            if (Common.ECONVAADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());
                                }
                                showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());


                            } else {

                                Common.ECONVAADS--;

                                Intent goDetailsPage = new Intent(context, EntertainConvaViewPagerActivity.class);
                                goDetailsPage.putExtra("postId", result.get_id());
                                context.startActivity(goDetailsPage);
                            }
                        }
                    }
                });
                // Opens the category fragment whose title string matches this post's category and
                // switches the tabs to it. A category that matches none of the eight strings does
                // nothing. getString needs the fragment to still be attached to its context.
                vh.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Status
                        if (getCategoryTitle.equals(getString(R.string.stutas))) {

                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryStatusFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            StatusColorViewCon();
                        }
                        // Caption
                        if (getCategoryTitle.equals(getString(R.string.caption))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryCaptionFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            CaptionColorViewCon();
                        }
                        //Quote
                        if (getCategoryTitle.equals(getString(R.string.ukti))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryQuoteFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            QuoteColorViewCon();
                        }
                        // story
                        if (getCategoryTitle.equals(getString(R.string.story))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryStoryFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            StoryColorViewCon();
                        }
                        // photo status
                        if (getCategoryTitle.equals(getString(R.string.photo_status))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new PhotoStatusFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            photoStatusColorViewCon();
                        }

                        // small write
                        if (getCategoryTitle.equals(getString(R.string.small_write))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new SmallWriteFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            smallWriteColorViewCon();
                        }

                        // motivational
                        if (getCategoryTitle.equals(getString(R.string.motivational))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new MotivationalFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            motivationalColorViewCon();
                        }

                        // typography
                        if (getCategoryTitle.equals(getString(R.string.typography))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new TypographyFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            typographyColorViewCon();
                        }
                    }
                });
            } else if (getItemViewType(position) == ADS) {
                // Ad rows take a native ad from the cache or from the manager and fill the ad
                // layout with it.
                NativeAd ad = null;
                // The cache is read at position / AD_DISPLAY_FREQUENCY - 1, so position 4 reads
                // index 0 and position 8 index 1. If the cache is shorter, the manager's next ad is taken and appended, but
                // only if it is not invalidated. An invalidated ad is still shown this time; it is
                // just not cached.
                if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY - 1) {
                    ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY - 1);
                } else {
                    // nextNativeAd can return null when the manager has no ad ready. In that case
                    // the row gets no ad content this time.
                    ad = nativeAdsManager.nextNativeAd();
                    if (ad != null) {
                        if (!ad.isAdInvalidated()) {
                            mAdItems.add(ad);
                        }
                    }
                }

                // The holder was created as a UnifiedfbHolder for this view type, so the cast
                // holds.
                UnifiedfbHolder holders = (UnifiedfbHolder) holder;
                // Remove the container's current children
                // Only required if reusing the container
                holders.adChoicesContainer.removeAllViews();

                // With no ad, nothing beyond the cleared choices container is changed.
                if (ad != null) {
                    // Map our ad properties to our views
                    holders.tvAdTitle.setText(ad.getAdvertiserName());
                    holders.tvAdBody.setText(ad.getAdBodyText());
                    // Fixed label text, rather than a text taken from the ad.
                    holders.tvAdSponsoredLabel.setText("Sponsored");
                    holders.tvAdSocialContext.setText(ad.getAdSocialContext());
                    holders.btnCallToAction.setText(ad.getAdCallToAction());
                    // INVISIBLE keeps the button's space, so the layout does not shift between ads
                    // with and without a call to action.
                    holders.btnCallToAction.setVisibility(
                            ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    // Add an AdChoicesView
                    AdOptionsView adOptionsView = new AdOptionsView(context, ad, holders.nativeAdLayout);
                    holders.adChoicesContainer.addView(adOptionsView, 0);

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(holders.mvAdIcon);
                    clickableViews.add(holders.mvAdMedia);
                    clickableViews.add(holders.btnCallToAction);
                    // Registering binds the ad to this layout for impression and click tracking.
                    ad.registerViewForInteraction(holders.nativeAdLayout,
                            holders.mvAdMedia,
                            holders.mvAdIcon,
                            clickableViews);

                }

            } else {
                // Conversation rows are posts whose type differs from the adapter's and that sit
                // outside ad slots. The binding matches the ITEM branch but uses
                // ConaPostAdapterrVH, the helper methods without the Con suffix, and images at
                // their natural size.
                ConaPostAdapterrVH vh = (ConaPostAdapterrVH) holder;

                String getPostID = result.get_id();
                String getCategoryTitle = result.getCategory();
                String getSubCategory = result.getSubCategory();
                String getTitle = result.getTitle();
                String getImage = result.getImage();
                String getDate = result.getDate();
                String getType = result.getType();
                String getPostType = getType;
                Integer likesCount = result.getLikes();
                String getLikeCounts = String.valueOf(likesCount);

                Integer love = result.getBookmarks();
                String getLoveCont = String.valueOf(love);
                String getShare = String.valueOf(result.getShares());
                String viewCount;
                viewCount = String.valueOf(result.getViews());
                if (!result.isLiked()) {
                    vh.like_animation.setSelected(false);
                } else {
                    vh.like_animation.setSelected(true);
                }

                if (!result.isBookmarked()) {
                    vh.imageView.setSelected(false);
                } else {
                    vh.imageView.setSelected(true);
                }
                vh.tvMore.setVisibility(View.VISIBLE);
                vh.tvLikeCount.setText(getLikeCounts);
                vh.tv_view.setText(viewCount);
                vh.tvShareCount.setText(getShare);
                vh.tvLoveCount.setText(getLoveCont);
                String maintitle = getSubCategory + " " + getCategoryTitle;
                vh.tvMainTitle.setText(maintitle);
                vh.tvTitle.setText(getTitle);

                context = holder.itemView.getContext();
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.load))
                        .load(getImage)
                        .into(vh.postThamb);

                // Same date handling as the ITEM branch: a value that does not parse leaves no
                // time text and no badge.
                SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date DateMillisecond = null;

                try {
                    DateMillisecond = dateFormatUTC.parse(getDate.replace("T", " ").replace("Z", ""));
                    dateFormatUTC.setTimeZone(TimeZone.getDefault());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (DateMillisecond != null) {
                    PostUploadTime postUploadTime = new PostUploadTime();
                    Long lastSeenDate = DateMillisecond.getTime();
                    String last_seen_time = postUploadTime.getTimeAgo(lastSeenDate, context).toString();
                    Log.e("lastSeenTime", last_seen_time);
                    if (last_seen_time != null) {
                        vh.tvTime.setText(last_seen_time);
                    }
                    if (result.isWatched()) {
                        vh.img_new_check.setImageResource(R.drawable.viewed_post_level);
                    } else {
                        // timestamps below this value are in seconds
                        long time = lastSeenDate;
                        if (time < 1000000000000L) {
                            time *= 1000;
                        }

                        long now = System.currentTimeMillis();
                        long diff = now - time;
                        if (diff <= 24 * 60 * 60 * 1000) {
                            vh.img_new_check.setImageResource(R.drawable.new_post_level);
                        }
                    }
                }
                // The same optimistic like toggle as in the ITEM branch, through addlike and
                // LikeRemove.
                vh.like_animation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.like_animation.isSelected()) {
                            vh.like_animation.setSelected(false);
                            RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                            removeLikeRequest.setPostId(getPostID);
                            LikeRemove(removeLikeRequest, getPostType, vh, vh.tvLikeCount.getText().toString());
                        } else {
                            vh.like_animation.setSelected(true);
                            vh.like_animation.likeAnimation();
                            int like = Integer.parseInt("1");
                            int likeCount = Integer.parseInt(vh.tvLikeCount.getText().toString()) + like;
                            AddLikeRequest likeRequest = new AddLikeRequest();
                            likeRequest.setPostId(getPostID);
                            addlike(vh, likeRequest, result.getType(), String.valueOf(likeCount), getPostID, vh.tvLikeCount.getText().toString());
                        }
                    }
                });


                // The same bookmark toggle as in the ITEM branch, through AddBookmarks and
                // BookmarkRemove.
                vh.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.imageView.isSelected()) {
                            vh.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkRequest, vh, getPostType, vh.tvLoveCount.getText().toString());
                        } else {
                            vh.imageView.setSelected(true);
                            vh.imageView.likeAnimation();
                            int lovelike = Integer.parseInt("1");
                            int love = Integer.parseInt(vh.tvLoveCount.getText().toString()) + lovelike;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();

                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarks(vh, bookmarkRequest, getPostType, String.valueOf(love), getPostID, vh.tvLoveCount.getText().toString());

                        }
                    }
                });
                // The love area repeats the bookmark toggle and decides by the icon's current
                // selection.
                vh.layout_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.imageView.isSelected()) {
                            vh.imageView.setSelected(false);
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();
                            bookmarkRequest.setPostId(getPostID);
                            BookmarkRemove(bookmarkRequest, vh, getPostType, vh.tvLoveCount.getText().toString());
                        } else {
                            vh.imageView.setSelected(true);
                            vh.imageView.likeAnimation();
                            int lovelike = Integer.parseInt("1");
                            int love = Integer.parseInt(vh.tvLoveCount.getText().toString()) + lovelike;
                            BookmarkRequest bookmarkRequest = new BookmarkRequest();

                            bookmarkRequest.setPostId(getPostID);
                            AddBookmarks(vh, bookmarkRequest, getPostType, String.valueOf(love), getPostID, vh.tvLoveCount.getText().toString());

                        }
                    }
                });
                // Sharing works as in the ITEM branch: the shown count is the bound share count
                // plus one.
                vh.layout_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiClient.getPostServicesDev().addShareEntertainPost(result.getType(), getPostID)
                                .enqueue(new Callback<ShareResponse>() {
                                    @Override
                                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                                        if (!response.isSuccessful()) {
                                            common.showToastMessageS(context, "No Share this data", 3);
                                        } else {
                                            ShareResponse res = response.body();
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, res.getDescription());
                                            context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                                            int newShare = (result.getShares() + 1);
                                            vh.tvShareCount.setText(String.valueOf(newShare));
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ShareResponse> call, Throwable t) {
                                        common.showToastMessageS(context, "Please check your internet connection!", 3);
                                    }
                                });
                    }
                });
                // This row's type differs from the adapter's type, so the else branch runs.
                // ECONVAADS counts down from 3 after a reset and opens
                // EntertainConvaViewPagerActivity directly until it reaches 1; at that point an
                // interstitial comes first, so every third tap shows an ad.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getPostType.equals("entertainpost")) {
                            if (Common.ESIMPLEADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());
                                }
                                showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());

                            } else {

                                Common.ESIMPLEADS--;
                                Intent goDetailsPage = new Intent(context, EntertainPostViewActivity.class);
                                goDetailsPage.putExtra("postId", result.get_id());
                                context.startActivity(goDetailsPage);
                            }
                        } else {

                            if (Common.ECONVAADS == 1) {
                                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                                if (BuildConfig.DEBUG) {
                                    AdSettings.setTestMode(false);
                                    showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());
                                }
                                showInterstitialAds(getPostType, result.getSubCategory(), result.getCategory(),result.get_id());


                            } else {

                                // Example: 3 becomes 2 on this tap, the next tap makes it 1, and
                                // the tap after that shows an ad.
                                Common.ECONVAADS--;

                                Intent goDetailsPage = new Intent(context, EntertainConvaViewPagerActivity.class);
                                goDetailsPage.putExtra("postId", result.get_id());
                                context.startActivity(goDetailsPage);
                            }
                        }
                    }
                });
                // The category link behaves as in the ITEM branch, matching the category against
                // the eight tab strings.
                vh.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Status
                        if (getCategoryTitle.equals(getString(R.string.stutas))) {

                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryStatusFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            StatusColorViewCon();
                        }
                        // Caption
                        if (getCategoryTitle.equals(getString(R.string.caption))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryCaptionFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            CaptionColorViewCon();
                        }
                        //Quote
                        if (getCategoryTitle.equals(getString(R.string.ukti))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryQuoteFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            QuoteColorViewCon();
                        }
                        // story
                        if (getCategoryTitle.equals(getString(R.string.story))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new CategoryStoryFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            StoryColorViewCon();
                        }
                        // photo status
                        if (getCategoryTitle.equals(getString(R.string.photo_status))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new PhotoStatusFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            photoStatusColorViewCon();
                        }

                        // small write
                        if (getCategoryTitle.equals(getString(R.string.small_write))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new SmallWriteFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            smallWriteColorViewCon();
                        }

                        // motivational
                        if (getCategoryTitle.equals(getString(R.string.motivational))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new MotivationalFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            motivationalColorViewCon();
                        }

                        // typography
                        if (getCategoryTitle.equals(getString(R.string.typography))) {
                            fragmentManager = getActivity().getSupportFragmentManager();
                            Fragment selectedFragment = new TypographyFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_layout3, selectedFragment).commit();
                            typographyColorViewCon();
                        }
                    }
                });
            }
        }


        /**
         * Reads the list set by setData, so setData must run before the adapter is attached.
         */
        @Override
        public int getItemCount() {
            return LovePostResponseList.size();
        }

        /**
         * Example with type "entertainpost": an entertainpost at any position is ITEM; the empty
         * entry at 4 is ADS; a post of another type at 0 or 5 is view type 0. Position 0 is
         * excluded from ads even though 0 % 4 is 0.
         */
        @Override
        public int getItemViewType(int position) {
            // The empty entry of an ad row has no type, so equals is called on the given type.
            if (type.equals(LovePostResponseList.get(position).getType())) {
                return ITEM;
            } else if (position % AD_DISPLAY_FREQUENCY == 0 && position != 0) {
                return ADS;
            } else {
                return LOADING;
            }
        }


        public void addLoadingFooter() {
            isLoadingAdded = true;
            add(new PostResponse());
        }

        /**
         * Appends to the list shared with the caller and notifies one insertion at the new last
         * index, so only that row binds.
         */
        public void add(PostResponse r) {
            LovePostResponseList.add(r);
            notifyItemInserted(LovePostResponseList.size() - 1);
        }

        /**
         * Holder for ITEM rows, inflated from row_post_recycler_layout. like_animation and
         * imageView are SmallBangView buttons whose selected state shows whether the post is liked
         * or bookmarked; likeAnimation plays the burst when one is turned on.
         */
        public class PostAdapterVH extends RecyclerView.ViewHolder {
            TextView tvMainTitle, tvMore, tvTime, tvLikeCount, tv_view, tvLoveCount, tvShareCount, tvDetailsBtn, tvTitle;
            private SmallBangView like_animation, imageView;
            ImageView postThamb, imgShare, img_new_check;
            LinearLayout layout_share, layout_love, layout_like;

            public PostAdapterVH(@NonNull View itemView) {
                super(itemView);

                tvMainTitle = itemView.findViewById(R.id.post_title);
                tvMore = itemView.findViewById(R.id.post_more);
                tvTime = itemView.findViewById(R.id.post_time);
                tv_view = itemView.findViewById(R.id.post_view);
                tvDetailsBtn = itemView.findViewById(R.id.post_details_btn);
                like_animation = itemView.findViewById(R.id.like_animation);
                // The bookmark toggle, found under love_animation in this layout.
                imageView = itemView.findViewById(R.id.love_animation);
                imgShare = itemView.findViewById(R.id.post_share);
                img_new_check = itemView.findViewById(R.id.img_new_check);
                tvLikeCount = itemView.findViewById(R.id.post_like_count);
                tvLoveCount = itemView.findViewById(R.id.post_love_count);
                tvShareCount = itemView.findViewById(R.id.post_share_count);
                tvTitle = itemView.findViewById(R.id.txt_post);
                postThamb = itemView.findViewById(R.id.img_post);
                layout_like = itemView.findViewById(R.id.like_layout);
                layout_love = itemView.findViewById(R.id.love_layout);
                layout_share = itemView.findViewById(R.id.share_layout);


            }
        }

        /**
         * Holder for conversation rows, inflated from row_entrain_conv_post_layout. It uses the
         * same view ids as PostAdapterVH except for the bookmark toggle, which is
         * imageViewAnimation, and the thumbnail, which is a SquareImageView.
         */
        public class ConaPostAdapterrVH extends RecyclerView.ViewHolder {
            TextView tvMainTitle, tvMore, tvTime, tvLikeCount, tv_view, tvLoveCount, tvShareCount, tvDetailsBtn, tvTitle;
            private SmallBangView like_animation, imageView;
            ImageView imgShare, img_new_check;
            SquareImageView postThamb;
            LinearLayout layout_share, layout_like, layout_love;

            public ConaPostAdapterrVH(@NonNull View itemView) {
                super(itemView);
                tvMainTitle = itemView.findViewById(R.id.post_title);
                tvMore = itemView.findViewById(R.id.post_more);
                tvTime = itemView.findViewById(R.id.post_time);
                tv_view = itemView.findViewById(R.id.post_view);
                tvDetailsBtn = itemView.findViewById(R.id.post_details_btn);
                like_animation = itemView.findViewById(R.id.like_animation);
                imageView = itemView.findViewById(R.id.imageViewAnimation);
                imgShare = itemView.findViewById(R.id.post_share);
                img_new_check = itemView.findViewById(R.id.img_new_check);
                tvLikeCount = itemView.findViewById(R.id.post_like_count);
                tvLoveCount = itemView.findViewById(R.id.post_love_count);
                tvShareCount = itemView.findViewById(R.id.post_share_count);
                tvTitle = itemView.findViewById(R.id.txt_post);
                postThamb = itemView.findViewById(R.id.img_post);
                layout_like = itemView.findViewById(R.id.like_layout);
                layout_love = itemView.findViewById(R.id.love_layout);
                layout_share = itemView.findViewById(R.id.share_layout);
            }
        }


        /**
         * Sends the like with the token and post type. On success it keeps the icon selected and
         * shows like, the count computed at click time. On a non-success answer it sends a remove
         * request with LikesCount, the count before the click. A network failure is only logged,
         * so the icon stays as the click left it.
         */
        private void addlike(final ConaPostAdapterrVH holder, AddLikeRequest param, final String type, String like, final String postID, final String LikesCount) {


            ApiClient.getPostServicesDev().addLikeEntertainment(token, type, param)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                            if (!response.isSuccessful()) {
                                RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                                removeLikeRequest.setPostId(postID);
                                LikeRemove(removeLikeRequest, type, holder, LikesCount);

                            } else {
                                MessageResponse res = response.body();
                                holder.like_animation.setSelected(true);
                                holder.tvLikeCount.setText(like);
                                Log.e("likesMessage", res.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                            Log.e("failure", t.getLocalizedMessage());
                        }
                    });
        }


        /**
         * On success it shows LikesCount minus one and deselects the icon, so "6" becomes "5".
         * Other answers and failures change nothing, which leaves the click's deselection and the
         * old count in place. LikesCount must be a whole number for parseInt.
         */
        private void LikeRemove(RemoveLikeRequest param, String type, final ConaPostAdapterrVH holder, String LikesCount) {

            ApiClient.getPostServicesDev().likeRemoveEntertainment(token, type, param)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                            if (response.isSuccessful()) {
                                int like = Integer.parseInt("1");
                                int likeCount = Integer.parseInt(LikesCount) - like;
                                holder.like_animation.setSelected(false);
                                holder.tvLikeCount.setText(String.valueOf(likeCount));

                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                        }
                    });
        }


        /**
         * Mirrors addlike for bookmarks. Success shows bookmarkCounts and keeps the icon selected.
         * A rejected add sends a remove with bookmarkCount, the value before the click. A network
         * failure is only logged.
         */
        private void AddBookmarks(final ConaPostAdapterrVH holder, BookmarkRequest param, final String type, String bookmarkCounts, final String getPostID, final String bookmarkCount) {

            ApiClient.getPostServicesDev().BookmarkAdd(token, type, param)
                    .enqueue(new Callback<BookmarkResponse>() {
                        @Override
                        public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                            if (!response.isSuccessful()) {
                                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                                bookmarkRequest.setPostId(getPostID);
                                BookmarkRemove(bookmarkRequest, holder, type, bookmarkCount);

                            } else {
                                BookmarkResponse res = response.body();
                                holder.tvLoveCount.setText(bookmarkCounts);
                                holder.imageView.setSelected(true);
                                Log.e("likesMessage", res.getUserId());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                            Log.e("failure", t.getLocalizedMessage());
                        }
                    });
        }

        /**
         * On success it lowers Count by one and deselects the icon, so "3" becomes "2". Any other
         * answer or a failure changes nothing.
         */
        private void BookmarkRemove(BookmarkRequest param, final ConaPostAdapterrVH holder, String type, String Count) {

            ApiClient.getPostServicesDev().BookmarkRemove(token, type, param)
                    .enqueue(new Callback<BookmarkResponse>() {
                        @Override
                        public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                            if (response.isSuccessful()) {

                                int like = Integer.parseInt("1");
                                int likeCount = Integer.parseInt(Count) - like;
                                holder.imageView.setSelected(false);
                                holder.tvLoveCount.setText(String.valueOf(likeCount));
                            }
                        }

                        @Override
                        public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                        }
                    });
        }


        /**
         * The same like flow as addlike, for ITEM rows held by PostAdapterVH, falling back to
         * LikeRemoveCon when the server rejects the add.
         */
        private void addlikeCon(final PostAdapterVH holder, AddLikeRequest param, final String type, String like, final String postID, final String LikesCount) {


            ApiClient.getPostServicesDev().addLikeEntertainment(token, type, param)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                            if (!response.isSuccessful()) {
                                RemoveLikeRequest removeLikeRequest = new RemoveLikeRequest();
                                removeLikeRequest.setPostId(postID);
                                LikeRemoveCon(removeLikeRequest, type, holder, LikesCount);

                            } else {
                                MessageResponse res = response.body();
                                holder.like_animation.setSelected(true);
                                holder.tvLikeCount.setText(like);
                                Log.e("likesMessage", res.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                            Log.e("failure", t.getLocalizedMessage());
                        }
                    });
        }


        /**
         * The same as LikeRemove for PostAdapterVH rows: on success the passed count drops by one
         * and the icon is deselected.
         */
        private void LikeRemoveCon(RemoveLikeRequest param, String type, final PostAdapterVH holder, String LikesCount) {

            ApiClient.getPostServicesDev().likeRemoveEntertainment(token, type, param)
                    .enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                            if (response.isSuccessful()) {
                                int like = Integer.parseInt("1");
                                int likeCount = Integer.parseInt(LikesCount) - like;
                                holder.like_animation.setSelected(false);
                                holder.tvLikeCount.setText(String.valueOf(likeCount));

                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                        }
                    });
        }


        /**
         * The same as AddBookmarks for PostAdapterVH rows, falling back to BookmarkRemoveCon with
         * the count before the click.
         */
        private void AddBookmarksCon(final PostAdapterVH holder, BookmarkRequest param, final String type, String bookmarkCounts, final String getPostID, final String bookmarkCount) {

            ApiClient.getPostServicesDev().BookmarkAdd(token, type, param)
                    .enqueue(new Callback<BookmarkResponse>() {
                        @Override
                        public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                            if (!response.isSuccessful()) {
                                BookmarkRequest bookmarkRequest = new BookmarkRequest();
                                bookmarkRequest.setPostId(getPostID);
                                BookmarkRemoveCon(bookmarkRequest, holder, type, bookmarkCount);

                            } else {
                                BookmarkResponse res = response.body();
                                holder.tvLoveCount.setText(bookmarkCounts);
                                holder.imageView.setSelected(true);
                                Log.e("likesMessage", res.getUserId());
                            }
                        }

                        @Override
                        public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                            Log.e("failure", t.getLocalizedMessage());
                        }
                    });
        }

        /**
         * The same as BookmarkRemove for PostAdapterVH rows: only a successful answer lowers the
         * love counter by one.
         */
        private void BookmarkRemoveCon(BookmarkRequest param, final PostAdapterVH holder, String type, String Count) {

            ApiClient.getPostServicesDev().BookmarkRemove(token, type, param)
                    .enqueue(new Callback<BookmarkResponse>() {
                        @Override
                        public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {

                            if (response.isSuccessful()) {

                                int like = Integer.parseInt("1");
                                int likeCount = Integer.parseInt(Count) - like;
                                holder.imageView.setSelected(false);
                                holder.tvLoveCount.setText(String.valueOf(likeCount));
                            }
                        }

                        @Override
                        public void onFailure(Call<BookmarkResponse> call, Throwable t) {

                        }
                    });
        }


    }
}
