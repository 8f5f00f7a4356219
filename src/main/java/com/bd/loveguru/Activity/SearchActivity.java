/*
 * Loads up to 100 posts of one section once through Retrofit and keeps them in posts. found is
 * worked out again from the search box on each text change and once more when the load ends. The
 * anonymous adapter reads found directly, so filter() only replaces that list and calls
 * notifyDataSetChanged. A tapped row goes to openPost, which picks the detail screen from the post
 * type and passes the id as "postId".
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.model.PostResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the post titles of one section: love tips while Common.lovetips is set, entertainment
 * otherwise. The section's post list is read once; each typed text lists the posts whose title
 * holds it, and a row opens the post's own screen.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Replaced as a whole by the response body. It starts empty, so searching before the load ends
     * gives no rows.
     */
    private List<PostResponse> posts = new ArrayList<>();
    /**
     * filter() makes this a new list on each call; the adapter reads whatever list the field holds
     * when it binds.
     */
    private List<PostResponse> found = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The token stays null when either key is missing, and the request is sent with it anyway.
        String token = null;
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        if (prefs.contains("user_id_key") && prefs.contains("user_token_key")) {
            token = prefs.getString("user_token_key", null);
        }
        final ProgressBar progressBar = findViewById(R.id.progressbar);
        searchText = findViewById(R.id.edt_search);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
                // The title view is looked up by id at each bind instead of being cached.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Captured on each bind, so a recycled row's click opens the post it now shows.
                final PostResponse post = found.get(position);
                ((TextView) holder.itemView.findViewById(R.id.txt_title_search)).setText(post.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPost(post);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return found.size();
            }
        };
        recyclerView.setAdapter(adapter);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });

        ApiService apiService = ClientApi.getClientDev().create(ApiService.class);
        // The limit of 100 caps how many posts can ever be searched. Common.lovetips is read only
        // here, so changing it later does not affect an open search screen.
        Call<List<PostResponse>> call = Common.lovetips ? apiService.getMixedAllPost(token, 100)
                : apiService.getEntertainMixedDatePost(token, 100);
        call.enqueue(new Callback<List<PostResponse>>() {
            @Override
            public void onResponse(Call<List<PostResponse>> call, Response<List<PostResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Filtering at once gives results for text typed while the request was
                    // running, without another keystroke.
                    posts = response.body();
                    filter();
                }
            }

            @Override
            public void onFailure(Call<List<PostResponse>> call, Throwable t) {
                // After a failure posts stays empty, so every search shows no rows.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void filter() {
        // The match is a case-insensitive substring test: the query is trimmed, and both sides go
        // through toUpperCase. For example, "  rose" matches "Red Rose". A blank query lists
        // nothing rather than everything, and posts with no title are skipped.
        String text = searchText.getText().toString().trim().toUpperCase();
        found = new ArrayList<>();
        if (text.length() > 0) {
            for (PostResponse post : posts) {
                if (post.getTitle() != null && post.getTitle().toUpperCase().contains(text)) {
                    found.add(post);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openPost(PostResponse post) {
        Class<?> screen;
        // Only "post", "convpost" and "entertainpost" have screens of their own. Any other type,
        // null included, opens EntertainConvaViewPagerActivity. Calling equals on the literal
        // keeps a null type from throwing.
        if ("post".equals(post.getType())) {
            screen = CategoryViewActivity.class;
        } else if ("convpost".equals(post.getType())) {
            screen = DialogueViewActivity.class;
        } else if ("entertainpost".equals(post.getType())) {
            screen = EntertainPostViewActivity.class;
        } else {
            screen = EntertainConvaViewPagerActivity.class;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("postId", post.get_id());
        startActivity(intent);
    }
}
