/*
 * Drives the app's video screens in Robolectric against the local stub server and checks both what
 * the screens show and what reaches the server. Before each test the stub is started, a user is
 * signed in and Glide's web-image loader is replaced; after each test Glide and the stub are torn
 * down. Tests build activities through open, take the intents they start through next or shared,
 * and wait on the UI through Backend.waitFor instead of fixed delays. Shown rows are compared with
 * the server's own copy of each video, read directly through server.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.VideoSearchActivity;
import com.bd.loveguru.Activity.VideoViewActivity;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.adapter.VideoAdapter;
import com.bd.loveguru.fragment.NewUpdateVideoFragment;
import com.bd.loveguru.fragment.RandomVideoFragment;
import com.bd.loveguru.fragment.TrendingVideoFragment;
import com.bd.loveguru.model.VideoPostResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import xyz.hanks.library.bang.SmallBangView;

/** The three video tabs, the video screen and video search, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Runs before every test, so each one begins with a newly started stub and a signed-in user.
     * The image loader is swapped before any activity is built, so every thumbnail request made by
     * a row goes through the replacement.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn();
        noOutsideImages();
    }

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance; tearing it down drops the replaced registry, so
        // the next setUp installs its loader into a new instance.
        Glide.tearDown();
        Backend.stop();
    }

    /**
     * The rows' thumbnails come from YouTube's image host; every web image load fails at once so
     * that no test contacts an outside host.
     */
    private static void noOutsideImages() {
        // replace removes the loaders registered for GlideUrl to InputStream and keeps only this
        // factory, so every web image model Glide turns into a GlideUrl ends up here.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                                // The cache key is the URL itself. The fetcher reports failure as
                                // soon as loadData is called, so each request ends in Glide's
                                // failure path without waiting on anything.
                                return new LoadData<>(new ObjectKey(url), new DataFetcher<InputStream>() {
                                    @Override
                                    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                                        // The message carries the URL, so a failed load names the
                                        // address it would have fetched.
                                        callback.onLoadFailed(new IOException("no outside host in tests: " + url));
                                    }

                                    // Nothing is opened in loadData, so there is nothing to
                                    // release here or to stop in cancel.
                                    @Override
                                    public void cleanup() {
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                    @NonNull
                                    @Override
                                    public Class<InputStream> getDataClass() {
                                        return InputStream.class;
                                    }

                                    @NonNull
                                    @Override
                                    public DataSource getDataSource() {
                                        // Reported as remote, matching a web image, although no
                                        // data is ever delivered.
                                        return DataSource.REMOTE;
                                    }
                                });
                            }

                            @Override
                            public boolean handles(@NonNull GlideUrl url) {
                                // Accepting every GlideUrl leaves no URL for another loader to
                                // fetch.
                                return true;
                            }
                        };
                    }

                    // build creates no shared resource, so teardown has nothing to release.
                    @Override
                    public void teardown() {
                    }
                });
    }

    /**
     * setup takes the activity through its create, start and resume steps, so its views exist
     * before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // peek leaves the intent queued, so waiting does not consume it.
        Backend.waitFor(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        // get removes the intent, so a later call sees the one started after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares full class names, so a different screen fails here instead of further on.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text handed to the share chooser the activity opened. */
    private static String shared(Activity activity) {
        // Same waiting pattern as next; the share goes out as a chooser wrapping the real intent.
        Backend.waitFor("the share chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent sits under EXTRA_INTENT; its EXTRA_TEXT is what the user would share.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The video as the server now holds it (read without counting a view). */
    private static VideoPostResponse server(String id) throws IOException {
        // Reads the stored user token, so the request is made as the signed-in user; a missing key
        // gives null, which is passed on as it is.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE)
                .getString("user_token_key", null);
        // Runs synchronously on the test thread with 100 as the second argument and scans the
        // returned list for the id; a response with no body makes body() null and the loop throw.
        for (VideoPostResponse v : ClientApi.getClientDev().create(ApiService.class).getAllVideos(token, 100).execute().body()) {
            if (v.getId().equals(id)) {
                return v;
            }
        }
        // An id the server does not list fails the test and names that id.
        throw new AssertionError("no video " + id);
    }

    /** The video part of home, its newest tab loaded. */
    private static AppCompatActivity videoHome() {
        // The "info" extra set to "video" opens the video part of home.
        AppCompatActivity home = open(HomeActivity.class, new Intent().putExtra("info", "video"));
        // The newest tab is attached by a fragment transaction, so the test waits until the
        // container holds it.
        Backend.waitFor("the newest tab", () -> tab(home) instanceof NewUpdateVideoFragment);
        return home;
    }

    private static Fragment tab(AppCompatActivity home) {
        // Returns whatever fragment the container holds at this moment; after a tab click it
        // changes only once the transaction runs, which is why callers wait on its type.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout2);
    }

    private static RecyclerView list(AppCompatActivity home) {
        // Only called after a wait has shown the tab, since a fragment that has no view yet would
        // make getView return null.
        return tab(home).getView().findViewById(R.id.recyclerview);
    }

    /** The shown row at the adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolled again while waiting: a call made before the rows came does nothing.
        Backend.waitFor("row " + position, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again after the wait, which has shown that a holder exists at this position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws if the id is missing from the row or names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the list has at least this many rows and gives the title shown in each. */
    private static List<String> titles(RecyclerView list, int... positions) {
        // Only the last position is checked against the count, so positions must be passed in
        // ascending order; for 13 and 14 the adapter must hold more than 14 rows, that is at least
        // 15.
        Backend.waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > positions[positions.length - 1]);
        List<String> titles = new ArrayList<>();
        for (int position : positions) {
            titles.add(text(row(list, position), R.id.tv_post_title));
        }
        return titles;
    }

    /**
     * One server request per id, in order, so the result lines up with the positions passed to
     * titles.
     */
    private static List<String> serverTitles(String... ids) throws IOException {
        List<String> titles = new ArrayList<>();
        for (String id : ids) {
            titles.add(server(id).getTitle());
        }
        return titles;
    }

    @Test
    public void tabsListNewestRandomAndMostViewedVideos() throws Exception {
        AppCompatActivity home = videoHome();
        // The newest tab opens with the server's first three videos, in that order.
        assertEquals(serverTitles("v001", "v002", "v003"), titles(list(home), 0, 1, 2));

        TextView random = home.findViewById(R.id.random);
        // The tab switch is a fragment transaction, so the new tab is awaited before its labels
        // and rows are read.
        random.performClick();
        Backend.waitFor("the random tab", () -> tab(home) instanceof RandomVideoFragment);
        // The selected tab's label turns white and the newest tab's label takes the other colour
        // the test expects.
        assertEquals(Color.WHITE, random.getCurrentTextColor());
        assertEquals(Color.parseColor("#F48B8F"), ((TextView) home.findViewById(R.id.new_update)).getCurrentTextColor());
        // Random order can't be asserted, so the test checks that four titles are distinct and
        // that each comes from the twelve videos the server holds.
        List<String> shown = titles(list(home), 0, 1, 2, 3);
        assertEquals(4, new HashSet<>(shown).size());
        List<String> all = serverTitles("v001", "v002", "v003", "v004", "v005", "v006", "v007", "v008", "v009",
                "v010", "v011", "v012");
        assertTrue(shown.toString(), all.containsAll(shown));

        home.findViewById(R.id.trending).performClick();
        // An exact class comparison, so an instance of a subclass would not pass.
        Backend.waitFor("the trending tab", () -> tab(home).getClass() == TrendingVideoFragment.class);
        // Expects this tab to list v007, v003 and v005 first, in that order.
        assertEquals(serverTitles("v007", "v003", "v005"), titles(list(home), 0, 1, 2));

        // Back from the video part restarts home with the same "info" extra and finishes this
        // instance.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("video", next(home, HomeActivity.class).getStringExtra("info"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsMoreVideos() throws Exception {
        AppCompatActivity home = videoHome();
        RecyclerView list = list(home);
        // The first page: ten videos, ad rows at 4 and 8 between them, and the loading row.
        Backend.waitFor("the first page", () -> list.getAdapter().getItemCount() == 13);
        // Scrolling to the last row, the loading row, is what asks for the next page.
        row(list, 12);
        // The list grows by three rows, and the two new videos appear at positions 13 and 14.
        Backend.waitFor("the next page", () -> list.getAdapter().getItemCount() == 16);
        assertEquals(serverTitles("v011", "v012"), titles(list, 13, 14));
    }

    @Test
    public void rowLikeBookmarkAndShareReachTheServer() throws Exception {
        AppCompatActivity home = videoHome();
        View first = row(list(home), 0);
        // v001 starts with five likes on the stub.
        assertEquals("5", text(first, R.id.post_like_count));

        first.findViewById(R.id.like_animation).performClick();
        // The shown count goes from 5 to 6, and the server then reports six likes and the like set
        // for this user.
        Backend.waitFor("the like", () -> text(first, R.id.post_like_count).equals("6"));
        assertEquals(6, server("v001").getLikes());
        assertTrue(server("v001").getIsLiked());

        first.findViewById(R.id.love_animation).performClick();
        // The bookmark count goes from 0 to 1, and the server records the bookmark.
        Backend.waitFor("the bookmark", () -> text(first, R.id.post_love_count).equals("1"));
        assertTrue(server("v001").getIsBookmarked());

        first.findViewById(R.id.share_layout).performClick();
        // The row's share passes the video's watch address built from its vid.
        assertEquals("https://www.youtube.com/watch?v=vid0001", shared(home));
        // The share count is awaited only after the chooser, going from 0 to 1 on the server too.
        Backend.waitFor("the share", () -> text(first, R.id.post_share_count).equals("1"));
        assertEquals(1, server("v001").getShares());
    }

    @Test
    public void rowShowsTheUsersMarksAndTakesThemBack() throws Exception {
        AppCompatActivity home = videoHome();
        View second = row(list(home), 1);
        SmallBangView bookmark = second.findViewById(R.id.love_animation);
        // v002 starts out bookmarked by this user, so its bookmark view is already selected when
        // the row is bound.
        assertTrue(bookmark.isSelected());

        bookmark.performClick();
        // Clicking a selected bookmark removes it; the count shown drops to 0 and the server drops
        // the mark.
        Backend.waitFor("the bookmark removal", () -> text(second, R.id.post_love_count).equals("0"));
        assertFalse(server("v002").getIsBookmarked());

        second.findViewById(R.id.like_animation).performClick();
        // v002 is not liked at the start: the first click shows 9, the second takes the like back
        // to 8, and the server ends with eight likes and no like from this user.
        Backend.waitFor("the like", () -> text(second, R.id.post_like_count).equals("9"));
        second.findViewById(R.id.like_animation).performClick();
        Backend.waitFor("the like removal", () -> text(second, R.id.post_like_count).equals("8"));
        assertEquals(8, server("v002").getLikes());
        assertFalse(server("v002").getIsLiked());
    }

    /** The WebView the player library plays in. */
    private static WebView playerWebView(View view) {
        // Depth-first search in child order; gives the first WebView found, or null if the tree
        // has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = playerWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static VideoViewActivity videoScreen(Intent intent) {
        VideoViewActivity screen = open(VideoViewActivity.class, intent);
        // The screen counts as ready once the horizontal strip of random videos has an adapter.
        Backend.waitFor("the random videos", () -> {
            RecyclerView strip = screen.findViewById(R.id.recycler_view_horizontal);
            return strip.getAdapter() != null;
        });
        return screen;
    }

    private static Intent video(String id, String vid) {
        // The two extras the video screen reads: the post id and the video's vid.
        return new Intent().putExtra("postId", id).putExtra("vid", vid);
    }

    @Test
    public void rowOpensTheVideoScreenWhichPlaysItAndOffersRandomVideos() throws Exception {
        AppCompatActivity home = videoHome();
        row(list(home), 0).performClick();
        Intent opened = next(home, VideoViewActivity.class);
        // A row click passes its post id and vid to the video screen.
        assertEquals("v001", opened.getStringExtra("postId"));
        assertEquals("vid0001", opened.getStringExtra("vid"));

        VideoViewActivity screen = videoScreen(opened);
        // For v001 the screen shows five likes, no bookmarks and no shares, and it takes its title
        // from the server's record.
        Backend.waitFor("the counts", () -> text(screen.getWindow().getDecorView(), R.id.post_like_count).equals("5"));
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.post_love_count));
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.post_share_count));
        assertEquals(server("v001").getTitle(), screen.getSupportActionBar().getTitle());

        // The player waits for the network, loads its page into its WebView, and that page calls
        // the bridge when YouTube's player is ready; Robolectric does neither by itself.
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Copied first, so a callback that unregisters itself while handling onAvailable does not
        // change the list being iterated.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(network).getNetworkCallbacks())) {
            callback.onAvailable(network.getActiveNetwork());
        }
        WebView web = playerWebView(screen.findViewById(R.id.youtube_player_view));
        // The player registers its bridge as a JavaScript interface only once it has set up its
        // WebView, so the test waits for that.
        Backend.waitFor("the player page", () -> shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") != null);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // Called in the order the player page would call them once the embedded player is ready.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // The player then loads the video by evaluating a javascript: URL, which must name
        // vid0001.
        Backend.waitFor("the video to load", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loadVideo"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("'vid0001'"));

        RecyclerView strip = screen.findViewById(R.id.recycler_view_horizontal);
        // The strip holds twelve entries, as many videos as the stub serves.
        assertEquals(12, strip.getAdapter().getItemCount());
        row(strip, 0).performClick();
        Intent other = next(screen, VideoViewActivity.class);
        // Whichever random video is opened, its vid matches the server's record for its post id.
        assertEquals(server(other.getStringExtra("postId")).getVid(), other.getStringExtra("vid"));

        // The back-home item restarts home with "videov" as its info extra and with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(screen).clickMenuItem(R.id.menu_back_home);
        Intent back = next(screen, HomeActivity.class);
        assertEquals("videov", back.getStringExtra("info"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void videoScreenLikeBookmarkAndShareChangeTheCounts() throws Exception {
        VideoViewActivity screen = videoScreen(video("v003", "vid0003"));
        View v = screen.getWindow().getDecorView();
        // v003 starts with eleven likes.
        Backend.waitFor("the counts", () -> text(v, R.id.post_like_count).equals("11"));

        screen.findViewById(R.id.like_animation).performClick();
        // The like takes the count to 12 and the bookmark takes the bookmark count to 3, and the
        // server then reports the same numbers.
        Backend.waitFor("the like", () -> text(v, R.id.post_like_count).equals("12"));
        screen.findViewById(R.id.love_animation).performClick();
        Backend.waitFor("the bookmark", () -> text(v, R.id.post_love_count).equals("3"));
        assertEquals(12, server("v003").getLikes());
        assertEquals(3, server("v003").getBookmarks());

        // Each share shows one more than the count shown before it.
        screen.findViewById(R.id.share_layout).performClick();
        // Here the shared text is the bare vid, unlike the row's share.
        assertEquals("vid0003", shared(screen));
        // Read straight after the chooser without a wait, so the screen must already show the new
        // count; two shares take it from 4 to 6, and the server ends at six.
        assertEquals("5", text(v, R.id.post_share_count));
        screen.findViewById(R.id.share_layout).performClick();
        shared(screen);
        assertEquals("6", text(v, R.id.post_share_count));
        assertEquals(6, server("v003").getShares());
    }

    @Test
    public void videoScreenStartsFromTheUsersMarksAndTakesThemBack() throws Exception {
        VideoViewActivity screen = videoScreen(video("v002", "vid0002"));
        View v = screen.getWindow().getDecorView();
        SmallBangView bookmark = screen.findViewById(R.id.love_animation);
        // The user's marks arrive after the screen opens, so the bookmark's selected state is
        // awaited.
        Backend.waitFor("the user's bookmark", bookmark::isSelected);

        bookmark.performClick();
        // Same removal as in the row test: the bookmark count drops to 0, and a like followed by
        // an unlike ends at eight likes on the server.
        Backend.waitFor("the bookmark removal", () -> text(v, R.id.post_love_count).equals("0"));
        assertFalse(server("v002").getIsBookmarked());

        screen.findViewById(R.id.like_animation).performClick();
        Backend.waitFor("the like", () -> text(v, R.id.post_like_count).equals("9"));
        screen.findViewById(R.id.like_animation).performClick();
        Backend.waitFor("the like removal", () -> text(v, R.id.post_like_count).equals("8"));
        assertEquals(8, server("v002").getLikes());
        assertFalse(server("v002").getIsLiked());
    }

    @Test
    public void videoScreenForAnUnknownVideoSaysSo() {
        // v999 is not on the server, so the screen reports the failure as a toast.
        videoScreen(video("v999", "vid0999"));
        Backend.waitFor("the message", () -> "don't response".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchListsTheVideosWhoseTitleHoldsTheText() throws Exception {
        AppCompatActivity home = videoHome();
        // The search field on home only starts the search activity, which the test then builds
        // from the started intent.
        home.findViewById(R.id.serachInput).performClick();
        VideoSearchActivity search = open(VideoSearchActivity.class, next(home, VideoSearchActivity.class));
        RecyclerView results = search.findViewById(R.id.recyclerview);
        EditText input = search.findViewById(R.id.edt_search);
        Backend.waitFor("the videos", () -> results.getAdapter() != null);
        // Before any text is typed, all twelve videos are listed.
        assertEquals(12, results.getAdapter().getItemCount());

        // Upper and lower case both match.
        input.setText("VALENTINE");
        // Both matches are listed, in the order shown, although only the case of "VALENTINE"
        // differs from their titles.
        Backend.waitFor("the matches", () -> results.getAdapter().getItemCount() == 2);
        assertEquals("Valentine Special", text(row(results, 0), R.id.txt_title_search));
        assertEquals("valentine gift ideas", text(row(results, 1), R.id.txt_title_search));

        input.setText("nothing like this");
        // Text that matches nothing empties the list, and clearing the field restores all twelve.
        Backend.waitFor("no match", () -> results.getAdapter().getItemCount() == 0);
        input.setText("");
        Backend.waitFor("all again", () -> results.getAdapter().getItemCount() == 12);

        input.setText("gift");
        // "gift" matches one video, v010, and clicking it opens the video screen with that video's
        // post id and vid.
        Backend.waitFor("one match", () -> results.getAdapter().getItemCount() == 1);
        row(results, 0).performClick();
        Intent opened = next(search, VideoViewActivity.class);
        assertEquals("v010", opened.getStringExtra("postId"));
        assertEquals("vid0010", opened.getStringExtra("vid"));
    }

    // ---------------------------------------------------------------- frag-feeds mends

    @Test
    public void aVideoPageThatIsRefusedOrFailsIsAskedForAgain() throws Exception {
        // Front is started for this test only and stopped in the finally block even when an
        // assertion fails; the test steers it through its refuse and status fields and reads its
        // refused and asked counters.
        Front front = Front.start();
        try {
            AppCompatActivity home = videoHome();
            RecyclerView list = list(home);
            Backend.waitFor("the first page", () -> list.getAdapter().getItemCount() == 13);
            // The request path expected for the second page.
            String next = "/lovetips/youtube/get/0/20";

            // The server refuses the next page: the list stays as it was.
            front.refuse = next::equals;
            // The settle after the refusal lets any late update to the list run before the count
            // is checked, so the thirteen rows are the final state.
            row(list, 12);
            Backend.waitFor("the refusal", () -> front.refused == 1);
            Backend.settle();
            assertEquals(13, list.getAdapter().getItemCount());

            // Then the connection fails: the list stays too, and a later scroll asks again.
            front.status = 0;
            row(list, 0);
            row(list, 12);
            Backend.waitFor("the failure", () -> front.refused >= 2);
            Backend.settle();
            assertEquals(13, list.getAdapter().getItemCount());

            // Letting every path through again; the count of requests for the page is taken first,
            // so the check below can prove that one more request loaded it.
            front.refuse = path -> false;
            int asked = front.asked(next);
            row(list, 0);
            row(list, 12);
            Backend.waitFor("the next page", () -> list.getAdapter().getItemCount() == 16);
            assertEquals(serverTitles("v011", "v012"), titles(list, 13, 14));
            // Exactly one new request for the page, so the successful load was not repeated.
            assertEquals(asked + 1, front.asked(next));
        } finally {
            front.stop();
        }
    }

    // ---------------------------------------------------------------- video adapter mends

    @Test
    public void rowBoundAgainShowsTheLikeAndBookmarkItTook() throws Exception {
        AppCompatActivity home = videoHome();
        RecyclerView list = list(home);
        View first = row(list, 0);
        first.findViewById(R.id.like_animation).performClick();
        Backend.waitFor("the like", () -> text(first, R.id.post_like_count).equals("6"));
        first.findViewById(R.id.love_animation).performClick();
        Backend.waitFor("the bookmark", () -> text(first, R.id.post_love_count).equals("1"));

        // Forces the first row to be bound again from the adapter's data, so what it shows must
        // come from that data and not only from changes made to the view at click time.
        list.getAdapter().notifyItemChanged(0);
        Backend.settle();
        View again = row(list, 0);
        // After the rebind, the row still shows six likes and one bookmark, with both views
        // selected.
        assertEquals("6", text(again, R.id.post_like_count));
        assertTrue(again.findViewById(R.id.like_animation).isSelected());
        assertEquals("1", text(again, R.id.post_love_count));
        assertTrue(again.findViewById(R.id.love_animation).isSelected());
    }

    // ---------------------------------------------------------------- ad rows mends

    /**
     * The newest tab shows each of its first ten videos, in order, with ad rows at 4 and 8 between
     * them; videos added to a list later go after an ad row when they reach one.
     */
    @Test
    public void videoListShowsEveryVideoWithAdRowsBetween() throws Exception {
        AppCompatActivity home = videoHome();
        RecyclerView list = list(home);
        Backend.waitFor("the first page", () -> list.getAdapter().getItemCount() == 13);
        assertEquals(serverTitles("v001", "v002", "v003", "v004", "v005", "v006", "v007", "v008", "v009", "v010"),
                titles(list, 0, 1, 2, 3, 5, 6, 7, 9, 10, 11));
        for (int ad : new int[]{4, 8}) {
            // An ad row has no title view.
            assertTrue("row " + ad, row(list, ad).findViewById(R.id.tv_post_title) == null);
        }

        List<VideoPostResponse> videos = new ArrayList<>();
        for (String id : new String[]{"v001", "v002", "v003", "v004", "v005", "v006"}) {
            videos.add(server(id));
        }
        // A new adapter filled directly with server records, to check where later additions land.
        VideoAdapter added = new VideoAdapter(home);
        // setData gets the first three videos, with null as its second argument.
        added.setData(new ArrayList<>(videos.subList(0, 3)), null);
        added.addAll(videos.subList(3, 6));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < added.getItemCount(); i++) {
            entries.add(added.getItem(i).getId());
        }
        // Six videos give seven entries: v001 to v004 at 0 to 3, the ad slot at 4, which getItem
        // returns as null, then v005 and v006 at 5 and 6.
        assertEquals(java.util.Arrays.asList("v001", "v002", "v003", "v004", null, "v005", "v006"), entries);
    }
}
