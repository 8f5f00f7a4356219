/*
 * Lets the user search a video list by typing. onCreate reads a token from the "userData"
 * preferences and makes one request for videos. When that request succeeds, it builds a
 * VideoSearchAdapter over the reply, and from then on every edit of the search field runs the
 * adapter's filter. The adapter field stays null until the reply arrives, so the response handler
 * re-applies whatever text is already in the field. A chosen row comes back through
 * onContactSelected, which starts VideoViewActivity.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.VideoSearchAdapter;
import com.bd.loveguru.model.VideoPostResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the video titles: the videos are read once and VideoSearchAdapter filters them on each
 * typed text; choosing one opens VideoViewActivity.
 */
public class VideoSearchActivity extends AppCompatActivity implements VideoSearchAdapter.ContactsAdapterListener {

    /**
     * Null until the video request succeeds; afterTextChanged checks it before filtering, so
     * typing early does nothing here.
     */
    private VideoSearchAdapter adapter;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The token is read only when both the user id and the token keys are saved; otherwise
        // null is passed to getAllVideos.
        String token = null;
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        if (prefs.contains("user_id_key") && prefs.contains("user_token_key")) {
            token = prefs.getString("user_token_key", null);
        }
        final ProgressBar progressBar = findViewById(R.id.progressbar);
        final RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchText = findViewById(R.id.edt_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit; edits made before the list loads are not lost, because
            // onResponse filters with the field's current text.
            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });

        // One request with 100 as the limit argument and no paging, so the search covers only what
        // this call returns. ClientApi posts callbacks to the main looper, so the views can be
        // touched directly in both handlers.
        ClientApi.getClientDev().create(ApiService.class).getAllVideos(token, 100).enqueue(new Callback<List<VideoPostResponse>>() {
            @Override
            public void onResponse(Call<List<VideoPostResponse>> call, Response<List<VideoPostResponse>> response) {
                // The spinner is hidden for any HTTP result; an unsuccessful one leaves the
                // adapter null and the list empty.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    adapter = new VideoSearchAdapter(VideoSearchActivity.this, response.body(), VideoSearchActivity.this);
                    recyclerView.setAdapter(adapter);
                    // Applies text typed while the request was in flight, e.g. a user who typed
                    // "love" during loading sees only matching rows at once.
                    adapter.getFilter().filter(searchText.getText().toString());
                }
            }

            @Override
            public void onFailure(Call<List<VideoPostResponse>> call, Throwable t) {
                // On a network failure the list stays empty and no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onContactSelected(VideoPostResponse contact) {
        Intent intent = new Intent(this, VideoViewActivity.class);
        intent.putExtra("postId", contact.getId());
        intent.putExtra("vid", contact.getVid());
        startActivity(intent);
    }
}
