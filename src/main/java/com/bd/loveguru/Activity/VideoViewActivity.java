/*
 * Shows one video post: it plays a YouTube video, shows the post's like, bookmark and share
 * counts, lists random videos in a horizontal row, and lets the user like, bookmark or share the
 * post. onCreate reads the token and user id from the "userData" preferences and the post id and
 * video id from the intent, then starts the viewVideo and getRandomVideo requests. Their callbacks
 * fill the count texts and set the selected state of the two bang views. A click flips that
 * selected state at once, and the add or remove helpers' callbacks then set the final count text
 * and selection. The counts live only as TextView text and are parsed back to integers on each
 * click.
 */
package com.bd.loveguru.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.R;
import com.bd.loveguru.adapter.VideoSimilarAdapter;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.model.VideoPostResponse;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.hanks.library.bang.SmallBangView;

/**
 * Implements OnClickListener so that init can register this activity on the share layout and both
 * bang views; onClick then picks the action by view id.
 */
public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener{
    private static  final String TAG="fff";
    /**
     * type comes from the view response and is sent with every like and bookmark request; getvid
     * is the YouTube id the player loads, and it is also the text that gets shared; postID
     * identifies the post in every request.
     */
    private String type,getvid,postID;
    private YouTubePlayerView youTubePlayerView;
    private VideoSimilarAdapter videoSimilarAdapter;
    private RecyclerView similarRecyclerView;
    private CardView ads_layout;
    private TextView tvLikeCount,tvLoveCount,tvShareCount;
    private Toolbar toolbar;
    private ApiService apiService;
    /**
     * Both stay null unless the preferences hold both keys.
     */
    private String token,currentUserID;
    private SwipeRefreshLayout lay_swipe_refresh;
    private ImageView imgShare;
    /**
     * Holds the share count computed after the last successful share.
     */
    private int share;
    private LinearLayout layout_like,layout_love,layout_share;
    private SmallBangView like_animation, love_animation;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        AudienceNetworkAds.initialize(this);

        // init must run first, because it assigns youTubePlayerView and the count views that the
        // listener below and the response callbacks use.
        init();
        // This client serves viewVideo and getRandomVideo, while like, bookmark and share calls go
        // through ApiClient instead.
        apiService= ClientApi.getClientDev().create(ApiService.class);
        //set Up toolbar for back navigation
        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Video");

        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
      // The token and id are read only when both keys exist, so a half-filled preference file
      // leaves both null.
      if(prefs.contains("user_id_key")&& prefs.contains("user_token_key")){
          this.token= prefs.getString("user_token_key",null);
          this.currentUserID=prefs.getString("user_id_key",null);
      }

        //Get Homepage Video Data
         Intent intent=getIntent();
        // Without extras, postID and getvid stay null and are still passed on to the request and
        // the player.
        if(intent.getExtras()!=null){
            postID=intent.getStringExtra("postId");
            getvid=intent.getStringExtra("vid");
        }
        // The request runs asynchronously, so the counts and selection keep their layout defaults
        // until the response arrives.
        getvideoresponse(postID);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Starts the video from 0 seconds once the player reports it is ready.
                youTubePlayer.loadVideo(getvid,0);
            }
        });

        similarRecyclerView= findViewById(R.id.recycler_view_horizontal);
        // A grid with a span count of 1 and horizontal orientation gives a single row that scrolls
        // sideways.
        RecyclerView.LayoutManager viewManager = new GridLayoutManager(this,1,RecyclerView.HORIZONTAL, false);
        similarRecyclerView.setLayoutManager(viewManager);
        videoSimilarAdapter=new VideoSimilarAdapter(VideoViewActivity.this);
        getSimillerPost();
        lay_swipe_refresh=findViewById(R.id.lay_swipe_refresh);
        // A swipe rebuilds the layout manager and adapter and reloads the random list; the spinner
        // is stopped right away, not when the request finishes.
        lay_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Again set up data for load on swipe down
                similarRecyclerView= findViewById(R.id.recycler_view_horizontal);
                RecyclerView.LayoutManager viewManager = new GridLayoutManager(VideoViewActivity.this,1,RecyclerView.HORIZONTAL, false);
                similarRecyclerView.setLayoutManager(viewManager);
                videoSimilarAdapter=new VideoSimilarAdapter(VideoViewActivity.this);
                getSimillerPost();

                lay_swipe_refresh.setRefreshing(false);
            }
        });
    }

    private void init() {
        youTubePlayerView= findViewById(R.id.youtube_player_view);
        tvLikeCount = findViewById(R.id.post_like_count);
        tvLoveCount = findViewById(R.id.post_love_count);
        tvShareCount = findViewById(R.id.post_share_count);

        layout_like = findViewById(R.id.like_layout);
        layout_love = findViewById(R.id.love_layout);
        layout_share = findViewById(R.id.share_layout);

        like_animation = findViewById(R.id.like_animation);
        love_animation = findViewById(R.id.love_animation);

        imgShare = findViewById(R.id.post_share);

        layout_share.setOnClickListener(this);
        love_animation.setOnClickListener(this);
        like_animation.setOnClickListener(this);
    }

    public void onClick(View v){
        int id = v.getId();
        switch (id) {
            case R.id.share_layout:
                // The server's share counter is bumped first. Only if that call succeeds does the
                // chooser open with the video id as plain text, and the shown count rise by one,
                // for example "7" to "8". A failed call does nothing.
                ApiClient.getPostServices().addShareLoveTips("video",postID).enqueue(new Callback<ShareResponse>() {
                    @Override
                    public void onResponse(Call<ShareResponse> call, Response<ShareResponse> response) {
                        if (response.isSuccessful()){
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareBody = String.valueOf(getvid);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share..."));

                            share = Integer.parseInt(tvShareCount.getText().toString()) + 1;
                            tvShareCount.setText(String.valueOf(share));
                        }
                    }
                    @Override
                    public void onFailure(Call<ShareResponse> call, Throwable t) {

                    }
                });
                break;
            case R.id.love_animation:
                //action while bookmark button click
                if (love_animation.isSelected()) {
                    love_animation.setSelected(false);
                    BookmarkRequest bookmarkRequest = new BookmarkRequest();
                    bookmarkRequest.setPostId(postID);

                    BookmarkRemove(bookmarkRequest, type, tvLoveCount.getText().toString());
                } else {
                    love_animation.setSelected(true);
                    love_animation.likeAnimation();
                    // The new count is the shown count plus one, for example "12" gives 13. It is
                    // shown on success, while the old text is passed along for the rollback path.
                    int loveCount = Integer.parseInt(tvLoveCount.getText().toString()) + Integer.parseInt("1");
                    BookmarkRequest bookmarkRequest = new BookmarkRequest();
                    bookmarkRequest.setPostId(postID);

                    AddBookmarks(bookmarkRequest, type, String.valueOf(loveCount), postID, tvLoveCount.getText().toString());
                }
                break;
            case R.id.like_animation:
                // Same toggle as for bookmarks: if selected, the like is removed, otherwise it is
                // added with the shown count plus one.
                if (like_animation.isSelected()) {
                    like_animation.setSelected(false);
                    RemoveLikeRequest likeRequest=new RemoveLikeRequest();
                    likeRequest.setPostId(postID);

                    LikeRemove(likeRequest,type,tvLikeCount.getText().toString());
                } else {
                    like_animation.setSelected(true);
                    like_animation.likeAnimation();
                    int likeCount = Integer.parseInt(tvLikeCount.getText().toString()) + Integer.parseInt("1");

                    AddLikeRequest likeRequest=new AddLikeRequest();
                    likeRequest.setPostId(postID);
                    addlike(likeRequest,type,String.valueOf(likeCount), postID, tvLikeCount.getText().toString());
                }
                break;
        }
    }
   //Get Homepage video data
    public void getvideoresponse(String postId){
        // The stored token goes with the request as its first argument.
        apiService.viewVideo(token,postId).enqueue(new Callback<VideoPostResponse>() {
            @Override
            public void onResponse(Call<VideoPostResponse> call, Response<VideoPostResponse> response) {

                if(response.isSuccessful()){
                    Log.e("success",response.body().toString());
                    VideoPostResponse postVideoResponse=response.body();
                    getSupportActionBar().setTitle(postVideoResponse.getTitle());
                    tvLikeCount.setText(String.valueOf(postVideoResponse.getLikes()));
                    tvShareCount.setText(String.valueOf(postVideoResponse.getShares()));
                    tvLoveCount.setText(String.valueOf(postVideoResponse.getBookmarks()));

                    // Keeping type here is what lets later like and bookmark calls reach the right
                    // endpoint variant.
                    type = postVideoResponse.getType();
                    // The selection mirrors the server's flags, so the next click chooses
                    // correctly between add and remove.
                    if(postVideoResponse.getIsLiked()==true){
                        like_animation.setSelected(true);
                    } else{
                        like_animation.setSelected(false);
                    }
                    if(postVideoResponse.getIsBookmarked()==true){
                        love_animation.setSelected(true);
                    } else{
                        love_animation.setSelected(false);
                    }

                }else {
                    // Shown for any non-successful HTTP response; network errors go to onFailure
                    // instead.
                    Toast.makeText(VideoViewActivity.this,"don't response",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VideoPostResponse> call, Throwable t) {
                Log.e("failure",t.getLocalizedMessage());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_page_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Starts HomeActivity with info "videov" and FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // HomeActivity in the task comes to the top and the activities above it are cleared. Both
        // checks run independently, and the result of super is returned either way.
        if (item.getItemId() == R.id.menu_back_home) {
            Intent mainPage=new Intent(getApplicationContext(),HomeActivity.class);
            mainPage.putExtra("info","videov");
            mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainPage);

        }return super.onOptionsItemSelected(item);
    }

    public void getSimillerPost(){
        // Asks for 20 random videos; the adapter is attached only once the data has arrived, so
        // the row stays empty until then.
        apiService.getRandomVideo(token,20).enqueue(new Callback<List<VideoPostResponse>>() {
            @Override
            public void onResponse(Call<List<VideoPostResponse>> call, Response<List<VideoPostResponse>> response) {
                if(response.isSuccessful()){
                    Log.e("success",response.body().toString());
                    List<VideoPostResponse> list=response.body();
                    videoSimilarAdapter.setData(list);
                    similarRecyclerView.setAdapter(videoSimilarAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<VideoPostResponse>> call, Throwable t) {
                Log.e("failure",t.getLocalizedMessage());
            }
        });
    }

    /**
     * likesCount is the count to show on success; likeCount is the text as it was before the
     * click.
     */
    private void addlike(AddLikeRequest likeRequest, String type, String likesCount, final String postID, String likeCount) {
        ApiClient.getPostServicesDev().addlike(token,type, likeRequest).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // On a non-successful response, a remove request is sent for the same post with
                // the pre-click count; if that removal succeeds, LikeRemove shows that count minus
                // one and clears the selection.
                if (!response.isSuccessful()){
                    RemoveLikeRequest likeRequest=new RemoveLikeRequest();
                    likeRequest.setPostId(postID);
                    LikeRemove(likeRequest,type,likeCount);
                }
                else{
                    // Re-asserts the selected state that onClick already set optimistically.
                    like_animation.setSelected(true);
                    tvLikeCount.setText(likesCount);
                    Log.e("likesMessage",response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.e("failure",t.getLocalizedMessage());
            }
        });
    }

    private void LikeRemove(RemoveLikeRequest likeRequest,String type, String likesCount) {
        ApiClient.getPostServicesDev().likeRemove(token,type,likeRequest).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if(response.isSuccessful()){
                    // Decrements the passed count, for example "8" becomes "7"; nothing changes on
                    // an unsuccessful response or a failure.
                    String likeCount = String.valueOf(Integer.parseInt(likesCount) - Integer.parseInt("1"));
                    like_animation.setSelected(false);
                    tvLikeCount.setText(likeCount);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Mirrors addlike for bookmarks: loveCount is shown on success, and bookmarkCount (the
     * pre-click text) is handed to BookmarkRemove when the add is rejected.
     */
    private void AddBookmarks(BookmarkRequest bookmarkRequest, String type, String loveCount, final String postID, String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkAdd(token, type, bookmarkRequest).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                // A rejected add triggers a bookmark removal; if that succeeds, BookmarkRemove
                // shows the pre-click count minus one and clears the selection.
                if (!response.isSuccessful()) {
                    BookmarkRequest bookmarkRequest = new BookmarkRequest();
                    bookmarkRequest.setPostId(postID);

                    BookmarkRemove(bookmarkRequest, type, bookmarkCount);
                } else {
                    tvLoveCount.setText(loveCount);
                    love_animation.setSelected(true);
                    Log.e("likesMessage", response.body().getUserId());
                }
            }

            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {
                Log.e("failure", t.getLocalizedMessage());
            }
        });
    }

    private void BookmarkRemove(final BookmarkRequest bookmarkRequest, String type, String bookmarkCount) {
        ApiClient.getPostServicesDev().BookmarkRemove(token, type, bookmarkRequest).enqueue(new Callback<BookmarkResponse>() {
            @Override
            public void onResponse(Call<BookmarkResponse> call, Response<BookmarkResponse> response) {
                if (response.isSuccessful()) {
                    // Decrements the passed count, for example "12" becomes "11"; it is applied
                    // only when the removal succeeds.
                    String bookCount = String.valueOf(Integer.parseInt(bookmarkCount) - Integer.parseInt("1"));
                    love_animation.setSelected(false);
                    tvLoveCount.setText(bookCount);
                }
            }
            @Override
            public void onFailure(Call<BookmarkResponse> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed(){
        // Back simply finishes the activity rather than using the default back handling.
        finish();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Background playback is turned off both here and in onPause, so the video does not keep
        // playing once the screen leaves the foreground.
        youTubePlayerView.enableBackgroundPlayback(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        youTubePlayerView.enableBackgroundPlayback(false);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the player's resources when the activity is destroyed; after this the view must
        // not be used again.
        youTubePlayerView.release();
    }
}
