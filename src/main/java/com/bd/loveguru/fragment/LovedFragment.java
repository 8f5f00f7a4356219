/*
 * Lists the signed-in user's bookmarked ("loved") items fetched through Retrofit, and lets the
 * user open or remove each one. onCreateView sets the toolbar as the action bar, reads the token
 * and user id from the "userData" preferences, and calls getallBookmarks. That call's response
 * feeds the inner BookmarkAdapter, which is attached to the RecyclerView only after a successful
 * answer. The adapter uses the fragment's token to call BookmarkRemove when the heart icon is
 * tapped, and picks the activity to open from the item's type when a row is tapped. The empty-list
 * text is shown or hidden inside getItemCount.
 */
package com.bd.loveguru.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
import com.bd.loveguru.Activity.EntertainPostViewActivity;
import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.VideoViewActivity;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LovedFragment extends Fragment {

    RecyclerView recyclerView;
    BookmarkAdapter bookmarkAdapter;
    TextView textView;
    private List<BookmarkResponse> bookmarkResponseList;


    private ApiService apiService;
    /**
     * Both are set only when the id and token keys are both stored; otherwise they stay null, and
     * null is what getallBookmarks receives.
     */
    private String token, currentUserID;
    TextView tv_bEmpty;
    private ProgressBar progressbar;
    /**
     * Written by onBindViewHolder for each row it binds; each bind overwrites them before using
     * them to load the thumbnail.
     */
    private String getVid, getThmb;
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_loved, container, false);


        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mContext).setSupportActionBar(toolbar);
        ((AppCompatActivity) mContext).getSupportActionBar().setTitle("     My Loved");

        // Every request in this fragment goes through this service, which is built on
        // ClientApi.getClientDev().
        apiService = ClientApi.getClientDev().create(ApiService.class);
        textView = view.findViewById(R.id.tv_notfound);
        progressbar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recycler_love);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Created now but set on the RecyclerView only after a successful response, so the list
        // stays empty until then.
        bookmarkAdapter = new BookmarkAdapter();


        SharedPreferences sharedPreferences = mContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("user_id_key") && sharedPreferences.contains("user_token_key")) {
            token = sharedPreferences.getString("user_token_key", null);
            currentUserID = sharedPreferences.getString("user_id_key", null);


        }



        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // go back to the home screen on the loved tab

                Intent i = new Intent(mContext, HomeActivity.class);

                i.putExtra("info", "loved");
                startActivity(i);

                // Finishing the host means the new HomeActivity replaces it instead of stacking on
                // top of it.
                getActivity().finish();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);


        // Starts the request with whatever token was read, which can be null.
        getallBookmarks(token);
        return view;
    }

    private void BookmarkRemove(AddLikeRequest addLikeRequest, String token, String type) {

        apiService.BookmarkRemove(token, type, addLikeRequest).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                // The row has already left the local list before this call, and neither callback
                // changes the list, so the local removal stands whatever the server answers.
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });
    }

    public void getallBookmarks(String token) {
        apiService.getallBookmarks(token, 30).enqueue(new Callback<List<BookmarkResponse>>() {
            @Override
            public void onResponse(Call<List<BookmarkResponse>> call, Response<List<BookmarkResponse>> response) {


                // Any answer hides the progress bar; an error code or a network failure shows a
                // message instead of the list.
                if (response.isSuccessful()) {

                    List<BookmarkResponse> bookmarkResponses = response.body();


                    bookmarkAdapter.setData(bookmarkResponses);
                    // Until this runs, the RecyclerView has no adapter, so getItemCount is never
                    // called and the empty text keeps its layout state.
                    recyclerView.setAdapter(bookmarkAdapter);
                    progressbar.setVisibility(View.GONE);


                } else {
                    progressbar.setVisibility(View.GONE);
                    Common.showToastMessageL(mContext, "Data request failed", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<List<BookmarkResponse>> call, Throwable t) {

                // String.valueOf turns a null message into the text "null", since Log.e needs a
                // non-null message.
                Log.e("loadbookmarkfailed", String.valueOf(t.getLocalizedMessage()));
                progressbar.setVisibility(View.GONE);
                Common.showToastMessageL(mContext, "Data request failed", Toast.LENGTH_SHORT);
            }
        });
    }


    class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkAdapterVH> {

        private Context context;
        private List<BookmarkResponse> bookmarkResponseList;

        /**
         * Replaces the list reference and redraws every row; the adapter edits this same list when
         * an item is removed.
         */
        public void setData(List<BookmarkResponse> bookmarkResponseList) {

            this.bookmarkResponseList = bookmarkResponseList;
            notifyDataSetChanged();

        }


        @NonNull
        @Override
        public BookmarkAdapterVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Kept from the parent so the image loader and the intents in onBindViewHolder have a
            // context.
            context = parent.getContext();
            return new BookmarkAdapterVH(LayoutInflater.from(context).inflate(R.layout.row_all_bookmarks, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BookmarkAdapterVH holder, int position) {

            BookmarkResponse b = bookmarkResponseList.get(position);

            String bookmarkID = b.get_id();
            String getPostID = b.getPostId();
            String getUserID = b.getUserId();
            String getType = b.getType();
            String getTitle = b.getTitle();

            getVid = b.getVid();
            getThmb = b.getImage();


            String current_user_id = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE).getString("user_id_key",null);


            holder.tvTitle.setText(getTitle);


            // For video bookmarks the thumbnail URL is built from the item's video id; other types
            // load their image URL. Both are resized to 350 by 250 pixels and show the load
            // drawable while fetching.
            if(getType.equals("video")){

               Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(350,250)
                                .placeholder(R.drawable.load))
                        .load("https://i.ytimg.com/vi/"+(getVid)+"/maxresdefault.jpg")
                        .into(holder.imgPost);
            }
            else{
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .override(350,250)
                                .placeholder(R.drawable.load))
                        .load(getThmb)
                        .into(holder.imgPost);
            }



            holder.imgLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes the row at the position captured when it was bound;
                    // notifyDataSetChanged then rebinds every row, giving each click handler a
                    // fresh position. With three items, tapping the one at 1 removes it, and the
                    // former item at 2 is rebound at position 1.
                    notifyItemRemoved(position);
                    bookmarkResponseList.remove(position);
                    notifyDataSetChanged();

                    AddLikeRequest addLikeRequest = new AddLikeRequest();
                    // The request carries only the post id; the item type is sent as a separate
                    // argument.
                    addLikeRequest.setPostId(getPostID);


                    BookmarkRemove(addLikeRequest, token, getType);


                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A "video" bookmark passes the post id and the video id; "post",
                    // "entertainpost" and "entertainconvpost" each open their own activity, and
                    // any other type opens DialogueViewActivity.
                    if (getType.equals("video")) {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("postId", b.getPostId());
                        intent.putExtra("vid",b.getVid());
                        startActivity(intent);
                    } else if (getType.equals("post")) {
                        Intent intent = new Intent(context, CategoryViewActivity.class);
                        intent.putExtra("postId", b.getPostId());
                        startActivity(intent);

                    }else if (getType.equals("entertainpost")) {
                        Intent intent = new Intent(context, EntertainPostViewActivity.class);
                        intent.putExtra("postId", b.getPostId());
                        startActivity(intent);

                    }else if (getType.equals("entertainconvpost")) {
                        Intent intent = new Intent(context, EntertainConvaViewPagerActivity.class);
                        intent.putExtra("postId", b.getPostId());
                        startActivity(intent);

                    }else {
                        Intent intent = new Intent(context, DialogueViewActivity.class);
                        intent.putExtra("postId", b.getPostId());
                        startActivity(intent);

                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            // Showing or hiding the empty text here is a side effect of RecyclerView asking for
            // the count after the adapter is set or its data changes; zero items shows
            // tv_notfound.
            if (bookmarkResponseList.size() == 0) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }


            return bookmarkResponseList.size();
        }

        /**
         * Holds the post image, the remove icon and the title of one row, looked up once per
         * inflated row view.
         */
        public class BookmarkAdapterVH extends RecyclerView.ViewHolder {
            ImageView imgPost, imgLove;
            TextView tvTitle;

            public BookmarkAdapterVH(@NonNull View itemView) {
                super(itemView);

                imgPost = itemView.findViewById(R.id.img_post_love);
                imgLove = itemView.findViewById(R.id.img_remove_love);
                tvTitle = itemView.findViewById(R.id.txt_title_love);
            }
        }
    }
}
