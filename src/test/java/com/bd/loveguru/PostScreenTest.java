/*
 * Robolectric tests drive four post view screens against a stub backend that is started and signed
 * in before each test and stopped after it. Each test compares what a screen shows or starts with
 * what the server returns, fetched directly by OkHttp GETs that carry the session token. The
 * Screen enum links each activity class to a sample post id and to the server path that returns
 * that post. The helpers open activities, wait on Backend for loading to finish, lay out
 * RecyclerViews so every row is bound, and read the intents that the screens start. The token
 * field and the static Common settings are shared state, reset in setUp before every test.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
import com.bd.loveguru.Activity.EntertainPostViewActivity;
import com.bd.loveguru.Activity.LoveTipsSubCategoryActivity;
import com.bd.loveguru.Activity.TagCategoryPostActivity;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.common.Common;
import com.bd.loveguru.fragmentDialog.ImageViewDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The four post screens: the post, its actions, the image view, tags, "More" and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class PostScreenTest {

    /**
     * The order of these three permissions matters: the download test compares them in order with
     * the permissions the screen requests, and passes the same array back to
     * onRequestPermissionsResult with three grant results.
     */
    private static final String[] STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Each screen, a post it shows, and the server path that shows that post. */
    private enum Screen {
        /**
         * The path is joined directly with a post id, so CATEGORY with p002 is fetched from
         * lovetips/post/find/p002.
         */
        CATEGORY(CategoryViewActivity.class, "p002", "lovetips/post/find/"),
        DIALOGUE(DialogueViewActivity.class, "c011", "lovetips/convpost/view/"),
        ENTERTAIN_POST(EntertainPostViewActivity.class, "ep001", "entertain/post/find/"),
        ENTERTAIN_CONVA(EntertainConvaViewPagerActivity.class, "ec001", "entertain/convpost/view/");

        /**
         * type is used both to build the activity and to match started intents by class name, as
         * the suggestion test does.
         */
        final Class<? extends Activity> type;
        final String postId;
        final String path;

        Screen(Class<? extends Activity> type, String postId, String path) {
            this.type = type;
            this.postId = postId;
            this.path = path;
        }
    }

    /** The screen that a suggestion of each type must open. */
    private static final Map<String, Class<?>> SCREEN_OF = new HashMap<>();

    static {
        // The keys are the type values read from the stub data file; a type missing here gives
        // null, and the suggestion test then throws on getName.
        SCREEN_OF.put("post", CategoryViewActivity.class);
        SCREEN_OF.put("convpost", DialogueViewActivity.class);
        SCREEN_OF.put("entertainpost", EntertainPostViewActivity.class);
        SCREEN_OF.put("entertainconvpost", EntertainConvaViewPagerActivity.class);
    }

    /**
     * Set in setUp from the sign-in and sent by server() as the token header.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before signIn, because the token comes from that call.
        Backend.start();
        token = Backend.signIn().getToken();
        // The download shadow's request list is static, so it is cleared here to let each test
        // count its own requests from zero.
        ShadowDownloadManager.reset();
        // Both ad counters are static and the ad-turn test lowers ECONTENTADS to 1, so setting
        // them to 100 before every test keeps one test's value from carrying into the next.
        Common.CONTENTADS = 100;
        Common.ECONTENTADS = 100;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** What the server holds at path (a GET with the session token). */
    private JsonElement server(String path) {
        // The URL uses the same ClientApi.BASE_URL constant as the app, so the test reads the same
        // server that the screens call.
        Request request = new Request.Builder().url(ClientApi.BASE_URL + path).header("token", token).build();
        // try-with-resources closes the response body; a fresh client is built for every call.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed whatever its shape, and callers choose object or array: view
            // paths return objects and filter paths return arrays.
            return JsonParser.parseString(response.body().string());
        } catch (java.io.IOException e) {
            // Wrapping the IOException in an AssertionError fails the test without forcing callers
            // to declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The view response wraps the post in content, next to the similarContent, randomContent and
     * otherContent lists; for example content(CATEGORY, "p002") fetches lovetips/post/find/p002
     * and returns its content object.
     */
    private JsonObject content(Screen screen, String id) {
        return server(screen.path + id).getAsJsonObject().getAsJsonObject("content");
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setClass replaces any component already in the intent, so an intent taken from next()
        // can be replayed to open the screen it names; setup() runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The screen with its post loaded (the suggestion grids get their adapters with it). */
    private static Activity open(Screen screen, String id) {
        Activity activity = open(screen.type, new Intent().putExtra("postId", id));
        // A non-null adapter on the others grid is the sign that the post has loaded, and the
        // label reads like "CATEGORY p002"; a post that never loads would never meet this, so the
        // failure tests use the Class overload instead.
        Backend.waitFor(screen + " " + id, () ->
                ((RecyclerView) activity.findViewById(R.id.suggest_others_recycler)).getAdapter() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener is attached, so this also fails on
        // a button that does nothing.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // peek leaves the intent queued, so the getNext below still returns it and consumes it,
        // and the next call then sees the following intent.
        Backend.waitFor(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The list laid out tall enough that every row is bound. */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The width is exactly 1080 and the height may reach 40000, so the list measures as tall
        // as all its rows need. Laying it out at that measured height makes every row a child,
        // which lets callers count children as items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** Taps row i of a suggestion grid. */
    private static void tapRow(Activity activity, int grid, int i) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, which is why laidOut
        // runs first; an unbound row would throw here.
        assertTrue(laidOut(activity, grid).findViewHolderForAdapterPosition(i).itemView.performClick());
    }

    /** The titles shown by a post list once it has stopped loading pages. */
    private static List<String> titles(Activity activity) {
        // Waits until the list holds items and the progress bar is GONE. settle and a second
        // layout follow so that rows from a late page are bound before titles are read.
        Backend.waitFor("posts", () -> {
            RecyclerView list = laidOut(activity, R.id.recyclerview);
            return list.getAdapter().getItemCount() > 0 && activity.findViewById(R.id.progressbar).getVisibility() == View.GONE;
        });
        Backend.settle();
        RecyclerView list = laidOut(activity, R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a txt_post view are skipped, so titles holds only rows that show a post
            // title.
            TextView title = list.getChildAt(i).findViewById(R.id.txt_post);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static List<String> titlesOf(JsonElement posts) {
        List<String> titles = new ArrayList<>();
        for (JsonElement p : posts.getAsJsonArray()) {
            // Each element must be an object with a title field, as the filter and listing paths
            // return.
            titles.add(p.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    // ---------------------------------------------------------------- job 1: the post

    @Test
    public void eachScreenShowsItsPostCountsAndThreeSuggestionGrids() {
        for (Screen screen : Screen.values()) {
            Activity activity = open(screen, screen.postId);
            JsonObject view = server(screen.path + screen.postId).getAsJsonObject();
            JsonObject post = view.getAsJsonObject("content");
            // The dialogue screen shows seven replies, rep1 to rep7, where the other screens show
            // a description.
            if (screen == Screen.DIALOGUE) {
                int[] replies = {R.id.rep1, R.id.rep2, R.id.rep3, R.id.rep4, R.id.rep5, R.id.rep6, R.id.rep7};
                for (int r = 0; r < 7; r++) {
                    assertEquals(post.get("rep" + (r + 1)).getAsString(), text(activity, replies[r]));
                }
            } else {
                assertEquals(post.get("description").getAsString(), text(activity, R.id.postText));
            }
            String where = screen.toString();
            // The subcategory line joins subCategory and category with one space.
            assertEquals(where, post.get("subCategory").getAsString() + " " + post.get("category").getAsString(),
                    text(activity, R.id.txt_subcategoryname));
            assertEquals(where, post.get("likes").getAsString(), text(activity, R.id.post_like_count));
            assertEquals(where, post.get("bookmarks").getAsString(), text(activity, R.id.post_love_count));
            assertEquals(where, post.get("shares").getAsString(), text(activity, R.id.post_share_count));
            // The selected state of the like button mirrors the server's isLiked flag, and the
            // bookmark button mirrors isBookmarked.
            assertEquals(where, post.get("isLiked").getAsBoolean(), activity.findViewById(R.id.like_animation).isSelected());
            assertEquals(where, post.get("isBookmarked").getAsBoolean(), activity.findViewById(R.id.love_animation).isSelected());
            int[] grids = {R.id.suggest_similar_recycler, R.id.suggest_random_recycler, R.id.suggest_others_recycler};
            String[] lists = {"similarContent", "randomContent", "otherContent"};
            // Grids and list names pair by index; for g = 1 the random grid's child count must
            // equal the size of randomContent.
            for (int g = 0; g < 3; g++) {
                int size = view.getAsJsonArray(lists[g]).size();
                // Requiring a non-empty list keeps the child-count check from passing on two empty
                // grids.
                assertTrue(where + " " + lists[g], size > 0);
                assertEquals(where + " " + lists[g], size, laidOut(activity, grids[g]).getChildCount());
            }
        }
    }

    // ---------------------------------------------------------------- job 2: the actions

    @Test
    public void likeAndBookmarkToggleOnTheServerAndInTheCounts() {
        for (Screen screen : Screen.values()) {
            Activity activity = open(screen, screen.postId);
            toggle(activity, screen, R.id.like_animation, R.id.post_like_count, "likes", "isLiked");
            toggle(activity, screen, R.id.love_animation, R.id.post_love_count, "bookmarks", "isBookmarked");
        }
    }

    /** Taps the button twice: each tap flips the state on the server and moves both counts by one. */
    private void toggle(Activity activity, Screen screen, int button, int count, String key, String flag) {
        // The state is read from the server, not the screen, so each toggle run starts from what
        // the server holds.
        JsonObject before = content(screen, screen.postId);
        boolean on = before.get(flag).getAsBoolean();
        int n = before.get(key).getAsInt();
        for (int tap = 1; tap <= 2; tap++) {
            // With n = 5 and on = true, the first tap expects 4 and the second 5; with on = false,
            // they expect 6 then 5.
            int expected = tap == 1 ? (on ? n - 1 : n + 1) : n;
            click(activity, button);
            // Waiting for the shown count before fetching ensures the tap's request has reached
            // the server before the check.
            Backend.waitFor(screen + " " + key + " " + expected, () -> text(activity, count).equals(String.valueOf(expected)));
            JsonObject now = content(screen, screen.postId);
            assertEquals(screen + " " + key, expected, now.get(key).getAsInt());
            // (tap == 1) != on gives the flipped flag after the first tap and the original flag
            // after the second.
            assertEquals(screen + " " + flag, (tap == 1) != on, now.get(flag).getAsBoolean());
            assertEquals((tap == 1) != on, activity.findViewById(button).isSelected());
        }
    }

    @Test
    public void shareSendsTheShareTextAndCountsIt() {
        // One screen on each share endpoint.
        for (Screen screen : new Screen[]{Screen.CATEGORY, Screen.ENTERTAIN_CONVA}) {
            Activity activity = open(screen, screen.postId);
            JsonObject before = content(screen, screen.postId);
            click(activity, R.id.share_layout);
            Backend.waitFor("share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(before.get("description").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
            // The shown count is checked right after the chooser starts, with no wait, so the
            // screen must raise it by the time the share sheet opens.
            int shares = before.get("shares").getAsInt() + 1;
            assertEquals(String.valueOf(shares), text(activity, R.id.post_share_count));
            assertEquals(shares, content(screen, screen.postId).get("shares").getAsInt());
        }
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        Activity category = open(Screen.CATEGORY, "p001");
        click(category, R.id.copy_layout);
        assertEquals(content(Screen.CATEGORY, "p001").get("description").getAsString(), clip(category));
        // The copy also shows a toast with exactly this text.
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // The dialogue's three copy buttons copy the second, fourth and sixth reply.
        Activity dialogue = open(Screen.DIALOGUE, "c011");
        click(dialogue, R.id.img_copy2);
        assertEquals(content(Screen.DIALOGUE, "c011").get("rep4").getAsString(), clip(dialogue));
    }

    private static String clip(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this throws if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Without the permissions a tap asks for them; once they are granted the image is enqueued, once. */
    @Test
    public void downloadAsksForThePermissionsThenEnqueuesTheImageOnce() {
        for (Screen screen : Screen.values()) {
            // Permissions granted on the application in the previous pass persist, so they are
            // denied again before each screen opens.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
            ShadowDownloadManager.reset();
            Activity activity = open(screen, screen.postId);
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            click(activity, R.id.btn_download);
            Backend.settle();
            // A denied tap must not enqueue anything yet.
            assertEquals(screen.toString(), 0, shadowOf(downloads).getRequestCount());
            // The request code 1 checked here is the one passed back at the grant below.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertEquals(List.of(STORAGE), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
            // Robolectric does not answer permission requests, so the test delivers the grant by
            // calling the callback itself.
            activity.onRequestPermissionsResult(1, STORAGE, granted);
            Backend.settle();
            assertEquals(screen.toString(), 1, shadowOf(downloads).getRequestCount());
            DownloadManager.Request request = shadowOf(downloads).getRequest(0);
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            // The queued download's URI must be the post's image field as the server returns it.
            assertEquals(content(screen, screen.postId).get("image").getAsString(), shadow.getUri().toString());
        }
    }

    // ---------------------------------------------------------------- job 3: the image

    @Test
    public void imageTapOpensOneImageViewDialogWithThatImage() {
        for (Screen screen : Screen.values()) {
            // Clearing IMAGE_LINK keeps a value left by the previous screen from passing the final
            // check.
            Common.IMAGE_LINK = null;
            Activity activity = open(screen, screen.postId);
            click(activity, R.id.img_post);
            // Pending framework fragment transactions are executed so the dialog is attached
            // before the fragments are counted.
            activity.getFragmentManager().executePendingTransactions();
            int dialogs = 0;
            for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Only ImageViewDialogs that are showing are counted; exactly one must be, so a
                // tap that opened two would fail.
                dialogs += fragment instanceof ImageViewDialog && ((ImageViewDialog) fragment).getDialog().isShowing() ? 1 : 0;
            }
            assertEquals(screen.toString(), 1, dialogs);
            assertEquals(content(screen, screen.postId).get("image").getAsString(), Common.IMAGE_LINK);
        }
    }

    // ---------------------------------------------------------------- job 4: tags, More, suggestions

    @Test
    public void tagOpensThatCategorysPostsOfThePostsType() {
        Activity screen = open(Screen.CATEGORY, "p002");
        click(screen, R.id.tag2);
        Intent intent = next(screen, TagCategoryPostActivity.class);
        // The tag's own text is the category that the started screen must receive.
        String category = text(screen, R.id.tag2);
        assertEquals(category, intent.getStringExtra("category"));
        assertEquals("post", intent.getStringExtra("type"));

        // The expected titles come from the same category filter on the post endpoint, matching
        // the type "post".
        List<String> expected = titlesOf(server("lovetips/post/filter/category/" + category + "/0/0"));
        List<String> shown = titles(open(TagCategoryPostActivity.class, intent));
        assertFalse(shown.isEmpty());
        // The shown titles must all belong to the server's list and must start with its first
        // post.
        assertTrue(shown + " in " + expected, expected.containsAll(shown));
        assertEquals(expected.get(0), shown.get(0));
    }

    @Test
    public void moreOpensThePostsSubcategory() {
        Activity screen = open(Screen.ENTERTAIN_POST, "ep001");
        click(screen, R.id.txt_More);
        Intent intent = next(screen, LoveTipsSubCategoryActivity.class);
        JsonObject post = content(Screen.ENTERTAIN_POST, "ep001");
        // More passes the type and subcategory through the static Common fields, not through
        // intent extras, and the next screen is opened with those statics.
        assertEquals("entertainpost", Common.TYPE);
        assertEquals(post.get("subCategory").getAsString(), Common.SUB_CATEGORY_NAME);

        List<String> expected = titlesOf(server("entertain/post/filter/subcategory/" + Common.SUB_CATEGORY_NAME + "/0/0"));
        List<String> shown = titles(open(LoveTipsSubCategoryActivity.class, intent));
        assertFalse(shown.isEmpty());
        assertTrue(shown + " in " + expected, expected.containsAll(shown));
    }

    /** Every row of every grid opens the screen of its own item's type, which then shows that item. */
    @Test
    public void suggestionOpensItsPostsScreen() throws Exception {
        Map<String, String> typeOf = new HashMap<>();
        // The stub server's data file is read from the working directory to map every post id to
        // its type without going through the server.
        String data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/stubserver/data.json")), "UTF-8");
        for (JsonElement p : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("posts")) {
            typeOf.put(p.getAsJsonObject().get("_id").getAsString(), p.getAsJsonObject().get("type").getAsString());
        }
        int[] grids = {R.id.suggest_similar_recycler, R.id.suggest_random_recycler, R.id.suggest_others_recycler};
        for (Screen screen : Screen.values()) {
            Activity activity = open(screen, screen.postId);
            for (int grid : grids) {
                // The item count is re-read through laidOut on each pass, which also lays the grid
                // out before the tap.
                for (int i = 0; i < laidOut(activity, grid).getAdapter().getItemCount(); i++) {
                    tapRow(activity, grid, i);
                    // The intent is read at once, with no wait, so a row tap must start its
                    // activity during the click.
                    Intent intent = shadowOf(activity).getNextStartedActivity();
                    String id = intent.getStringExtra("postId");
                    // The expected class follows id to type to SCREEN_OF; for example, a row whose
                    // post has type convpost must open DialogueViewActivity.
                    assertEquals(screen + " row " + i + " " + id, SCREEN_OF.get(typeOf.get(id)).getName(),
                            intent.getComponent().getClassName());
                }
            }
            // After the per-row checks, one suggestion is followed through to the screen it opens.
            tapRow(activity, R.id.suggest_others_recycler, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String id = intent.getStringExtra("postId");
            Screen target = null;
            // Finds the Screen whose activity class matches the started one; if none matches,
            // target stays null and open throws.
            for (Screen s : Screen.values()) {
                target = s.type.getName().equals(intent.getComponent().getClassName()) ? s : target;
            }
            // The opened screen must show the server's like count for the suggested post.
            Activity opened = open(target, id);
            assertEquals(content(target, id).get("likes").getAsString(), text(opened, R.id.post_like_count));
        }
    }

    /** On the ad turn (no ad fills) a suggestion still opens its own screen. */
    @Test
    public void adTurnOpensTheSuggestionsOwnScreen() {
        // Similar posts of a status post are status posts (entertainpost).
        Activity status = open(Screen.ENTERTAIN_POST, "ep001");
        // Lowering ECONTENTADS to 1 makes the next tap fall on the ad turn; the test expects the
        // right screen to open anyway.
        Common.ECONTENTADS = 1;
        tapRow(status, R.id.suggest_similar_recycler, 0);
        String opened = next(status, EntertainPostViewActivity.class).getStringExtra("postId");
        assertEquals("entertainpost", content(Screen.ENTERTAIN_POST, opened).get("type").getAsString());

        // A status post among the random posts of a quote: find its row by a direct tap, then tap it on the ad turn.
        for (int attempt = 0; attempt < 30; attempt++) {
            // The limit is raised again for each new screen so that the probing taps are direct,
            // not ad turns.
            Common.ECONTENTADS = 100;
            Activity quote = open(Screen.ENTERTAIN_CONVA, "ec001");
            RecyclerView random = laidOut(quote, R.id.suggest_random_recycler);
            for (int i = 0; i < random.getAdapter().getItemCount(); i++) {
                tapRow(quote, R.id.suggest_random_recycler, i);
                Intent direct = shadowOf(quote).getNextStartedActivity();
                // A direct tap that opens EntertainPostViewActivity marks row i as a status post,
                // which is then tapped again on the ad turn.
                if (direct.getComponent().getClassName().equals(EntertainPostViewActivity.class.getName())) {
                    Common.ECONTENTADS = 1;
                    tapRow(quote, R.id.suggest_random_recycler, i);
                    Intent afterAd = next(quote, EntertainPostViewActivity.class);
                    // The tap on the ad turn must carry the same post id as the direct tap on that
                    // row.
                    assertEquals(direct.getStringExtra("postId"), afterAd.getStringExtra("postId"));
                    return;
                }
            }
        }
        throw new AssertionError("no status post among the random posts");
    }

    // ---------------------------------------------------------------- the dialogue's tags and "View all"

    @Test
    public void dialogueTagsSendThePostsTypeAndViewAllListsAllLoveTips() {
        Activity dialogue = open(Screen.DIALOGUE, "c011");
        click(dialogue, R.id.tag4);
        Intent tag = next(dialogue, TagCategoryPostActivity.class);
        // A dialogue's tag passes convpost as the type, where the category screen passes post.
        assertEquals("convpost", tag.getStringExtra("type"));
        String category = text(dialogue, R.id.tag4);
        List<String> expected = titlesOf(server("lovetips/convpost/filter/category/" + category + "/0/0"));
        List<String> shown = titles(open(TagCategoryPostActivity.class, tag));
        assertFalse(shown.isEmpty());
        assertTrue(shown + " in " + expected, expected.containsAll(shown));

        click(dialogue, R.id.view_all);
        Intent all = next(dialogue, TagCategoryPostActivity.class);
        // View all sends the category random and finishes the dialogue screen.
        assertEquals("random", all.getStringExtra("category"));
        assertTrue(dialogue.isFinishing());
        // The mixed listing maps every title to its category; a repeated title keeps the category
        // of its last listing.
        JsonArray everything = server("lovetips/mixed/get/posts/date/0").getAsJsonArray();
        Map<String, String> categoryOf = new HashMap<>();
        for (JsonElement p : everything) {
            categoryOf.put(p.getAsJsonObject().get("title").getAsString(), p.getAsJsonObject().get("category").getAsString());
        }
        List<String> categories = new ArrayList<>();
        for (String title : titles(open(TagCategoryPostActivity.class, all))) {
            // Every title shown must exist in the mixed listing.
            assertTrue(title, categoryOf.containsKey(title));
            if (!categories.contains(categoryOf.get(title))) {
                categories.add(categoryOf.get(title));
            }
        }
        // More than one category among the shown posts proves the list is not filtered to a single
        // category.
        assertTrue(categories.toString(), categories.size() > 1);
    }

    // ---------------------------------------------------------------- a post that does not load

    @Test
    public void postOfAnotherTypeShowsFailedAndDownloadWaits() {
        // ec001 belongs to another type, so the category screen's load fails; the Class overload
        // is used because the Screen overload waits for grids that never fill.
        Activity activity = open(CategoryViewActivity.class, new Intent().putExtra("postId", "ec001"));
        Backend.waitFor("failed", () -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at 0 when the post fails to load.
        assertEquals("0", text(activity, R.id.post_like_count));
        click(activity, R.id.btn_download);
        // A download tap before the image loads only shows this toast and requests no permission.
        assertEquals("Please wait until load image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    // ---------------------------------------------------------------- act-posts mends

    /** "More" on a post that has not loaded stays on the screen instead of throwing. */
    @Test
    public void moreBeforeThePostHasLoadedOpensNothing() {
        Activity activity = open(CategoryViewActivity.class, new Intent().putExtra("postId", "ec001"));
        Backend.waitFor("failed", () -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        click(activity, R.id.txt_More);
        Backend.settle();
        // A null next intent means the tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Two downloads on one screen go to two files, in a folder that exists when they are queued. */
    @Test
    public void eachDownloadHasItsOwnFileInAnExistingFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The folder lives under external storage and must be the parent of every download.
        File folder = new File(Environment.getExternalStorageDirectory(), "BDLoveGuru");
        for (Screen screen : Screen.values()) {
            // Deleting the folder before each screen lets the isDirectory check show that the
            // download taps recreated it.
            folder.delete();
            ShadowDownloadManager.reset();
            Activity activity = open(screen, screen.postId);
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            click(activity, R.id.btn_download);
            click(activity, R.id.btn_download);
            Backend.settle();
            // Two taps on one screen must queue two separate requests.
            assertEquals(screen.toString(), 2, shadowOf(downloads).getRequestCount());
            File[] files = new File[2];
            for (int i = 0; i < 2; i++) {
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(i));
                files[i] = new File(request.getDestination().getPath());
                assertEquals(screen.toString(), folder.getAbsolutePath(), files[i].getParentFile().getAbsolutePath());
            }
            assertTrue(screen.toString(), folder.isDirectory());
            // The two requests must point at different files.
            assertNotEquals(screen.toString(), files[0], files[1]);
        }
    }

    /** Two shares on one screen show two more than the loaded count, as the server counts them. */
    @Test
    public void eachShareAddsOneToTheShownCount() {
        for (Screen screen : Screen.values()) {
            Activity activity = open(screen, screen.postId);
            // The count is read after the screen opens, as the base for both shares.
            int shares = content(screen, screen.postId).get("shares").getAsInt();
            for (int share = 1; share <= 2; share++) {
                click(activity, R.id.share_layout);
                Backend.waitFor("share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
                // Consuming the chooser lets the second share's wait see a new intent, not the
                // first one still queued.
                shadowOf(activity).getNextStartedActivity();
                // With 3 shares loaded, the screen shows 4 after the first share and 5 after the
                // second.
                assertEquals(screen.toString(), String.valueOf(shares + share), text(activity, R.id.post_share_count));
            }
            // The server must also have counted both shares.
            assertEquals(shares + 2, content(screen, screen.postId).get("shares").getAsInt());
        }
    }

    /** With the server gone, a like or bookmark tap in either direction keeps the state shown and says so. */
    @Test
    public void likeAndBookmarkWithTheServerGoneKeepTheShownState() {
        List<Activity> activities = new ArrayList<>();
        for (Screen screen : Screen.values()) {
            // Two activities per screen are kept: one in the loaded state and one turned the other
            // way.
            activities.add(open(screen, screen.postId));
            // A second screen of the same post, both toggles turned the other way on the server.
            Activity turned = open(screen, screen.postId);
            for (int[] pair : new int[][]{{R.id.like_animation, R.id.post_like_count}, {R.id.love_animation, R.id.post_love_count}}) {
                // The count is read first and awaited until it changes, showing that the toggle
                // reached the server before the backend stops.
                String count = text(turned, pair[1]);
                click(turned, pair[0]);
                Backend.waitFor(screen + " turned", () -> !text(turned, pair[1]).equals(count));
            }
            activities.add(turned);
        }
        // The server is stopped while all eight activities are still open, so each later tap
        // fails.
        Backend.stop();
        for (Activity activity : activities) {
            for (int[] pair : new int[][]{{R.id.like_animation, R.id.post_like_count}, {R.id.love_animation, R.id.post_love_count}}) {
                boolean selected = activity.findViewById(pair[0]).isSelected();
                String count = text(activity, pair[1]);
                // Toasts are reset so the wait cannot match a message left by an earlier tap.
                ShadowToast.reset();
                click(activity, pair[0]);
                Backend.waitFor("the message", () -> "Please check your internet connection!".equals(ShadowToast.getTextOfLatestToast()));
                Backend.settle();
                String where = activity.getClass().getSimpleName() + " " + selected;
                // A failed tap must leave both the selected state and the count as they were shown
                // before it.
                assertEquals(where, selected, activity.findViewById(pair[0]).isSelected());
                assertEquals(where, count, text(activity, pair[1]));
            }
        }
    }
}
