/*
 * Robolectric tests drive HomeActivity in its entertainment mode, and its screens and adapters,
 * against a stub server that Backend starts before each test. Each check compares what a screen
 * shows with the posts that stored() reads back from that server. feedShows and pageShows build
 * the expected row lists from server data, using titles plus the AD and SPINNER markers, and
 * shown() reads the laid-out rows into the same form for feedRows and expect to compare. Anything
 * asynchronous is awaited through Backend.waitFor with a condition. Tests that start Front use its
 * refuse, status, delay and rewrite fields to make answers fail, arrive late or change shape, and
 * count requests with asked and refused.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.bd.loveguru.adapter.EntertainConvPostAdapter;
import com.bd.loveguru.adapter.EntertainConvaViewPagerAdapter;
import com.bd.loveguru.adapter.EntertainPostAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragment.CategoryCaptionFragment;
import com.bd.loveguru.fragment.CategoryQuoteFragment;
import com.bd.loveguru.fragment.CategoryStatusFragment;
import com.bd.loveguru.fragment.CategoryStoryFragment;
import com.bd.loveguru.fragment.MotivationalFragment;
import com.bd.loveguru.fragment.PhotoStatusFragment;
import com.bd.loveguru.fragment.SmallWriteFragment;
import com.bd.loveguru.fragment.TypographyFragment;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.LoginRequest;
import com.bd.loveguru.model.PostResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The entertainment part: its feed, its eight category pages and the post search, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTest {

    /**
     * Marker that shown() returns for a row with neither a loadmore_progress view nor a txt_post
     * view, so expected lists can hold ad slots among the titles.
     */
    private static final String AD = "(ad)";
    /**
     * Marker for a row holding loadmore_progress; pageShows ends every category page with it.
     */
    private static final String SPINNER = "(spinner)";
    /**
     * TABS, CATEGORIES and PAGES are parallel arrays. Index i pairs a tab button with the category
     * string its page filters by and with the fragment class that tab must show. indexOf maps a
     * category string back to i, so the three arrays must keep the same order and length.
     */
    private static final int[] TABS = {R.id.fragment_status, R.id.fragment_photo_status, R.id.fragment_small_write,
            R.id.fragment_typography, R.id.fragment_motivational, R.id.fragment_quote, R.id.fragment_caption, R.id.fragment_story};
    private static final int[] CATEGORIES = {R.string.stutas, R.string.photo_status, R.string.small_write,
            R.string.typography, R.string.motivational, R.string.ukti, R.string.caption, R.string.story};
    private static final Class<?>[] PAGES = {CategoryStatusFragment.class, PhotoStatusFragment.class, SmallWriteFragment.class,
            TypographyFragment.class, MotivationalFragment.class, CategoryQuoteFragment.class, CategoryCaptionFragment.class,
            CategoryStoryFragment.class};

    /**
     * Session token of the account signed in by setUp, sent with every direct API call made by
     * stored() and by the tests below.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, which gets the token from it.
        Backend.start();
        token = Backend.signIn().getToken();
        // Shared statics outlive a test: start each from the app's own start values.
        Common.ESIMPLEADS = 4;
        Common.ECONVAADS = 3;
        // The search test asserts that tapping the search box turns this flag to false, so it has
        // to start each test as true.
        Common.lovetips = true;
    }

    @After
    public void tearDown() {
        // Shuts down the server started in setUp.
        Backend.stop();
    }

    @Test
    public void feedListsTheNewestPostsLoadsMoreAndRefreshes() throws Exception {
        AppCompatActivity home = open();
        RecyclerView feed = feed(home);
        // stored() is newest first, so its first ten posts are what the feed's first page should
        // hold.
        List<PostResponse> newest = stored();
        // feedShows inserts the AD markers, so this list can be longer than ten; the adapter count
        // must equal that longer size.
        List<String> first = feedShows(newest.subList(0, 10));
        assertEquals(first.size(), feed.getAdapter().getItemCount());
        assertEquals(first, feedRows(feed, first.size()));

        // Reaching its end (feedRows scrolls there) asks for ten more.
        List<String> more = feedShows(newest.subList(0, 20));
        // The next page arrives asynchronously, so the wait ends only when the adapter has exactly
        // as many rows as the expected 20-post list.
        Backend.waitFor("the next page", () -> feed.getAdapter().getItemCount() == more.size());
        assertEquals(more, feedRows(feed, more.size()));

        // Someone else likes the newest post; a pull shows the first ten again, with the new count.
        likeAs("01711000002", "abcdef", newest.get(0));
        pull(home.findViewById(R.id.lay_swipe_refresh));
        // The reload replaces the list with the first page only, so the count drops back to
        // first.size() rather than staying at the 20-post size.
        Backend.waitFor("the reload", () -> feed.getAdapter().getItemCount() == first.size());
        TextView likes = row(feed, 0).findViewById(R.id.post_like_count);
        // newest was read before likeAs, so the row must now show the stored count plus one.
        assertEquals(String.valueOf(newest.get(0).getLikes() + 1), likes.getText().toString());
    }

    @Test
    public void feedRowsLikeBookmarkAndShare() throws Exception {
        AppCompatActivity home = open();
        // Row 1 holds the post ep001, which bookmarks through love_animation, and row 0 holds the
        // conversation post ec001, which bookmarks through imageViewAnimation. Each row type is
        // run through a full toggle and share.
        toggleAndShare(home, row(feed(home), 1), "ep001", R.id.love_animation);
        toggleAndShare(home, row(feed(home), 0), "ec001", R.id.imageViewAnimation);
    }

    @Test
    public void categoryRowsLikeBookmarkAndShare() throws Exception {
        AppCompatActivity home = open();
        // The status page's first rows are ep001 and ep002. The second row is bookmarked through
        // love_layout rather than the animation view, so both tap targets are covered.
        home.findViewById(R.id.fragment_status).performClick();
        RecyclerView list = pageList(home, home.getString(R.string.stutas));
        toggleAndShare(home, row(list, 0), "ep001", R.id.love_animation);
        toggleAndShare(home, row(list, 1), "ep002", R.id.love_layout);

        // The quote page covers the conversation post adapter the same way, with ec001 and ec002.
        home.findViewById(R.id.fragment_quote).performClick();
        list = pageList(home, home.getString(R.string.ukti));
        toggleAndShare(home, row(list, 0), "ec001", R.id.imageViewAnimation);
        toggleAndShare(home, row(list, 1), "ec002", R.id.love_layout);
    }

    @Test
    public void rowsOpenTheirPostAndMoreOpensTheirCategory() throws Exception {
        AppCompatActivity home = open();
        // Row 1 is a post and opens the post screen; row 0 is a conversation post and opens the
        // pager screen. Each intent must carry the post's id.
        row(feed(home), 1).performClick();
        assertOpened(home, EntertainPostViewActivity.class, "ep001");
        row(feed(home), 0).performClick();
        assertOpened(home, EntertainConvaViewPagerActivity.class, "ec001");

        // The first rows hold every category but one; rows 4 and 8 are ad rows between the posts.
        List<PostResponse> newest = stored();
        // Each pair is {feed row, index in newest}. A row's post index is its row index minus the
        // ad rows above it. For example, row 9 has ads at rows 4 and 8 above it, so 9 − 2 gives
        // post 7, and row 6 has one ad above it, giving post 5.
        for (int[] at : new int[][]{{0, 0}, {1, 1}, {2, 2}, {3, 3}, {6, 5}, {9, 7}, {11, 9}}) {
            String category = newest.get(at[1]).getCategory();
            row(feed(home), at[0]).findViewById(R.id.post_more).performClick();
            // pageList is called here only for its wait: it returns once the page shows that
            // category's newest posts.
            pageList(home, category);
            // The fragment shown must be the class listed in PAGES at that category's index in
            // CATEGORIES.
            assertEquals(category, PAGES[indexOf(home, category)], page(home).getClass());
            assertEquals(View.GONE, feed(home).getVisibility());

            // fragment_all returns to the feed. Waiting for the feed to be visible before the next
            // pass keeps row() from laying out a hidden list.
            home.findViewById(R.id.fragment_all).performClick();
            Backend.waitFor("the feed again", () -> feed(home).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void eachTabShowsItsCategoryFiltersByItsStripAndLoadsMore() throws Exception {
        AppCompatActivity home = open();
        for (int i = 0; i < TABS.length; i++) {
            String category = home.getString(CATEGORIES[i]);
            home.findViewById(TABS[i]).performClick();
            RecyclerView list = pageList(home, category);
            assertEquals(category, PAGES[i], page(home).getClass());
            assertEquals(View.GONE, feed(home).getVisibility());
            View view = page(home).getView();

            RecyclerView strip = view.findViewById(R.id.recyclerview_subCategory);
            // At least two chips must be bound before the second one (child 1) is read and tapped.
            Backend.waitFor("the subcategories", () -> strip.getChildCount() > 1);
            String sub = ((TextView) strip.getChildAt(1).findViewById(R.id.txt_subcategory)).getText().toString();
            // The first page of a subcategory is its ten newest stored posts. Requiring the list
            // to be non-empty keeps the check from passing by comparing empty with empty.
            List<PostResponse> inSub = storedIn(category, sub, 10);
            assertFalse(sub, inSub.isEmpty());
            strip.getChildAt(1).performClick();
            expect(list, pageShows(inSub));
            // Scrolling the nested scroll view to its bottom loads the next page, so the list must
            // then show up to twenty posts of the subcategory.
            scrollToBottom(view, list);
            expect(list, pageShows(storedIn(category, sub, 20)));

            // tv_home drops the subcategory filter: a null subCategory makes storedIn match the
            // whole category again, first ten then twenty.
            view.findViewById(R.id.tv_home).performClick();
            expect(list, pageShows(storedIn(category, null, 10)));
            scrollToBottom(view, list);
            expect(list, pageShows(storedIn(category, null, 20)));
        }
    }

    @Test
    public void searchListsTheSectionsMatchingPostsAndOpensThem() throws Exception {
        AppCompatActivity home = open();
        home.findViewById(R.id.serachInput).performClick();
        assertFalse(Common.lovetips);
        // Robolectric records the start without launching anything, so the recorded intent is used
        // to build SearchActivity by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The progress bar going GONE is taken as the sign that the search screen's posts have
        // loaded.
        Backend.waitFor("the posts", () -> search.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        EditText box = search.findViewById(R.id.edt_search);

        // Love-tips posts hold this text too; only the entertainment ones are listed.
        String text = "সত্যিকারের বন্ধুত্ব";
        List<String> expected = new ArrayList<>();
        PostResponse first = null;
        // Expected titles follow stored() order, newest first. first keeps the earliest match so
        // its type decides which screen the first row opens.
        for (PostResponse post : stored()) {
            if (post.getTitle().contains(text)) {
                expected.add(post.getTitle());
                first = first == null ? post : first;
            }
        }
        // The server holds exactly four entertainment posts with this text; the search list must
        // show exactly those titles in that order.
        assertEquals(4, expected.size());
        box.setText(text);
        Backend.waitFor("the matches", () -> searchRows(list).equals(expected));
        list.getChildAt(0).performClick();
        // A post of type "entertainpost" opens the post screen, and any other type opens the pager
        // screen.
        assertOpened(search, "entertainpost".equals(first.getType()) ? EntertainPostViewActivity.class
                : EntertainConvaViewPagerActivity.class, first.get_id());

        box.setText("no such words");
        // Both the adapter count and the attached rows must reach zero for text that matches
        // nothing.
        Backend.waitFor("no matches", () -> list.getAdapter().getItemCount() == 0 && searchRows(list).isEmpty());
    }

    @Test
    public void everyAdGatedTapStillOpensThePost() throws Exception {
        AppCompatActivity home = open();
        // Three taps open at once; the fourth (post) or third (other types) waits for the
        // interstitial, which never fills, and opens from its error callback.
        for (int tap = 1; tap <= 4; tap++) {
            row(feed(home), 1).performClick();
            // peekNextStartedActivity is null right after the tap only on the ad-gated tap.
            // assertOpened then waits for that start and consumes it, so each pass sees only its
            // own tap.
            assertEquals(tap == 4, shadowOf(home).peekNextStartedActivity() == null);
            assertOpened(home, EntertainPostViewActivity.class, "ep001");
        }
        for (int tap = 1; tap <= 3; tap++) {
            row(feed(home), 0).performClick();
            assertEquals(tap == 3, shadowOf(home).peekNextStartedActivity() == null);
            assertOpened(home, EntertainConvaViewPagerActivity.class, "ec001");
        }
    }

    @Test
    public void feedWithARefusedSessionAsksToLogIn() {
        // A refused token is stored under userData/user_token_key before the activity is built, so
        // the feed request goes out with it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("user_token_key", "expired").apply();
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "entertainment")).setup().get();
        Backend.waitFor("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please login first ", ShadowToast.getTextOfLatestToast());
        // No feed ever arrives, so the progress bar stays visible while the login screen is
        // opened.
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void shareWithTheServerGoneSaysSoAndKeepsTheCount() throws Exception {
        AppCompatActivity home = open();
        View row = row(feed(home), 1);
        TextView shares = row.findViewById(R.id.post_share_count);
        String before = shares.getText().toString();
        // With the server stopped before the tap, the share request fails. The count must stay as
        // it was, and no chooser is started.
        Backend.stop();
        row.findViewById(R.id.share_layout).performClick();
        Backend.waitFor("the message", () -> "Please check your internet connection!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, shares.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** HomeActivity showing the entertainment part, once its feed has arrived. */
    private static AppCompatActivity open() {
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "entertainment")).setup().get();
        // A non-null adapter on the feed is taken as the sign that the first page has arrived.
        Backend.waitFor("the feed", () -> feed(home).getAdapter() != null);
        return home;
    }

    private static RecyclerView feed(Activity home) {
        return home.findViewById(R.id.recyclerview);
    }

    private static Fragment page(AppCompatActivity home) {
        // Category pages are swapped into the fragment_layout3 container; this returns null until
        // one has been added.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout3);
    }

    /** The category page's list, once it shows the newest posts of the category. */
    private RecyclerView pageList(AppCompatActivity home, String category) throws Exception {
        // The expected rows are built from the server before waiting, so the wait compares against
        // a fixed list.
        List<String> expected = pageShows(storedIn(category, null, 10));
        // The checks run in order, so a page that is not yet added, or not yet inflated, makes the
        // condition false instead of throwing.
        Backend.waitFor("the page of " + category, () -> page(home) != null && page(home).getView() != null
                && page(home).getView().findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
        RecyclerView list = page(home).getView().findViewById(R.id.recyclerview);
        expect(list, expected);
        return list;
    }

    private static int indexOf(Context context, String category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (context.getString(CATEGORIES[i]).equals(category)) {
                return i;
            }
        }
        // A category string that matches none of CATEGORIES fails the test.
        throw new AssertionError("no page for " + category);
    }

    /** The row at this adapter position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll. Measuring and laying out at the list's own size
        // runs that pass at once, so the holder exists when it is looked up; without it,
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What a row shows: the post's text, or that it is an ad slot or the loading spinner. */
    private static String shown(View row) {
        // A spinner row has no txt_post either, so it must be checked first; otherwise it would
        // read as AD.
        if (row.findViewById(R.id.loadmore_progress) != null) {
            return SPINNER;
        }
        TextView text = row.findViewById(R.id.txt_post);
        return text == null ? AD : text.getText().toString();
    }

    private static List<String> feedRows(RecyclerView feed, int count) {
        List<String> rows = new ArrayList<>();
        // row() scrolls each position into view, so walking to the last row also reaches the
        // feed's end.
        for (int i = 0; i < count; i++) {
            rows.add(shown(row(feed, i)));
        }
        return rows;
    }

    /** The feed: every post in order, an ad at rows 4, 8, … before a post of another type than "entertainpost". */
    private static List<String> feedShows(List<PostResponse> posts) {
        List<String> rows = new ArrayList<>();
        for (PostResponse post : posts) {
            // rows.size() counts earlier ads too. After four titles the size is 4; if the fifth
            // post is not an "entertainpost", AD goes in at row 4. If it is one, no ad is added,
            // and the check can only pass again at size 8.
            if (rows.size() % 4 == 0 && rows.size() > 0 && !"entertainpost".equals(post.getType())) {
                rows.add(AD);
            }
            rows.add(post.getTitle());
        }
        return rows;
    }

    /** A category page: every post in order, an ad at rows 4, 8, … between them, then the loading spinner. */
    private static List<String> pageShows(List<PostResponse> posts) {
        List<String> rows = new ArrayList<>();
        for (PostResponse post : posts) {
            // Unlike the feed, ads go in whatever the type. Ten posts give titles at 0–3, AD at 4,
            // titles at 5–7, AD at 8, titles at 9–11, then the spinner: thirteen rows. An empty
            // list gives only the spinner.
            if (rows.size() % 4 == 0 && rows.size() > 0) {
                rows.add(AD);
            }
            rows.add(post.getTitle());
        }
        rows.add(SPINNER);
        return rows;
    }

    /** Waits until the page list, laid out, shows these rows. */
    private static void expect(RecyclerView list, List<String> rows) {
        Backend.waitFor("the rows " + rows, () -> {
            // Children do not match the adapter while updates are pending or a layout is
            // requested, so the condition stays false until the list has settled.
            if (list.hasPendingAdapterUpdates() || list.isLayoutRequested()) {
                return false;
            }
            List<String> now = new ArrayList<>();
            // Only attached children are read, that is, the rows laid out at that moment.
            for (int i = 0; i < list.getChildCount(); i++) {
                now.add(shown(list.getChildAt(i)));
            }
            return now.equals(rows);
        });
    }

    /** Scrolls a category page to its bottom and waits for the next page to be put in. */
    private static void scrollToBottom(View page, RecyclerView list) {
        // A one-element array lets the anonymous observer change a count the lambda below can
        // read.
        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0]++;
            }
        });
        NestedScrollView scroll = page.findViewById(R.id.category_nest_layout);
        // Content height minus viewport height is the largest scroll offset, the bottom of the
        // page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // Any insertion after the scroll is taken as the next page being put in.
        Backend.waitFor("the next page", () -> inserted[0] > 0);
    }

    private static List<String> searchRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title_search)).getText().toString());
        }
        return rows;
    }

    private static void assertOpened(Activity from, Class<?> screen, String postId) {
        // Opening can happen later from a callback, so the check waits for a recorded start.
        // getNextStartedActivity then removes it, so later checks see only later starts.
        Backend.waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(postId, intent.getStringExtra("postId"));
    }

    /**
     * Likes and unlikes, bookmarks and unbookmarks (tapping bookmarkView) and shares the row's
     * post, checking the row's numbers and the counts stored on the server after each step.
     */
    private void toggleAndShare(Activity home, View row, String id, int bookmarkView) throws Exception {
        // Every expected value below is relative to this one read, so the test does not depend on
        // the counts the server starts with.
        PostResponse before = stored(id);
        View like = row.findViewById(R.id.like_animation);
        TextView likes = row.findViewById(R.id.post_like_count);
        TextView bookmarks = row.findViewById(R.id.post_love_count);
        TextView shares = row.findViewById(R.id.post_share_count);

        // The first tap likes and the second unlikes; the row text, the selected state and the
        // stored count must each follow.
        like.performClick();
        shows(likes, before.getLikes() + 1);
        assertTrue(like.isSelected());
        // shows() has already waited for the row, so the stored count is read only after the row
        // updated.
        assertEquals(before.getLikes() + 1, stored(id).getLikes());
        like.performClick();
        shows(likes, before.getLikes());
        assertFalse(like.isSelected());
        assertEquals(before.getLikes(), stored(id).getLikes());

        // bookmarkView differs by row type; both taps must move the row count and the stored flag
        // and count together.
        row.findViewById(bookmarkView).performClick();
        shows(bookmarks, before.getBookmarks() + 1);
        assertTrue(stored(id).isBookmarked());
        assertEquals(before.getBookmarks() + 1, stored(id).getBookmarks());
        row.findViewById(bookmarkView).performClick();
        shows(bookmarks, before.getBookmarks());
        assertFalse(stored(id).isBookmarked());
        assertEquals(before.getBookmarks(), stored(id).getBookmarks());

        row.findViewById(R.id.share_layout).performClick();
        shows(shares, before.getShares() + 1);
        assertEquals(before.getShares() + 1, stored(id).getShares());
        // Sharing starts a chooser that wraps the send intent, which is read from EXTRA_INTENT.
        // Its text must be the post's description from the stub data file.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(description(id), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void shows(TextView count, int value) {
        // The row text must equal the decimal string of the value, for example "12" for 12.
        Backend.waitFor("the count " + value, () -> count.getText().toString().equals(String.valueOf(value)));
    }

    /** Every entertainment post on the server, newest first, with the signed-in user's flags. */
    private List<PostResponse> stored() throws Exception {
        // Fetched anew on each call, so the counts and flags are the server's at that moment. A
        // limit of 100 bounds the list.
        return ClientApi.getClientDev().create(ApiService.class).getEntertainMixedDatePost(token, 100).execute().body();
    }

    private PostResponse stored(String id) throws Exception {
        // Linear scan by id; an id that is not returned fails the test.
        for (PostResponse post : stored()) {
            if (post.get_id().equals(id)) {
                return post;
            }
        }
        throw new AssertionError("no post " + id);
    }

    /** The newest posts of a category (and subcategory, unless null) on the server. */
    private List<PostResponse> storedIn(String category, String subCategory, int limit) throws Exception {
        List<PostResponse> posts = new ArrayList<>();
        for (PostResponse post : stored()) {
            // The scan keeps stored() order and stops adding once limit posts match, so a limit of
            // 10 gives the ten newest matches.
            if (posts.size() < limit && post.getCategory().equals(category)
                    && (subCategory == null || post.getSubCategory().equals(subCategory))) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static String description(String id) throws Exception {
        // The file path is relative to the working directory, and it is read as UTF-8 so non-ASCII
        // descriptions compare equal to the shared text.
        try (FileReader data = new FileReader("stubs/stubserver/data.json", java.nio.charset.StandardCharsets.UTF_8)) {
            for (JsonElement post : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("posts")) {
                if (post.getAsJsonObject().get("_id").getAsString().equals(id)) {
                    return post.getAsJsonObject().get("description").getAsString();
                }
            }
        }
        throw new AssertionError("no post " + id);
    }

    private static void likeAs(String phone, String password, PostResponse post) throws Exception {
        LoginRequest login = new LoginRequest();
        login.setPhone(phone);
        login.setPassword(password);
        // A second account signs in and likes the post with its own token, so the like comes from
        // a user other than the one signed in to the app.
        String other = ApiClient.getPostServices().loginUser(login).execute().body().getToken();
        AddLikeRequest like = new AddLikeRequest();
        like.setPostId(post.get_id());
        assertTrue(ApiClient.getPostServicesDev().addLikeEntertainment(other, post.getType(), like).execute().isSuccessful());
    }

    /** Pulls to refresh, as the swipe gesture's end does. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // through it starts the same reload a finished swipe does, with no gesture to simulate.
        // This depends on that field name in the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    // ---------------------------------------------------------------- entertainment adapter mends

    @Test
    public void uploadImageBuildsAMultipartRequest() throws Exception {
        BookmarkRequest part = new BookmarkRequest();
        part.setPostId("ep001");
        // request() builds the OkHttp request without sending it, so the header and body can be
        // checked offline.
        okhttp3.Request request = ClientApi.getClientDev().create(ApiService.class).UploadImage(token, part).request();
        assertEquals(token, request.header("token"));
        assertEquals("multipart", request.body().contentType().type());
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        // The part written into the multipart body must be the JSON form of the BookmarkRequest.
        assertTrue(body.readUtf8().contains("{\"postId\":\"ep001\"}"));
    }

    /** The love row of a quote bookmarked when shown takes the bookmark off, then puts it back. */
    @Test
    public void loveRowOfAPostBookmarkedWhenShownTogglesOffAndOn() throws Exception {
        BookmarkRequest bookmark = new BookmarkRequest();
        bookmark.setPostId("ec002");
        // Bookmarking through the API before the activity opens makes the row bind as already
        // bookmarked, so the first tap must lower the count.
        assertTrue(ApiClient.getPostServicesDev().BookmarkAdd(token, "entertainconvpost", bookmark).execute().isSuccessful());
        PostResponse before = stored("ec002");
        assertTrue(before.isBookmarked());
        AppCompatActivity home = open();
        home.findViewById(R.id.fragment_quote).performClick();
        View row = row(pageList(home, home.getString(R.string.ukti)), 1);
        TextView bookmarks = row.findViewById(R.id.post_love_count);

        row.findViewById(R.id.love_layout).performClick();
        shows(bookmarks, before.getBookmarks() - 1);
        assertFalse(stored("ec002").isBookmarked());
        row.findViewById(R.id.love_layout).performClick();
        shows(bookmarks, before.getBookmarks());
        assertTrue(stored("ec002").isBookmarked());
    }

    /**
     * Rows of both category adapters: a new post shows the new badge, an old one bound into the same
     * row shows none, and a date without milliseconds binds with an empty time.
     */
    @Test
    public void categoryRowsClearTheBadgeAndBindADateWithoutMilliseconds() {
        AppCompatActivity activity = themed();
        // The current time in the same ISO pattern, in UTC, gives a first post that must read
        // "just now".
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ENGLISH);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // Three dates: now with milliseconds, a fixed past time with milliseconds, and the same
        // past time without them.
        String[] dates = {iso.format(new java.util.Date()), "2025-06-30T20:59:59.877Z", "2025-06-30T20:59:59Z"};

        EntertainPostAdapter posts = new EntertainPostAdapter(activity);
        posts.setData(made(dates), null);
        EntertainConvPostAdapter quotes = new EntertainConvPostAdapter(activity);
        quotes.setData(made(dates), null);
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : java.util.Arrays.<RecyclerView.Adapter<RecyclerView.ViewHolder>>asList(posts, quotes)) {
            // Each holder is created under a bare FrameLayout and bound directly, with no
            // RecyclerView. Binding several positions into one holder shows whether state left by
            // an earlier bind is cleared.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), adapter.getItemViewType(0));
            android.widget.ImageView badge = holder.itemView.findViewById(R.id.img_new_check);
            TextView time = holder.itemView.findViewById(R.id.post_time);
            adapter.onBindViewHolder(holder, 0);
            assertEquals("just now", time.getText().toString());
            assertTrue(badge.getDrawable() != null);
            // The past post is bound into the same holder that just showed the badge, so the badge
            // must be cleared.
            adapter.onBindViewHolder(holder, 1);
            assertNull(badge.getDrawable());
            adapter.onBindViewHolder(holder, 2);
            // A date without milliseconds does not match the pattern, and the time must then be
            // empty instead of the bind failing.
            assertEquals("", time.getText().toString());
        }
    }

    /**
     * The conversation pager: unliking and unbookmarking a page liked and bookmarked when bound
     * lowers its counts, copy takes that page's own text (nothing before it arrived), and a late
     * answer for a page the holder no longer shows is dropped.
     */
    @Test
    public void conversationPagerCountsCopiesAndDropsLateAnswers() throws Exception {
        AddLikeRequest like = new AddLikeRequest();
        like.setPostId("ec001");
        // Liking and bookmarking ec001 first makes the page bind as liked and bookmarked. first is
        // read after both, so its counts include them.
        assertTrue(ApiClient.getPostServicesDev().addLikeEntertainment(token, "entertainconvpost", like).execute().isSuccessful());
        BookmarkRequest bookmark = new BookmarkRequest();
        bookmark.setPostId("ec001");
        assertTrue(ApiClient.getPostServicesDev().BookmarkAdd(token, "entertainconvpost", bookmark).execute().isSuccessful());
        PostResponse first = stored("ec001");
        String text = description("ec001");
        List<PostResponse> pages = new ArrayList<>();
        pages.add(first);
        pages.add(stored("ec002"));
        pages.add(stored("ec003"));

        AppCompatActivity activity = themed();
        // A strip showing one page at a time, whose holders go straight back to the pool.
        RecyclerView pager = new RecyclerView(activity);
        androidx.recyclerview.widget.LinearLayoutManager layout = new androidx.recyclerview.widget.LinearLayoutManager(activity);
        layout.setItemPrefetchEnabled(false);
        pager.setLayoutManager(layout);
        pager.setItemViewCacheSize(0);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        frame.addView(pager, new android.widget.FrameLayout.LayoutParams(1080, 50));
        activity.setContentView(frame);
        EntertainConvaViewPagerAdapter adapter = new EntertainConvaViewPagerAdapter(activity);
        adapter.setData(pages, token);
        pager.setAdapter(adapter);
        View page = page(pager, 0).itemView;
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        page.findViewById(R.id.copy_layout).performClick();
        // Before the description has arrived, copying puts an empty string on the clipboard.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView description = page.findViewById(R.id.postText);
        // The page's text arrives from its own request after binding, so the test waits for it
        // before copying again.
        Backend.waitFor("the description", () -> text.equals(description.getText().toString()));
        page.findViewById(R.id.copy_layout).performClick();
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each pair of taps must lower the count by one and then restore it, starting from the
        // liked and bookmarked state.
        page.findViewById(R.id.like_animation).performClick();
        shows(page.findViewById(R.id.post_like_count), first.getLikes() - 1);
        page.findViewById(R.id.like_animation).performClick();
        shows(page.findViewById(R.id.post_like_count), first.getLikes());
        page.findViewById(R.id.love_animation).performClick();
        shows(page.findViewById(R.id.post_love_count), first.getBookmarks() - 1);
        page.findViewById(R.id.love_animation).performClick();
        shows(page.findViewById(R.id.post_love_count), first.getBookmarks());

        // The first page's holder, back from the pool, asks for ec001 again; that answer is
        // waiting when the holder has been recycled into the third page, whose own request
        // fails with the server gone.
        page(pager, 1);
        // Backend.settle() gives pending answers a chance to arrive before the next step.
        Backend.settle();
        RecyclerView.ViewHolder holder = page(pager, 0);
        Thread.sleep(1000);
        Backend.stop();
        page(pager, 1);
        // The same holder object at position 2 shows it was recycled from position 0 into the
        // third page.
        assertEquals(holder, page(pager, 2));
        Backend.settle();
        // description belongs to that reused holder. It stays empty only if the late ec001 answer
        // was dropped and the ec003 request failed.
        assertEquals("", description.getText().toString());
    }

    /** The holder of this position, once scrolled to and laid out. */
    private static RecyclerView.ViewHolder page(RecyclerView pager, int position) {
        pager.scrollToPosition(position);
        // The fixed 1080 by 50 size matches the frame the pager was added to, so exactly one row
        // fits.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 50);
        return pager.findViewHolderForAdapterPosition(position);
    }

    private static AppCompatActivity themed() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so it is in place when setup runs the
        // activity through its start.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Posts of the status category, one for each date. */
    private static List<PostResponse> made(String[] dates) {
        List<PostResponse> posts = new ArrayList<>();
        for (int i = 0; i < dates.length; i++) {
            // Every post gets type "entertainpost", category "c", subCategory "s" and the same
            // image. Only the id "m"+i, the title "t"+i and the date change with i.
            posts.add(new com.google.gson.Gson().fromJson("{\"_id\":\"m" + i + "\",\"type\":\"entertainpost\",\"title\":\"t" + i
                    + "\",\"category\":\"c\",\"subCategory\":\"s\",\"image\":\"img/x.png\",\"date\":\"" + dates[i] + "\"}", PostResponse.class));
        }
        return posts;
    }

    // ---------------------------------------------------------------- frag-feeds mends

    private static final String FEED_NEXT = "/entertain/mixed/get/posts/date/20";

    /** Scrolls the feed back to its top and down to its end, which asks for the next page. */
    private static void feedToEnd(RecyclerView feed) {
        // Going back to row 0 first means each call reaches the end again from the top.
        row(feed, 0);
        row(feed, feed.getAdapter().getItemCount() - 1);
    }

    @Test
    public void feedRowsShowDatesWithoutMillisecondsAndBindDatesThatDoNotParse() throws Exception {
        Front front = Front.start();
        try {
            // Removes the milliseconds from every time in the answers, so hh:mm:ss.SSSZ becomes
            // hh:mm:ss Z-suffixed without the fraction.
            front.rewrite = body -> body.replaceAll("(\\d{2}:\\d{2}:\\d{2})\\.\\d{3}Z", "$1Z");
            AppCompatActivity home = open();
            RecyclerView feed = feed(home);
            // Row 0 is a conversation post, row 1 a post.
            for (int position : new int[]{0, 1}) {
                String time = ((TextView) row(feed, position).findViewById(R.id.post_time)).getText().toString();
                // The stub posts are days old, so both row types must still parse the shorter form
                // into a "days ago" time.
                assertTrue(time, time.endsWith("days ago"));
            }

            // Every date is replaced with a word that is not a date, so the reload binds dates
            // that cannot be parsed.
            front.rewrite = body -> body.replaceAll("\"date\":\"[^\"]*\"", "\"date\":\"soon\"");
            pull(home.findViewById(R.id.lay_swipe_refresh));
            // One first-page request came from open() and the second from the pull, so a count of
            // two means the reload was asked for.
            Backend.waitFor("the reload", () -> front.asked("/entertain/mixed/get/posts/date/10") == 2);
            Backend.settle();
            assertEquals(feedShows(stored().subList(0, 10)).size(), feed.getAdapter().getItemCount());
            // Binding rows with unparseable dates must not throw, and the row count must stay the
            // same.
            row(feed, 0);
            row(feed, 1);
        } finally {
            front.stop();
        }
    }

    @Test
    public void aFeedPageThatFailsIsAskedForAgain() throws Exception {
        Front front = Front.start();
        try {
            AppCompatActivity home = open();
            RecyclerView feed = feed(home);
            // Only the next-page request is refused, so the first page stays and the error reaches
            // a toast.
            front.refuse = FEED_NEXT::equals;
            feedToEnd(feed);
            Backend.waitFor("the error", () -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));

            // A status of 0 makes a different kind of failure, one that the feed reports as "Data
            // request failed".
            front.status = 0;
            feedToEnd(feed);
            Backend.waitFor("the failure", () -> "Data request failed".equals(ShadowToast.getTextOfLatestToast()));

            // Once nothing is refused, reaching the end again must load the next page normally.
            front.refuse = path -> false;
            feedToEnd(feed);
            List<String> more = feedShows(stored().subList(0, 20));
            Backend.waitFor("the next page", () -> feed.getAdapter().getItemCount() == more.size());
            assertEquals(more, feedRows(feed, more.size()));
        } finally {
            front.stop();
        }
    }

    @Test
    public void aRefusedSessionAnsweredAfterTheFeedIsGoneOpensNothing() throws Exception {
        Front front = Front.start();
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                    new Intent().putExtra("info", "entertainment")).setup();
            HomeActivity home = controller.get();
            Backend.waitFor("the feed", () -> feed(home).getAdapter() != null);
            // Feed requests are answered 401 after a 300 ms delay. That gives time to destroy the
            // activity before the refusal comes back.
            front.status = 401;
            front.delay = 300;
            front.refuse = path -> path.startsWith("/entertain/mixed/get/posts/date/");
            pull(home.findViewById(R.id.lay_swipe_refresh));
            // The activity is gone before the answer arrives, so the refusal must start no login
            // screen.
            controller.pause().stop().destroy();
            Backend.waitFor("the refusal", () -> front.refused == 1);
            Backend.settle();
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            front.stop();
        }
    }

    @Test
    public void theLoveAreaTogglesFromTheShownBookmark() throws Exception {
        ApiService api = ClientApi.getClientDev().create(ApiService.class);
        for (String[] post : new String[][]{{"entertainpost", "ep001"}, {"entertainconvpost", "ec001"}}) {
            AddLikeRequest request = new AddLikeRequest();
            request.setPostId(post[1]);
            // Both posts are bookmarked before the feed opens, so each row binds as bookmarked and
            // the first tap on love_layout must remove the bookmark.
            assertTrue(api.BookmarkAdd(token, post[0], request).execute().isSuccessful());
        }
        AppCompatActivity home = open();
        // Row 1 is the post ep001, row 0 the conversation post ec001; both start bookmarked.
        for (Object[] at : new Object[][]{{1, "ep001"}, {0, "ec001"}}) {
            View row = row(feed(home), (Integer) at[0]);
            String id = (String) at[1];
            PostResponse before = stored(id);
            assertTrue(before.isBookmarked());
            TextView bookmarks = row.findViewById(R.id.post_love_count);
            row.findViewById(R.id.love_layout).performClick();
            shows(bookmarks, before.getBookmarks() - 1);
            assertFalse(stored(id).isBookmarked());
            row.findViewById(R.id.love_layout).performClick();
            shows(bookmarks, before.getBookmarks());
            assertTrue(stored(id).isBookmarked());
            // The second tap must put the bookmark back with the count exactly as before.
            assertEquals(before.getBookmarks(), stored(id).getBookmarks());
        }
    }

    @Test
    public void smallWritePagesAskOnceAtATimeAndSurviveRefusedAnswers() throws Exception {
        Front front = Front.start();
        try {
            AppCompatActivity home = open();
            String category = home.getString(R.string.small_write);
            home.findViewById(R.id.fragment_small_write).performClick();
            RecyclerView list = pageList(home, category);
            View page = page(home).getView();
            NestedScrollView scroll = page.findViewById(R.id.category_nest_layout);

            // Reaching the bottom twice while the next page is on its way asks for it once.
            String next = "/entertain/convpost/filter/category/" + category + "/0/20";
            int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
            // Bottom, top, then bottom again, with no wait between them. The page is reached twice
            // while its next page is still on the way, and only one request may go out.
            scroll.scrollTo(0, bottom);
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, bottom);
            Backend.waitFor("the next page", () -> front.asked(next) == 1);
            Backend.settle();
            // After pending work settles the count is still one, so the second reach added no
            // request.
            assertEquals(1, front.asked(next));

            // A refused first page of a subcategory leaves the list empty.
            RecyclerView strip = page.findViewById(R.id.recyclerview_subCategory);
            Backend.waitFor("the subcategories", () -> strip.getChildCount() > 1);
            String sub = ((TextView) strip.getChildAt(1).findViewById(R.id.txt_subcategory)).getText().toString();
            String subFirst = "/entertain/convpost/filter/subcategory/" + sub + "/0/10";
            String subNext = "/entertain/convpost/filter/subcategory/" + sub + "/0/20";
            // Both the first and the next page of the subcategory are refused, so tapping it gets
            // no rows at all.
            front.refuse = path -> path.equals(subFirst) || path.equals(subNext);
            strip.getChildAt(1).performClick();
            Backend.waitFor("the refusal", () -> front.refused == 1);
            Backend.settle();
            // An empty expected list means not even the spinner row is shown.
            expect(list, new ArrayList<>());

            // A refused next page of a subcategory leaves its rows and can be asked for again.
            front.refuse = subNext::equals;
            strip.getChildAt(1).performClick();
            expect(list, pageShows(storedIn(category, sub, 10)));
            scrollToEnd(scroll);
            // refused counts across the test, so two means the next-page refusal has happened.
            Backend.waitFor("the refusal", () -> front.refused == 2);
            Backend.settle();
            // The refused next page leaves the first ten posts and the spinner in place.
            expect(list, pageShows(storedIn(category, sub, 10)));
            front.refuse = path -> false;
            scroll.scrollTo(0, 0);
            scrollToEnd(scroll);
            expect(list, pageShows(storedIn(category, sub, 20)));
            // The next page was asked for twice, once refused and once answered.
            assertEquals(2, front.asked(subNext));
        } finally {
            front.stop();
        }
    }

    private static void scrollToEnd(NestedScrollView scroll) {
        // Scrolls to content height minus viewport height, the bottom of the page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- ad rows mends

    /**
     * The feed shows each of its newest posts once, in order, with ad rows only between them at 4
     * and 8, on the first page and after the next page is put in.
     */
    @Test
    public void feedShowsEveryPostOnceWithAdRowsBetween() throws Exception {
        AppCompatActivity home = open();
        RecyclerView feed = feed(home);
        List<PostResponse> newest = stored();
        // The check runs once on the first page of ten posts and again after the next page brings
        // the total to twenty.
        for (int count : new int[]{10, 20}) {
            List<String> titles = new ArrayList<>();
            for (PostResponse post : newest.subList(0, count)) {
                titles.add(post.getTitle());
            }
            if (count == 20) {
                // Reaching the last row asks for the next page; the wait ends once the feed holds
                // more than twenty rows.
                row(feed, feed.getAdapter().getItemCount() - 1);
                Backend.waitFor("the next page", () -> feed.getAdapter().getItemCount() > 20);
            }
            List<String> rows = feedRows(feed, feed.getAdapter().getItemCount());
            for (int i = 0; i < rows.size(); i++) {
                // An ad may appear only at a row index that is a positive multiple of 4.
                assertTrue("row " + i, !AD.equals(rows.get(i)) || (i % 4 == 0 && i > 0));
            }
            assertEquals(AD, rows.get(4));
            assertEquals(AD, rows.get(8));
            // With the ads removed, the rows must be exactly the newest titles in order, so each
            // post is shown once.
            rows.removeIf(AD::equals);
            assertEquals(titles, rows);
        }
    }
}
