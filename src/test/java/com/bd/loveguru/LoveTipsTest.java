/*
 * Robolectric tests that build the app's home, subcategory and pager activities, tap their views,
 * and compare what they show and send with the stub server's data, which is read back directly
 * through the app's own ApiService. Each test starts the stub server and signs in before it runs,
 * so the token and base URL are in place, and stops the server afterwards. Several tests stop the
 * server partway through to check that the screens cope without it. Waiting goes through
 * Backend.waitFor with a condition, so assertions run only after the asynchronous answers are
 * handled. Tests of paging and refusals put a Front proxy between the app and the stub server; it
 * records each path asked for and can refuse, break off or hold answers.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.LoveTipsConvaViewPagerActivity;
import com.bd.loveguru.Activity.LoveTipsPostViewPagerActivity;
import com.bd.loveguru.Activity.LoveTipsSubCategoryActivity;
import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.adapter.LoveTipsConvaViewPagerAdapter;
import com.bd.loveguru.adapter.LoveTipsPostViewPagerAdapter;
import com.bd.loveguru.adapter.SimplePostAdapter;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragment.CategoryDialogueFragment;
import com.bd.loveguru.fragment.CategoryForamFragment;
import com.bd.loveguru.fragment.CategoryMessageFragment;
import com.bd.loveguru.fragment.CategoryPraiseFragment;
import com.bd.loveguru.fragment.CategoryReplyFragment;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.bd.loveguru.model.ContentConva;
import com.bd.loveguru.model.ContentPost;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.utils.PostUploadTime;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Love tips: the home page's five category pages, the subcategory list screen and the two post
 * pagers, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveTipsTest {

    /**
     * Category and subcategory names as the stub data spells them; a row's title is a subcategory
     * name, a space, then a category name.
     */
    private static final String MESSAGE = "মেসেজ";
    private static final String ROMANTIC = "রোমান্টিক";

    /**
     * Session token from the sign-in in setUp, sent with the direct API reads that check what the
     * server holds.
     */
    private String token;
    /**
     * ApiService built on the app's own client, used to read posts past the screens so their
     * values can be compared with what is shown.
     */
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        // The stub server must be up before signIn, and the token and every later request depend
        // on it.
        Backend.start();
        token = Backend.signIn().getToken();
        api = ClientApi.getClientDev().create(ApiService.class);
        // Ad intervals are static Common fields shared by every test in the process, so each test
        // sets them again before any screen reads them.
        Common.SIMPLEADS = 4;
        Common.CONVAADS = 3;
        Common.CONTENTADS = 4;
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that stopped the server partway through.
        Backend.stop();
    }

    // ---------------------------------------------------------------- helpers

    private ContentPost stored(String id) throws Exception {
        // Reads a post as the server holds it at this moment; tests take a copy before a tap and
        // compare its counts afterwards.
        return api.viewPost(token, id).execute().body().getContent();
    }

    /**
     * The same read for conversation posts, whose content also carries the replies.
     */
    private ContentConva storedConva(String id) throws Exception {
        return api.viewConvPost(token, id).execute().body().getContent();
    }

    /**
     * Assumes the view with this id is a TextView; if no view has the id, getText throws a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AppCompatActivity home() {
        // The info extra picks the home variant; "home" opens with the message page in
        // home_container. Waiting for ten post rows means the first list answer has been bound.
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "home")).setup().get();
        // মেসেজ has 12 posts, of which the first 10 come; ad rows come between them at 4 and 8.
        rows(home, 10);
        return home;
    }

    private static View page(AppCompatActivity home) {
        // Looked up fresh on each call, because tapping a tab replaces the fragment and its views.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container).getView();
    }

    /** The post rows shown by the category page. */
    private static List<View> rows(AppCompatActivity home) {
        // getChildCount covers only the children attached to the RecyclerView, and only children
        // holding txt_post count, so ad rows are left out.
        List<View> rows = new ArrayList<>();
        RecyclerView list = page(home).findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.txt_post) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<View> rows(AppCompatActivity home, int count) {
        // The condition is exact: more rows than count never satisfy it.
        Backend.waitFor(count + " rows", () -> rows(home).size() == count);
        return rows(home);
    }

    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            titles.add(text(row, R.id.post_title));
        }
        return titles;
    }

    /** The "subcategory category" titles of every post row of a list, scrolling through it. */
    private static List<String> listTitles(RecyclerView list) {
        // Goes by adapter position rather than attached children, so rows outside the screen are
        // covered too.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and the main looper idled for 20 ms, so its
            // holder is bound before it is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Ad rows have no post_title and are skipped, so the result holds post rows only.
            if (row.findViewById(R.id.post_title) != null) {
                titles.add(text(row, R.id.post_title));
            }
        }
        return titles;
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // Waits until an intent is queued, then takes it off the queue, so a later call sees only
        // newer starts.
        Backend.waitFor(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String sharedText(Activity activity) {
        // Same pattern for the share chooser, which is checked by its action.
        Backend.waitFor("the share chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the shared text is that inner
        // intent's EXTRA_TEXT.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void waitForText(View view, int id, String expected) {
        // Only an exact match of the whole text ends the wait, so counts passing through other
        // values are allowed.
        Backend.waitFor("text " + expected, () -> expected.equals(text(view, id)));
    }

    private static <T extends AppCompatActivity> T pager(Class<T> type, Intent intent) {
        T pager = Robolectric.buildActivity(type, intent).setup().get();
        // gif1 is the pager's loading view; once it is GONE, the first list answer or its failure
        // has been handled.
        Backend.waitFor("the loading view to go", () -> pager.findViewById(R.id.gif1).getVisibility() == View.GONE);
        return pager;
    }

    /** The shown page of a pager. */
    private static View shown(ViewPager2 pager) {
        // A ViewPager2's first child is the RecyclerView holding its pages, and the current page's
        // holder exists only after that RecyclerView has laid it out, hence the wait.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        Backend.waitFor("page " + pager.getCurrentItem(), () -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    /** Drags the pager one page on, as a finger does. */
    private static void swipe(ViewPager2 pager) {
        // Ten drags of a tenth of the width each move the pages one full width to the left; on a
        // 1080-pixel pager each step is -108 pixels. The looper is idled between steps so the drag
        // runs over time, as a gesture would.
        int target = pager.getCurrentItem() + 1;
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 10f);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        pager.endFakeDrag();
        // Both the new item and the idle scroll state are waited for, so the settle animation has
        // ended before the next page is read.
        Backend.waitFor("page " + target, () -> pager.getCurrentItem() == target && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
    }

    private static String postId(ViewPager2 pager, int position) {
        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        // Post pagers and conversation pagers use different adapters; any other adapter fails the
        // cast.
        return adapter instanceof LoveTipsPostViewPagerAdapter
                ? ((LoveTipsPostViewPagerAdapter) adapter).getItem(position).get_id()
                : ((LoveTipsConvaViewPagerAdapter) adapter).getItem(position).get_id();
    }

    // ---------------------------------------------------------------- home page

    @Test
    public void homeShowsTheFirstCategoryAndEachNameItsCategory() {
        AppCompatActivity home = home();
        // tabs and pages are parallel arrays: tab i must show a fragment of class pages[i].
        int[] tabs = {R.id.tab_message, R.id.tab_foram, R.id.tab_praise, R.id.tab_reply, R.id.tab_dialogue};
        Class<?>[] pages = {CategoryMessageFragment.class, CategoryForamFragment.class, CategoryPraiseFragment.class,
                CategoryReplyFragment.class, CategoryDialogueFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // The first page is already open from home(), so only the other tabs are tapped.
            if (i > 0) {
                home.findViewById(tabs[i]).performClick();
            }
            Backend.settle();
            assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.home_container).getClass());
            String name = text(home.findViewById(R.id.home_tabs), tabs[i]);
            // The message page keeps the ten rows from home(), and each other page is expected to
            // show five; every title must end with a space and the tab's label.
            for (String title : titles(rows(home, i == 0 ? 10 : 5))) {
                assertTrue(title, title.endsWith(" " + name));
            }
        }
    }

    @Test
    public void subcategoryStripFiltersAndHomeLabelScrollAndRefreshGoBack() throws Exception {
        AppCompatActivity home = home();
        RecyclerView strip = page(home).findViewById(R.id.recyclerview_subCategory);
        // The message category's strip holds three subcategories in server order.
        Backend.waitFor("the strip", () -> strip.getChildCount() == 3);
        assertEquals(Arrays.asList(ROMANTIC, "শুভ সকাল", "শুভ রাত্রি"), Backend.texts(strip));

        // Picking the second subcategory shows its three posts and turns the home label black.
        strip.getChildAt(1).findViewById(R.id.row_layout).performClick();
        assertEquals(Arrays.asList("শুভ সকাল " + MESSAGE, "শুভ সকাল " + MESSAGE, "শুভ সকাল " + MESSAGE), titles(rows(home, 3)));
        assertEquals(home.getColor(R.color.black), ((TextView) page(home).findViewById(R.id.tv_home)).getCurrentTextColor());

        // Tapping the home label brings back the category's first ten and gives the label its
        // colorChatRight color again.
        page(home).findViewById(R.id.tv_home).performClick();
        rows(home, 10);
        assertEquals(home.getColor(R.color.colorChatRight), ((TextView) page(home).findViewById(R.id.tv_home)).getCurrentTextColor());

        // Scrolling to the bottom asks for 20 and gets all 12, with ad rows between them.
        NestedScrollView scroll = page(home).findViewById(R.id.category_nest_layout);
        // Scrolls to the bottom, content height minus view height: with content 3000 high in a
        // 1000-high view, y is 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        rows(home, 12);

        // The first subcategory, ROMANTIC, has six posts.
        strip.getChildAt(0).findViewById(R.id.row_layout).performClick();
        rows(home, 6);
        SwipeRefreshLayout swipe = page(home).findViewById(R.id.lay_swipe_refresh);
        // The refresh listener is a private field of SwipeRefreshLayout; it is read by reflection
        // and called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Refresh returns to the category's first ten, and the spinner must be off afterwards.
        rows(home, 10);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void feedRowLikeBookmarkAndShareReachTheServer() throws Exception {
        AppCompatActivity home = home();
        // Row 2 is adapter item 2, because the first ad row sits at position 4, after it.
        View row = rows(home).get(2);
        String id = ((SimplePostAdapter) ((RecyclerView) page(home).findViewById(R.id.recyclerview)).getAdapter()).getItem(2).get_id();
        ContentPost before = stored(id);
        // The post must start neither liked nor bookmarked, or the +1 checks below would run the
        // wrong way.
        assertFalse(before.getIsLiked() || before.getIsBookmarked());
        assertEquals(String.valueOf(before.getLikes()), text(row, R.id.post_like_count));

        // Each tap toggles: the first like adds one on screen and on the server, and the second
        // takes it back.
        row.findViewById(R.id.like_animation).performClick();
        waitForText(row, R.id.post_like_count, String.valueOf(before.getLikes() + 1));
        assertTrue(stored(id).getIsLiked());
        assertEquals(before.getLikes() + 1, stored(id).getLikes());
        row.findViewById(R.id.like_animation).performClick();
        waitForText(row, R.id.post_like_count, String.valueOf(before.getLikes()));
        assertEquals(before.getLikes(), stored(id).getLikes());

        // love_animation and love_layout both toggle the bookmark; the second tap goes through the
        // layout.
        row.findViewById(R.id.love_animation).performClick();
        waitForText(row, R.id.post_love_count, String.valueOf(before.getBookmarks() + 1));
        assertTrue(stored(id).getIsBookmarked());
        row.findViewById(R.id.love_layout).performClick();
        waitForText(row, R.id.post_love_count, String.valueOf(before.getBookmarks()));
        assertFalse(stored(id).getIsBookmarked());
        assertEquals(before.getBookmarks(), stored(id).getBookmarks());

        // Sharing opens a chooser with the description and raises the share count by one in the
        // row and on the server.
        row.findViewById(R.id.share_layout).performClick();
        assertEquals(before.getDescription(), sharedText(home));
        assertEquals(String.valueOf(before.getShares() + 1), text(row, R.id.post_share_count));
        assertEquals(before.getShares() + 1, stored(id).getShares());
    }

    @Test
    public void feedRowOpensItsPostScreen() {
        AppCompatActivity home = home();
        RecyclerView list = page(home).findViewById(R.id.recyclerview);
        // The first row of the message page opens CategoryViewActivity with the post's id and the
        // category name as extras.
        rows(home).get(0).performClick();
        Intent post = started(home, CategoryViewActivity.class);
        assertEquals(((SimplePostAdapter) list.getAdapter()).getItem(0).get_id(), post.getStringExtra("postId"));
        assertEquals(MESSAGE, post.getStringExtra("category"));

        // The praise page brings a new list, so the wait is for a RecyclerView other than the old
        // one.
        home.findViewById(R.id.tab_praise).performClick();
        Backend.waitFor("the praise page", () -> page(home).findViewById(R.id.recyclerview) != list);
        rows(home, 5).get(0).performClick();
        // Rows of the praise page open DialogueViewActivity instead.
        Intent dialogue = started(home, DialogueViewActivity.class);
        RecyclerView praise = page(home).findViewById(R.id.recyclerview);
        assertEquals(((SimplePostAdapter) praise.getAdapter()).getItem(0).get_id(), dialogue.getStringExtra("postId"));
    }

    @Test
    public void everyFourthPostOpensOnlyAfterTheAdTurn() {
        AppCompatActivity home = home();
        View row = rows(home).get(0);
        // The first three taps start the post screen at once; getNextStartedActivity also takes
        // each intent off the queue.
        for (int i = 0; i < 3; i++) {
            row.performClick();
            assertNotNull("tap " + (i + 1) + " opens at once", shadowOf(home).getNextStartedActivity());
        }
        // The fourth tap starts nothing at once, but the screen for p001 is started later.
        row.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("p001", started(home, CategoryViewActivity.class).getStringExtra("postId"));
        // Once all queued work has run there is no second start, so the fourth tap opens the post
        // exactly once.
        Backend.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void feedShareWithoutTheServerSaysSo() {
        AppCompatActivity home = home();
        View row = rows(home).get(0);
        String shares = text(row, R.id.post_share_count);
        // With the server gone the share must fail with a toast, no chooser and an unchanged
        // count.
        Backend.stop();
        row.findViewById(R.id.share_layout).performClick();
        Backend.waitFor("the message", () -> "Please check your internet connection!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(shares, text(row, R.id.post_share_count));
    }

    // ---------------------------------------------------------------- subcategory screen

    @Test
    public void subcategoryScreenListsThePostsOfEachType() {
        // Each case is type, category, subcategory and expected post count.
        String[][] cases = {
                {"post", MESSAGE, ROMANTIC, "6"}, // 6 posts, an ad row between the fourth and fifth
                {"convpost", "প্রশংসা", "রূপের প্রশংসা", "3"},
                {"entertainpost", "স্ট্যাটাস", "মন খারাপ", "3"},
                {"entertainconvpost", "উক্তি", "বন্ধুত্ব", "3"}};
        for (String[] c : cases) {
            // The screen reads what to load from Common's static fields, so they are set before it
            // is built.
            Common.TYPE = c[0];
            Common.CATEGORY_NAME = c[1];
            Common.SUB_CATEGORY_NAME = c[2];
            LoveTipsSubCategoryActivity screen = Robolectric.buildActivity(LoveTipsSubCategoryActivity.class).setup().get();
            // The screen has loaded once its progressbar is GONE.
            Backend.waitFor(c[0], () -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            Backend.settle();
            assertEquals(c[2] + " " + c[1], screen.getSupportActionBar().getTitle());
            List<String> titles = listTitles(screen.findViewById(R.id.recyclerview));
            // Only post rows are counted, so for post the six posts are expected although an ad
            // row sits among them.
            assertEquals(c[0], Integer.parseInt(c[3]), titles.size());
            for (String title : titles) {
                assertEquals(c[0], c[2] + " " + c[1], title);
            }
        }
    }

    @Test
    public void subcategoryScreenRefusedByTheServerStaysEmpty() {
        // The stored token is replaced by "expired" in the app's preferences, and every list
        // request then carries it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit()
                .putString("user_token_key", "expired").apply();
        for (String type : new String[]{"post", "convpost", "entertainpost", "entertainconvpost"}) {
            Common.TYPE = type;
            Common.CATEGORY_NAME = "প্রশংসা";
            Common.SUB_CATEGORY_NAME = "রূপের প্রশংসা";
            LoveTipsSubCategoryActivity screen = Robolectric.buildActivity(LoveTipsSubCategoryActivity.class).setup().get();
            Backend.settle();
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            // For each of the four types the list stays empty and the progressbar ends up hidden.
            assertEquals(type, 0, list.getAdapter().getItemCount());
            assertEquals(type, View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
        }
    }

    // ---------------------------------------------------------------- pagers

    @Test
    public void postPagerShowsTheSubcategoryFromPositionAndLoadsMoreAtTheEnd() throws Exception {
        // Subcategory path at position 1, with count 3 as the first batch size.
        Intent intent = new Intent().putExtra("subcategory", ROMANTIC).putExtra("position", 1).putExtra("count", 3);
        ViewPager2 pager = pager(LoveTipsPostViewPagerActivity.class, intent).findViewById(R.id.viewPager);
        // count decides how many posts are loaded first: three.
        assertEquals(3, pager.getAdapter().getItemCount());
        Backend.waitFor("position 1", () -> pager.getCurrentItem() == 1);
        assertEquals("p002", postId(pager, 1));
        View page = shown(pager);
        waitForText(page, R.id.postText, stored("p002").getDescription());
        assertEquals(ROMANTIC + " " + MESSAGE, text(page, R.id.txt_subcategoryname));

        // The last loaded page asks for 10 more than the pager was opened with.
        swipe(pager);
        // Reaching position 2, the last loaded, asks for 3 + 10 = 13; the subcategory has six, so
        // the adapter grows to six.
        Backend.waitFor("more posts", () -> pager.getAdapter().getItemCount() == 6);
        swipe(pager);
        // Position 3 then holds p004, the first of the added posts.
        assertEquals("p004", postId(pager, 3));
        waitForText(shown(pager), R.id.postText, stored("p004").getDescription());
    }

    @Test
    public void postPagerCategoryPathStartsAtPosition() throws Exception {
        // Category path opened at position 2 with no count.
        Intent intent = new Intent().putExtra("category", MESSAGE).putExtra("cat", true).putExtra("position", 2);
        ViewPager2 pager = pager(LoveTipsPostViewPagerActivity.class, intent).findViewById(R.id.viewPager);
        // It starts on item 0, where the loaded list begins with the third post, p003, instead of
        // scrolling to index 2.
        assertEquals(0, pager.getCurrentItem());
        waitForText(shown(pager), R.id.postText, stored("p003").getDescription());
        swipe(pager);
        waitForText(shown(pager), R.id.postText, stored("p004").getDescription());
    }

    @Test
    public void postPagerPageActionsWork() throws Exception {
        // Position 3 of up to ten posts is p004.
        AppCompatActivity activity = pager(LoveTipsPostViewPagerActivity.class,
                new Intent().putExtra("subcategory", ROMANTIC).putExtra("position", 3).putExtra("count", 10));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        Backend.waitFor("position 3", () -> pager.getCurrentItem() == 3);
        View page = shown(pager);
        ContentPost before = stored("p004");
        waitForText(page, R.id.postText, before.getDescription());

        // Like and bookmark each add one on the page and on the server.
        page.findViewById(R.id.like_animation).performClick();
        waitForText(page, R.id.post_like_count, String.valueOf(before.getLikes() + 1));
        assertEquals(before.getLikes() + 1, stored("p004").getLikes());
        page.findViewById(R.id.love_animation).performClick();
        waitForText(page, R.id.post_love_count, String.valueOf(before.getBookmarks() + 1));
        assertTrue(stored("p004").getIsBookmarked());
        page.findViewById(R.id.share_layout).performClick();
        assertEquals(before.getDescription(), sharedText(activity));
        assertEquals(before.getShares() + 1, stored("p004").getShares());

        // Copy puts the description on the clipboard and shows a toast.
        page.findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(before.getDescription(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // The image tap opens ImageViewDialog through the platform fragment manager, whose pending
        // transaction is run first, and sets Common.IMAGE_LINK to the post's image.
        page.findViewById(R.id.img_post).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ImageViewDialog.TAG));
        assertEquals(before.getImage(), Common.IMAGE_LINK);
        downloadAsksThenQueuesOnce(activity, page, before.getImage());

        // Tapping a similar post opens a post screen whose id comes from the stub data.
        RecyclerView similar = page.findViewById(R.id.suggest_similar_recycler);
        Backend.waitFor("similar posts", () -> similar.getChildCount() > 0);
        similar.getChildAt(0).performClick();
        assertTrue(started(activity, CategoryViewActivity.class).getStringExtra("postId").startsWith("p00"));

        // More opens the subcategory screen and sets Common's type, category and subcategory from
        // this page's post.
        page.findViewById(R.id.txt_More).performClick();
        started(activity, LoveTipsSubCategoryActivity.class);
        assertEquals(Arrays.asList("post", MESSAGE, ROMANTIC), Arrays.asList(Common.TYPE, Common.CATEGORY_NAME, Common.SUB_CATEGORY_NAME));
    }

    @Test
    public void convaPagerShowsRepliesFromPositionAndPagesOn() throws Exception {
        // Conversation pager at position 1 of a first batch of two.
        Intent intent = new Intent().putExtra("subcategory", "রূপের প্রশংসা").putExtra("position", 1).putExtra("count", 2);
        ViewPager2 pager = pager(LoveTipsConvaViewPagerActivity.class, intent).findViewById(R.id.viewPager);
        // Asserted right after loading, without the wait the post pager test needs.
        assertEquals(1, pager.getCurrentItem());
        View page = shown(pager);
        assertEquals("c002", postId(pager, 1));
        // rep1 and rep7 show the stored replies of c002.
        waitForText(page, R.id.rep1, storedConva("c002").getRep1());
        assertEquals(storedConva("c002").getRep7(), text(page, R.id.rep7));
        // Position 1 was the last of 2: 12 are asked for, and the subcategory has 3.
        Backend.waitFor("more posts", () -> pager.getAdapter().getItemCount() == 3);
        swipe(pager);
        waitForText(shown(pager), R.id.rep1, storedConva("c003").getRep1());

        // The category path at position 2 with count 4 opens on item 2, unlike the post pager's
        // category path, which starts at 0.
        ViewPager2 category = pager(LoveTipsConvaViewPagerActivity.class, new Intent().putExtra("category", "প্রশংসা")
                .putExtra("cat", true).putExtra("position", 2).putExtra("count", 4)).findViewById(R.id.viewPager);
        assertEquals(2, category.getCurrentItem());
        waitForText(shown(category), R.id.rep1, storedConva(postId(category, 2)).getRep1());
    }

    @Test
    public void convaPagerPageActionsWork() throws Exception {
        // With no position extra the pager opens on item 0.
        AppCompatActivity activity = pager(LoveTipsConvaViewPagerActivity.class,
                new Intent().putExtra("subcategory", "রূপের প্রশংসা").putExtra("count", 10));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        View page = shown(pager);
        String id = postId(pager, 0);
        ContentConva before = storedConva(id);
        waitForText(page, R.id.rep1, before.getRep1());

        page.findViewById(R.id.like_animation).performClick();
        waitForText(page, R.id.post_like_count, String.valueOf(before.getLikes() + 1));
        assertTrue(storedConva(id).getIsLiked());
        page.findViewById(R.id.love_animation).performClick();
        waitForText(page, R.id.post_love_count, String.valueOf(before.getBookmarks() + 1));
        assertEquals(before.getBookmarks() + 1, storedConva(id).getBookmarks());
        page.findViewById(R.id.share_layout).performClick();
        assertNotNull(sharedText(activity));
        assertEquals(before.getShares() + 1, storedConva(id).getShares());

        // The first copy button is asserted to copy rep2.
        page.findViewById(R.id.img_copy1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(before.getRep2(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        downloadAsksThenQueuesOnce(activity, page, before.getImage());

        page.findViewById(R.id.img_post).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ImageViewDialog.TAG));
        assertEquals(before.getImage(), Common.IMAGE_LINK);
    }

    /** Download asks for the permissions first, and queues the image once they are granted. */
    private static void downloadAsksThenQueuesOnce(AppCompatActivity activity, View page, String image) {
        // The same three permissions are granted below.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the permissions nothing is queued, and the request carries request code 1.
        page.findViewById(R.id.btn_download).performClick();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // A result of 0, PackageManager.PERMISSION_GRANTED, for each of the three, delivered as
        // the platform would deliver it after the user allows them.
        activity.onRequestPermissionsResult(1, perms, new int[]{0, 0, 0});
        Backend.settle();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The queued request's URI is exactly the image link.
        assertEquals(image, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    // ---------------------------------------------------------------- act-lovetips mends

    private static final String[][] SUBCATEGORIES = {
            {"post", MESSAGE, ROMANTIC},
            {"convpost", "প্রশংসা", "রূপের প্রশংসা"},
            {"entertainpost", "স্ট্যাটাস", "মন খারাপ"},
            {"entertainconvpost", "উক্তি", "জীবন"}};

    /**
     * Sets the static Common fields the screen reads, then builds the screen and sets it up.
     */
    private static LoveTipsSubCategoryActivity subcategoryScreen(String[] c) {
        Common.TYPE = c[0];
        Common.CATEGORY_NAME = c[1];
        Common.SUB_CATEGORY_NAME = c[2];
        return Robolectric.buildActivity(LoveTipsSubCategoryActivity.class).setup().get();
    }

    /** Scrolls the list to its end and checks that the screen asks for another page. */
    @SuppressWarnings("unchecked")
    private static void asksNextPage(LoveTipsSubCategoryActivity screen, String type) throws Exception {
        // currentPage is private; comparing it before and after the scroll shows whether another
        // page was asked for.
        Field page = LoveTipsSubCategoryActivity.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        int before = page.getInt(screen);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Scrolls to the last item and lets layout run for 20 ms.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        // The scroll listeners are called by hand with dy 1, as a downward scroll at the end would
        // call them; the list is copied first so the loop is not disturbed if a listener changes
        // the listeners while it runs.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener listener : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(list))) {
            listener.onScrolled(list, 0, 1);
        }
        // A higher page number means a failed earlier page did not leave the screen stuck loading.
        assertTrue(type + " asks for page " + (before + 1), page.getInt(screen) > before);
        // Settles so the request and its outcome are handled before the next call.
        Backend.settle();
    }

    @Test
    public void subcategoryScreenEndsItsLoadingWhenAPageFails() throws Exception {
        // First pass, with no server at all: every type must hide its progressbar and keep an
        // empty list.
        Backend.stop();
        for (String[] c : SUBCATEGORIES) {
            LoveTipsSubCategoryActivity screen = subcategoryScreen(c);
            Backend.waitFor(c[0] + " without the server", () -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertEquals(c[0], 0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        }

        for (String[] c : SUBCATEGORIES) {
            // Second pass, per type: a fresh server and sign-in load the first page.
            Backend.start();
            Backend.signIn();
            LoveTipsSubCategoryActivity screen = subcategoryScreen(c);
            Backend.waitFor(c[0], () -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            Backend.settle();
            // The port is kept so a refusing server can take the stopped one's place.
            int port = URI.create(ClientApi.BASE_URL).getPort();
            // The next page then fails, with no server listening.
            Backend.stop();
            asksNextPage(screen, c[0]);
            // A server that knows no session answers 401.
            StubServer refusing = StubServer.start(port);
            try {
                // Two more pages on the refusing server, each of which must still advance the page
                // number.
                asksNextPage(screen, c[0]);
                asksNextPage(screen, c[0]);
            } finally {
                // Stopped in finally so the refusing server does not outlive the loop when an
                // assertion fails.
                refusing.stop();
            }
        }
    }

    @Test
    public void postPagerCategoryPathAppendsTheFollowingPosts() throws Exception {
        // Category path from position 2: the assertions below show the three loaded posts are p003
        // to p005.
        Intent intent = new Intent().putExtra("category", MESSAGE).putExtra("cat", true).putExtra("position", 2);
        ViewPager2 pager = pager(LoveTipsPostViewPagerActivity.class, intent).findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Two swipes reach item 2, the last loaded, which asks for the following posts, five in
        // all.
        swipe(pager);
        swipe(pager);
        Backend.waitFor("more posts", () -> pager.getAdapter().getItemCount() == 5);
        assertEquals("p005", postId(pager, 2));
        assertEquals("p006", postId(pager, 3));
        // A third swipe shows the appended p006.
        swipe(pager);
        waitForText(shown(pager), R.id.postText, stored("p006").getDescription());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagerDownloadsGoToTheirOwnFilesInTheAppFolder() {
        // Permissions are granted up front, so each download tap queues at once.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The folder the downloads are expected in, under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "LoveGuru");
        Intent[] intents = {
                new Intent().putExtra("subcategory", "রূপের প্রশংসা").putExtra("count", 10),
                new Intent().putExtra("subcategory", ROMANTIC).putExtra("count", 3)};
        Class<?>[] pagers = {LoveTipsConvaViewPagerActivity.class, LoveTipsPostViewPagerActivity.class};
        for (int i = 0; i < pagers.length; i++) {
            // The folder is deleted before each pager, so its existence afterwards shows this
            // pager made it.
            folder.delete();
            assertFalse(folder.exists());
            AppCompatActivity activity = pager((Class<? extends AppCompatActivity>) pagers[i], intents[i]);
            View page = shown((ViewPager2) activity.findViewById(R.id.viewPager));
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Requests queued earlier are counted first, so only this pager's two are checked.
            int queued = shadowOf(downloads).getRequestCount();
            page.findViewById(R.id.btn_download).performClick();
            page.findViewById(R.id.btn_download).performClick();
            // Two taps on the same page must give two requests, both in the folder, with different
            // file names.
            assertEquals(queued + 2, shadowOf(downloads).getRequestCount());
            File first = new File(shadowOf(shadowOf(downloads).getRequest(queued)).getDestination().getPath());
            File second = new File(shadowOf(shadowOf(downloads).getRequest(queued + 1)).getDestination().getPath());
            assertTrue(pagers[i].getSimpleName() + " folder", folder.isDirectory());
            assertEquals(folder, first.getParentFile());
            assertEquals(folder, second.getParentFile());
            assertFalse(pagers[i].getSimpleName() + " file names", first.equals(second));
        }
    }

    @Test
    public void pagersRefusedOrWithoutTheServerStopTheirLoadingView() {
        // Subcategory and category paths, each tried on both pager classes.
        Intent[] intents = {
                new Intent().putExtra("subcategory", ROMANTIC).putExtra("count", 3),
                new Intent().putExtra("category", MESSAGE).putExtra("cat", true).putExtra("position", 2)};
        // The first round meets the expired token; after Backend.stop, the second round meets no
        // server.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit()
                .putString("user_token_key", "expired").apply();
        for (int i = 0; i < 2; i++) {
            for (Intent intent : intents) {
                // pager() itself is the check, because it waits for the loading view to go.
                pager(LoveTipsPostViewPagerActivity.class, intent);
                pager(LoveTipsConvaViewPagerActivity.class, intent);
            }
            Backend.stop();
        }
    }

    // ---------------------------------------------------------------- love tips adapter mends

    /** A base URL where nothing answers. */
    private static final String NO_SERVER = "http://127.0.0.1:1/";

    /** Turns the pager to the item and lays its pages out at once, handling no queued answer. */
    private static void turnNow(ViewPager2 pager, int item) {
        // Switches the item without smooth scrolling, then measures and lays out by hand so the
        // new page binds without idling the main looper, and no answer queued on it is handled in
        // between.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pager.setCurrentItem(item, false);
        // Exact specs at the current size leave the layout unchanged apart from the page switch.
        pages.measure(View.MeasureSpec.makeMeasureSpec(pages.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pages.getHeight(), View.MeasureSpec.EXACTLY));
        pages.layout(pages.getLeft(), pages.getTop(), pages.getRight(), pages.getBottom());
    }

    /** The page callbacks registered on the pager from outside. */
    private static int pageCallbacks(ViewPager2 pager) throws Exception {
        // mExternalPageChangeCallbacks is private; it holds a composite callback whose private
        // mCallbacks list has every callback registered on the pager from outside.
        Field external = ViewPager2.class.getDeclaredField("mExternalPageChangeCallbacks");
        external.setAccessible(true);
        Object composite = external.get(pager);
        Field list = composite.getClass().getDeclaredField("mCallbacks");
        list.setAccessible(true);
        return ((List<?>) list.get(composite)).size();
    }

    private static String clip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when no clip is set.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void postPagerPageKeepsItsOwnDetails() throws Exception {
        // From skip 5 the category's pages are p006 (রোমান্টিক) and p007 (শুভ সকাল) onwards.
        AppCompatActivity activity = pager(LoveTipsPostViewPagerActivity.class,
                new Intent().putExtra("category", MESSAGE).putExtra("cat", true).putExtra("position", 5));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // p006, the first page, belongs to ROMANTIC, which More must use later.
        View first = shown(pager);
        ContentPost own = stored("p006");
        waitForText(first, R.id.postText, own.getDescription());
        swipe(pager);
        waitForText(shown(pager), R.id.postText, stored("p007").getDescription());

        // Back on the first page, copy and More act on its post, not on the one loaded last.
        pager.setCurrentItem(0, false);
        // Turned back without animation and settled; the first page's view is still the same
        // object.
        Backend.settle();
        assertEquals(first, shown(pager));
        // Copy uses this page's post, the description of p006, not that of p007.
        first.findViewById(R.id.copy_layout).performClick();
        assertEquals(own.getDescription(), clip(activity));
        first.findViewById(R.id.txt_More).performClick();
        started(activity, LoveTipsSubCategoryActivity.class);
        // More takes the subcategory from this page's post.
        assertEquals(ROMANTIC, Common.SUB_CATEGORY_NAME);

        // A page taken for another position before its answer arrives does not show that answer,
        // and copies nothing while its own details are missing.
        pages.setItemViewCacheSize(0);
        // With the item view cache at 0, a page moving off screen is recycled and its view reused.
        // Item 2 is p008, since item 0 is p006, and its details are asked for here.
        turnNow(pager, 2);
        // Half a second for that request to go out and its answer to be queued on the main looper.
        Thread.sleep(500);
        // Later requests are meant to meet no server, so the pages bound next get no details.
        ClientApi.BASE_URL = NO_SERVER;
        // Items 3 and 4 are bound before the queued p008 answer is handled, so the view taken from
        // item 2 can end up at item 4.
        turnNow(pager, 3);
        turnNow(pager, 4);
        // The queued answers run here.
        Backend.settle();
        View fifth = pages.findViewHolderForAdapterPosition(4).itemView;
        // p008's description must not appear on item 4's page.
        assertFalse(stored("p008").getDescription().equals(text(fifth, R.id.postText)));
        // With its own details missing, copy leaves the clipboard holding p006's description from
        // the earlier copy.
        fifth.findViewById(R.id.copy_layout).performClick();
        assertEquals(own.getDescription(), clip(activity));
    }

    @Test
    public void convaPagerPagesLoadOnlyTheirOwnReplies() throws Exception {
        // The replies fail to load: the copy buttons then copy nothing.
        String server = ClientApi.BASE_URL;
        // The stub server's base URL is kept, so the second half can point the app back at it.
        Intent intent = new Intent().putExtra("subcategory", "রূপের প্রশংসা").putExtra("count", 10);
        // Only onCreate runs before the sleep and the switch to NO_SERVER, so whatever start and
        // resume send afterwards meets no server.
        org.robolectric.android.controller.ActivityController<LoveTipsConvaViewPagerActivity> controller =
                Robolectric.buildActivity(LoveTipsConvaViewPagerActivity.class, intent).create();
        Thread.sleep(500);
        ClientApi.BASE_URL = NO_SERVER;
        LoveTipsConvaViewPagerActivity failed = controller.start().resume().visible().get();
        View page = shown(failed.findViewById(R.id.viewPager));
        // The toast that reports the failed replies.
        Backend.waitFor("the failure", () -> "failed2".equals(ShadowToast.getTextOfLatestToast()));
        for (int copy : new int[]{R.id.img_copy1, R.id.img_copy2, R.id.img_copy3}) {
            page.findViewById(copy).performClick();
        }
        // Three copy taps with no replies loaded leave no clip at all.
        assertNull(clip(failed));

        // A page shown earlier keeps its replies when a later page is selected, and binding a
        // page again leaves one page callback for it.
        ClientApi.BASE_URL = server;
        // Back on the stub server, the category path of the praise category.
        ViewPager2 pager = pager(LoveTipsConvaViewPagerActivity.class, new Intent().putExtra("category", "প্রশংসা")
                .putExtra("cat", true).putExtra("count", 10)).findViewById(R.id.viewPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitForText(shown(pager), R.id.rep1, storedConva(postId(pager, 0)).getRep1());
        swipe(pager);
        View second = shown(pager);
        ContentConva secondPost = storedConva(postId(pager, 1));
        waitForText(second, R.id.rep1, secondPost.getRep1());
        swipe(pager);
        waitForText(shown(pager), R.id.rep1, storedConva(postId(pager, 2)).getRep1());
        Backend.settle();
        // After two swipes the second page is still bound to position 1 and still shows its own
        // rep1, not the later page's.
        assertEquals(1, pages.getChildViewHolder(second).getAdapterPosition());
        assertEquals(secondPost.getRep1(), text(second, R.id.rep1));

        // The callback count is taken after the first rebind of item 2 and compared after the
        // fourth, so repeated binds must not add callbacks.
        int callbacks = 0;
        for (int i = 0; i < 4; i++) {
            // notifyItemChanged with a payload rebinds item 2.
            pager.getAdapter().notifyItemChanged(2, "again");
            Backend.settle();
            if (i == 0) {
                callbacks = pageCallbacks(pager);
            }
        }
        assertEquals(callbacks, pageCallbacks(pager));
        // The rebound page still shows item 2's own first reply.
        assertEquals(storedConva(postId(pager, 2)).getRep1(), text(shown(pager), R.id.rep1));
    }

    @Test
    public void pagersCountTheUsersOwnLikeAndBookmarkOnce() throws Exception {
        // Likes and bookmarks c001 through the API as the signed-in user, so the pager opens on a
        // post the user has already liked and bookmarked.
        AddLikeRequest like = new AddLikeRequest();
        like.setPostId("c001");
        assertTrue(ApiClient.getPostServicesDev().addlike(token, "convpost", like).execute().isSuccessful());
        BookmarkRequest bookmark = new BookmarkRequest();
        bookmark.setPostId("c001");
        assertTrue(ApiClient.getPostServicesDev().BookmarkAdd(token, "convpost", bookmark).execute().isSuccessful());
        ContentConva before = storedConva("c001");
        assertTrue(before.getIsLiked() && before.getIsBookmarked());

        ViewPager2 conva = pager(LoveTipsConvaViewPagerActivity.class,
                new Intent().putExtra("subcategory", "রূপের প্রশংসা").putExtra("count", 10)).findViewById(R.id.viewPager);
        assertEquals("c001", postId(conva, 0));
        View page = shown(conva);
        // The shown count equals the stored one, so the user's own like is counted once, not added
        // again.
        assertEquals(String.valueOf(before.getLikes()), text(page, R.id.post_like_count));
        // A tap removes the like, one less on screen and on the server; a second tap restores it.
        page.findViewById(R.id.like_animation).performClick();
        waitForText(page, R.id.post_like_count, String.valueOf(before.getLikes() - 1));
        assertEquals(before.getLikes() - 1, storedConva("c001").getLikes());
        page.findViewById(R.id.like_animation).performClick();
        waitForText(page, R.id.post_like_count, String.valueOf(before.getLikes()));
        // The bookmark behaves the same way: one less, then back.
        page.findViewById(R.id.love_animation).performClick();
        waitForText(page, R.id.post_love_count, String.valueOf(before.getBookmarks() - 1));
        assertEquals(before.getBookmarks() - 1, storedConva("c001").getBookmarks());
        page.findViewById(R.id.love_animation).performClick();
        waitForText(page, R.id.post_love_count, String.valueOf(before.getBookmarks()));

        // The post pager: p002 is liked by the user.
        ViewPager2 posts = pager(LoveTipsPostViewPagerActivity.class,
                new Intent().putExtra("subcategory", ROMANTIC).putExtra("position", 1).putExtra("count", 10)).findViewById(R.id.viewPager);
        // The subcategory path at position 1 shows p002.
        Backend.waitFor("position 1", () -> posts.getCurrentItem() == 1);
        View liked = shown(posts);
        ContentPost p002 = stored("p002");
        // The stub data has p002 already liked by this user.
        assertTrue(p002.getIsLiked());
        liked.findViewById(R.id.like_animation).performClick();
        waitForText(liked, R.id.post_like_count, String.valueOf(p002.getLikes() - 1));
        assertEquals(p002.getLikes() - 1, stored("p002").getLikes());
    }

    @Test
    public void feedRowReadsADateWithoutMillisecondsAndSurvivesAnUnknownOne() {
        // The screen serves only as a context and RecyclerView parent; the adapter is given two
        // rows built by hand.
        Common.TYPE = "post";
        Common.CATEGORY_NAME = MESSAGE;
        Common.SUB_CATEGORY_NAME = ROMANTIC;
        LoveTipsSubCategoryActivity screen = Robolectric.buildActivity(LoveTipsSubCategoryActivity.class).setup().get();
        // A minimal JSON post whose date is filled in by String.format.
        String row = "{\"_id\":\"p001\",\"title\":\"t\",\"type\":\"post\",\"category\":\"" + MESSAGE
                + "\",\"subCategory\":\"" + ROMANTIC + "\",\"date\":\"%s\"}";
        // The first date is an ISO instant with seconds and a Z but no milliseconds; the second
        // uses a day/month/year form.
        List<PostResponse> posts = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(String.format(row, "2025-06-30T20:59:59Z"), PostResponse.class),
                new Gson().fromJson(String.format(row, "30/06/2025"), PostResponse.class)));
        SimplePostAdapter adapter = new SimplePostAdapter(screen);
        adapter.setData(posts, null);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < posts.size(); i++) {
            // Holders are created and bound by hand, one per row, with no layout.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            times.add(text(holder.itemView, R.id.post_time));
        }
        // The expected text comes from PostUploadTime for the same instant in epoch milliseconds;
        // the unknown form must leave the time empty instead of throwing.
        String expected = PostUploadTime.getTimeAgo(Instant.parse("2025-06-30T20:59:59Z").toEpochMilli(), screen);
        assertEquals(Arrays.asList(expected, ""), times);
    }

    // ---------------------------------------------------------------- category pages mends

    private static final int[] LOVE_TABS = {R.id.tab_message, R.id.tab_foram, R.id.tab_praise, R.id.tab_reply, R.id.tab_dialogue};
    /**
     * Tabs of the entertainment variant of HomeActivity, run through the same checks as the love
     * tabs.
     */
    private static final int[] ENTERTAIN_TABS = {R.id.fragment_status, R.id.fragment_photo_status, R.id.fragment_typography,
            R.id.fragment_quote, R.id.fragment_story};

    /**
     * Set only by the tests that need the proxy, and null in the rest.
     */
    private Front front;

    @After
    public void stopFront() {
        // release comes before stop so handler threads waiting in Front.handle return.
        if (front != null) {
            front.release();
            front.stop();
        }
    }

    /** Has the front answer every request with this status (-1 breaks off the answer); 0 passes them on. */
    private void refuse(int status) {
        // status is written before refuse, so a request that sees the new predicate also reads the
        // new status; status 0 makes the predicate false and requests pass through.
        front.status = status;
        front.refuse = path -> status != 0;
    }

    private static boolean isList(String path) {
        // Post list requests are the paths containing /filter/category/ or /filter/subcategory/.
        return path.matches(".*/filter/(sub)?category/.*");
    }

    /** How many post list requests the front has answered. */
    private int listsAnswered() {
        // Front adds to answered in its finally block, so refused, broken-off and released
        // requests all count.
        return (int) front.answered.stream().filter(LoveTipsTest::isList).count();
    }

    /** Waits until the front has answered this many post list requests in all, and the app has had them. */
    private void answered(int lists) {
        // The app's OkHttpClient, reached through the Retrofit client's call factory.
        OkHttpClient client = (OkHttpClient) ClientApi.getClientDev().callFactory();
        // Both conditions are needed: Front has answered, and the app has no call still running,
        // so its callback is queued.
        Backend.waitFor(lists + " answers", () -> listsAnswered() >= lists && client.dispatcher().runningCallsCount() == 0);
        // The main looper then runs the queued callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sizes of the post lists asked for since the last call. */
    private List<Integer> sizesAsked() {
        List<Integer> sizes = new ArrayList<>();
        // Drains the recorded paths, so each call reports only the requests since the previous
        // call.
        while (!front.paths.isEmpty()) {
            String path = front.paths.remove(0);
            if (isList(path)) {
                // The batch size is the last path segment: a path ending in /20 adds 20.
                sizes.add(Integer.valueOf(path.substring(path.lastIndexOf('/') + 1)));
            }
        }
        return sizes;
    }

    private static Fragment categoryPage(AppCompatActivity home) {
        // Takes the page in fragment_layout3 first and falls back to home_container.
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout3);
        return page != null ? page : home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** Opens a category page by its tab and waits for its first page. */
    private static View openPage(AppCompatActivity home, int tab) {
        Fragment before = categoryPage(home);
        home.findViewById(tab).performClick();
        // A new fragment with a view and a hidden progressbar means its first list answer has been
        // handled.
        Backend.waitFor("the page", () -> categoryPage(home) != before && categoryPage(home).getView() != null
                && categoryPage(home).getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return categoryPage(home).getView();
    }

    /** Tells the page's scroll listener that the user is at the bottom of the list. */
    private static void reachBottom(View page) throws Exception {
        NestedScrollView scroll = page.findViewById(R.id.category_nest_layout);
        // The listener is private; it is called directly with scrollY at the bottom and oldScrollY
        // one pixel above, as a last scroll step down.
        Field listener = NestedScrollView.class.getDeclaredField("mOnScrollChangeListener");
        listener.setAccessible(true);
        // With content 3000 high in a 1000-high view, bottom is 2000 and the old position is 1999.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        ((NestedScrollView.OnScrollChangeListener) listener.get(scroll)).onScrollChange(scroll, 0, bottom, 0, bottom - 1);
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.lay_swipe_refresh);
        // Pages use one of two refresh layout ids.
        if (swipe == null) {
            swipe = page.findViewById(R.id.lay_swipe_refresh2);
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static int listSize(View page) {
        return ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static RecyclerView strip(View page, String name) {
        RecyclerView strip = page.findViewById(R.id.recyclerview_subCategory);
        // A non-empty strip means the subcategory answer has been bound.
        Backend.waitFor("the subcategories of " + name, () -> strip.getChildCount() > 0);
        return strip;
    }

    /**
     * Two bottom events while the next page is loading ask for it once; home, refresh and a
     * subcategory start the list again from its first batch.
     */
    private void pagesOnceAndStartsAgain(AppCompatActivity home, int tab) throws Exception {
        View page = openPage(home, tab);
        String name = home.getResources().getResourceEntryName(tab);
        RecyclerView strip = strip(page, name);
        // Discards the paths recorded so far.
        sizesAsked();
        // n is the number of lists answered before these steps; each step below waits for one
        // more.
        int n = listsAnswered();
        // Two bottom events back to back; the sizes asserted below show they gave one request.
        reachBottom(page);
        reachBottom(page);
        answered(n + 1);
        // Refresh starts the list again.
        pullToRefresh(page);
        answered(n + 2);
        reachBottom(page);
        answered(n + 3);
        page.findViewById(R.id.tv_home).performClick();
        answered(n + 4);
        reachBottom(page);
        answered(n + 5);
        strip(page, name).getChildAt(0).findViewById(R.id.row_layout).performClick();
        answered(n + 6);
        int sub = listSize(page);
        reachBottom(page);
        answered(n + 7);
        // Seven requests: each next page asks for 20, and each start (refresh, home, subcategory)
        // asks for 10.
        assertEquals(name, Arrays.asList(20, 10, 20, 10, 20, 10, 20), sizesAsked());

        // A subcategory picked while the next page of the category is on its way shows only its own posts.
        page.findViewById(R.id.tv_home).performClick();
        // Home asks for 10; then a bottom event asks for the category's next page, and the
        // subcategory is picked before that page arrives.
        answered(n + 8);
        reachBottom(page);
        strip(page, name).getChildAt(0).findViewById(R.id.row_layout).performClick();
        // Two answers: the category page and the subcategory's first batch.
        answered(n + 10);
        // Only the subcategory's first batch, as counted earlier in sub, is shown.
        assertEquals(name, sub, listSize(page));
    }

    @Test
    public void categoryPagesAskForOnePageAtATimeAndStartAgain() throws Exception {
        // Started after setUp's sign-in, Front points the app at itself.
        front = Front.start();
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "home")).setup().get();
        for (int tab : LOVE_TABS) {
            pagesOnceAndStartsAgain(home, tab);
        }
        // The same steps on the entertainment variant's five tabs.
        AppCompatActivity entertainment = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "entertainment")).setup().get();
        for (int tab : ENTERTAIN_TABS) {
            pagesOnceAndStartsAgain(entertainment, tab);
        }
    }

    /** Refused and lost requests end the loading with a message; the list stays and pages on. */
    private void survivesRefusals(AppCompatActivity home, int tab) throws Exception {
        String name = home.getResources().getResourceEntryName(tab);
        // Clearing toasts stops a message from an earlier tab from passing the check.
        ShadowToast.reset();
        // With -1, Front sends a 200 header promising 100 bytes and then closes, so the first list
        // answer breaks off.
        refuse(-1);
        View page = openPage(home, tab);
        assertEquals(name, "Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(name, 0, listSize(page));

        ShadowToast.reset();
        // 500 with a JSON message body.
        refuse(500);
        pullToRefresh(page);
        Backend.waitFor(name + " message", () -> "Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(name, View.GONE, page.findViewById(R.id.progressbar).getVisibility());
        assertEquals(name, 0, listSize(page));

        // Requests pass through again, and home loads the category.
        refuse(0);
        page.findViewById(R.id.tv_home).performClick();
        Backend.waitFor(name + " posts", () -> listSize(page) > 1);
        RecyclerView strip = strip(page, name);
        int shown = listSize(page);
        int n = listsAnswered();
        // A refused next page and a broken-off one each leave the shown rows alone.
        for (int status : new int[]{500, -1}) {
            refuse(status);
            reachBottom(page);
            // ++n both counts the answer and waits for it.
            answered(++n);
            assertEquals(name + " " + status, shown, listSize(page));
        }
        refuse(0);
        sizesAsked();
        reachBottom(page);
        answered(++n);
        // After two failures, the next bottom event asks for a single batch of 20.
        assertEquals(name, Collections.singletonList(20), sizesAsked());

        // The same check in a subcategory list.
        strip.getChildAt(0).findViewById(R.id.row_layout).performClick();
        Backend.waitFor(name + " subcategory posts", () -> listSize(page) > 1);
        shown = listSize(page);
        n = listsAnswered();
        refuse(500);
        reachBottom(page);
        answered(n + 1);
        assertEquals(name + " subcategory", shown, listSize(page));
        refuse(0);
    }

    @Test
    public void categoryPagesSurviveRefusedAndLostRequests() throws Exception {
        front = Front.start();
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "home")).setup().get();
        for (int tab : LOVE_TABS) {
            survivesRefusals(home, tab);
        }
        AppCompatActivity entertainment = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "entertainment")).setup().get();
        for (int tab : ENTERTAIN_TABS) {
            survivesRefusals(entertainment, tab);
        }
    }

    /** Subcategory answers that come after the screen is gone are not shown in it. */
    private void leavesBeforeTheSubcategoriesCome(String info, int[] tabs) {
        // Subcategory thumb requests wait inside Front until release, so their answers come after
        // the activity is destroyed.
        front.hold = path -> path.contains("/category/thumb/filter/");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", info)).setup();
        for (int tab : tabs) {
            controller.get().findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // pause, stop and destroy all run before the held requests are let go.
        controller.pause().stop().destroy();
        front.release();
        // The check is that handling the late answers throws nothing.
        Backend.settle();
    }

    @Test
    public void categoryPagesLeftBeforeTheirSubcategoriesCome() throws Exception {
        front = Front.start();
        leavesBeforeTheSubcategoriesCome("home", LOVE_TABS);
        leavesBeforeTheSubcategoriesCome("entertainment", ENTERTAIN_TABS);
    }

    @Test
    public void categoryPageStopsAfterItsLastPageThoughOneWasRefused() throws Exception {
        front = Front.start();
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", "home")).setup().get();
        View page = openPage(home, R.id.tab_foram);
        int n = listsAnswered();
        // Pages 2 to 21 are asked for, and the answer for page 20 is refused.
        for (int number = 2; number <= 21; number++) {
            // Status 0 passes pages through; only page 20 is refused, with 500.
            refuse(number == 20 ? 500 : 0);
            reachBottom(page);
            answered(++n);
        }
        // Clears the paths of those twenty requests.
        sizesAsked();
        // One more bottom event after page 21 must make no further list request.
        reachBottom(page);
        Backend.settle();
        assertEquals(Collections.emptyList(), sizesAsked());
    }

    // ---------------------------------------------------------------- ad rows mends

    /**
     * The home page shows each of its first ten posts, in the server's order, with ad rows at 4
     * and 8 between them; posts added to a feed later go after an ad row when they reach one.
     */
    @Test
    public void homeFeedShowsEveryPostWithAdRowsBetween() throws Exception {
        AppCompatActivity home = home();
        // Ad rows sit at 4 and 8, so the ten post rows take the other positions.
        RecyclerView list = page(home).findViewById(R.id.recyclerview);
        SimplePostAdapter adapter = (SimplePostAdapter) list.getAdapter();
        List<Integer> positions = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (View row : rows(home)) {
            positions.add(list.getChildAdapterPosition(row));
            shown.add(adapter.getItem(list.getChildAdapterPosition(row)).get_id());
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 5, 6, 7, 9, 10, 11), positions);
        // The same ten posts, read through the API in server order.
        List<PostResponse> posts = api.getCategoryPosts(token, MESSAGE, 10).execute().body();
        List<String> ids = new ArrayList<>();
        for (PostResponse post : posts) {
            ids.add(post.get_id());
        }
        assertEquals(ids, shown);

        // A fresh adapter filled in two steps: three posts by setData, then three more by addAll.
        SimplePostAdapter added = new SimplePostAdapter(home);
        added.setData(new ArrayList<>(posts.subList(0, 3)), null);
        added.addAll(posts.subList(3, 6));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < added.getItemCount(); i++) {
            entries.add(added.getItem(i).get_id());
        }
        // Seven entries: posts 0 to 3, an ad row as a null item at 4, then posts 4 and 5.
        assertEquals(Arrays.asList(ids.get(0), ids.get(1), ids.get(2), ids.get(3), null, ids.get(4), ids.get(5)), entries);
    }
}
