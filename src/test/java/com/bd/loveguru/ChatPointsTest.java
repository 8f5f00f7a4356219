/*
 * Robolectric tests of the Loved tab, the chat tab's admin row, MessageActivity and the daily
 * bonus dialog. setUp starts a fresh server and database through Backend.start and builds an
 * ApiService against the new port. Server state is arranged and checked through that service;
 * database state is read and written directly, with send writing messages as if from the other
 * side of a chat. Lists are checked by laying the RecyclerView out at a fixed size and reading its
 * row views. Unlike AccountTest's helper, next here does not wait, so callers wait or settle
 * before calling it.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.Activity.CategoryViewActivity;
import com.bd.loveguru.Activity.DialogueViewActivity;
import com.bd.loveguru.Activity.EntertainConvaViewPagerActivity;
import com.bd.loveguru.Activity.EntertainPostViewActivity;
import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.MessageActivity;
import com.bd.loveguru.Activity.VideoViewActivity;
import com.bd.loveguru.Api.ApiService;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.fragmentDialog.DailyBonusFragmentDialog;
import com.bd.loveguru.fragmentDialog.FullScreenDialog;
import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import cn.iwgang.countdownview.CountdownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The Loved tab, the chat with the admin and the daily bonus, against the stub server and the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatPointsTest {

    /**
     * Id of the chat partner used throughout. The admin row and MessageActivity are opened with
     * it.
     */
    private static final String ADMIN = "a0001";
    /**
     * Last message of the seeded admin chat. The admin row shows it until a test sends another.
     */
    private static final String SEED_LAST = "Collect your daily bonus points today.";
    /** DailyBonusFragmentDialog's refusal toast, copied in its escaped form. */
    private static final String BONUS_REFUSED = "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09bf \u09ac\u09cb\u09a8\u09be\u09b8 "
            + "\u09aa\u09df\u09c7\u09a8\u09cd\u099f \u09b8\u0982\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09a4 "
            + "\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8!";

    /**
     * Created after Backend.start has set ClientApi.BASE_URL to the new server's port.
     */
    private ApiService api;

    @Before
    public void setUp() {
        Backend.start();
        api = ClientApi.getClientDev().create(ApiService.class);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Opens a fully set up HomeActivity on the part named by info, using the same values
     * AccountTest checks.
     */
    private static AppCompatActivity home(String info) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("info", info)).setup().get();
    }

    /**
     * Takes an already recorded start without waiting. When nothing was started, the failure
     * message names the expected screen.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The style is a bit set, so BOLD_ITALIC counts as bold too.
     */
    private static boolean bold(TextView view) {
        return (view.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** Lays the list out and returns its row views, top to bottom. */
    private static List<View> rows(RecyclerView list) {
        // Measuring and laying out at 1080 x 4000 px makes the RecyclerView bind and attach its
        // rows as children. Only rows that fit within 4000 px are attached, so a longer list would
        // come back short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the text of the view with this id from each attached row, top to bottom.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The value now stored at path in the database stand-in. */
    private static Object stored(String path) {
        // The arrays carry results out of the listener. The separate read flag tells a stored null
        // apart from no answer yet.
        final Object[] value = {null};
        final boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Fails after ten seconds if the database never answers.
        Backend.waitFor(path, () -> read[0]);
        return value[0];
    }

    /**
     * The Chats node is read as a map from push keys to message maps; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> chats() {
        return (Map<String, Map<String, Object>>) stored("Chats");
    }

    /** Stores a message as the other side's app would. */
    private static void send(String sender, String receiver, String type, String message) {
        // Uses the same field names and types that aTypedMessageIsStoredAndShownAndAnEmptyOneIsNot
        // reads back from a message the app stored.
        Map<String, Object> chat = new HashMap<>();
        chat.put("sender", sender);
        chat.put("receiver", receiver);
        chat.put("message", message);
        chat.put("type", type);
        // time is a string of epoch milliseconds, and isseen is a boolean.
        chat.put("time", String.valueOf(System.currentTimeMillis()));
        chat.put("isseen", false);
        // push() adds a new child with a generated key under Chats.
        FirebaseDatabase.getInstance().getReference("Chats").push().setValue(chat);
    }

    private List<BookmarkResponse> serverBookmarks(String token) throws Exception {
        return api.getallBookmarks(token, 30).execute().body();
    }

    /**
     * Fails the test at once if the server refuses to add the bookmark.
     */
    private void bookmark(String token, String type, String postId) throws Exception {
        AddLikeRequest request = new AddLikeRequest();
        request.setPostId(postId);
        assertTrue(api.BookmarkAdd(token, type, request).execute().isSuccessful());
    }

    // ------------------------------------------------------------------ Loved

    @Test
    public void lovedListsTheBookmarksAndEachRowOpensTheScreenOfItsType() throws Exception {
        // signIn also stores the session, so the Loved tab opened below loads as this user.
        String token = Backend.signIn().getToken();
        bookmark(token, "entertainpost", "ep001");
        bookmark(token, "entertainconvpost", "ec001");
        bookmark(token, "convpost", "c011");
        List<BookmarkResponse> expected = serverBookmarks(token);
        // Three added here plus the two this user already has give five.
        assertEquals(5, expected.size());

        AppCompatActivity home = home("loved");
        RecyclerView list = home.findViewById(R.id.recycler_love);
        // The test treats the adapter being set as the end of loading.
        Backend.waitFor("bookmarks", () -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (BookmarkResponse b : expected) {
            titles.add(b.getTitle());
        }
        // Rows must show the titles in the same order the server returns them.
        assertEquals(titles, rowTexts(list, R.id.txt_title_love));
        assertEquals(View.GONE, home.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_notfound).getVisibility());

        // Maps each bookmark type to the screen its row must open.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("video", VideoViewActivity.class);
        screens.put("post", CategoryViewActivity.class);
        screens.put("entertainpost", EntertainPostViewActivity.class);
        screens.put("entertainconvpost", EntertainConvaViewPagerActivity.class);
        screens.put("convpost", DialogueViewActivity.class);
        // Rows are taken once; row i is expected to show expected.get(i), as the title check above
        // showed.
        List<View> rows = rows(list);
        for (int i = 0; i < expected.size(); i++) {
            BookmarkResponse b = expected.get(i);
            rows.get(i).performClick();
            Intent opened = next(home, screens.get(b.getType()));
            assertEquals(b.getPostId(), opened.getStringExtra("postId"));
            // Only a video row carries a "vid" extra, expected to be "vid0002". Every other type
            // must carry none.
            assertEquals(b.getType().equals("video") ? "vid0002" : null, opened.getStringExtra("vid"));
        }
    }

    @Test
    public void theHeartRemovesTheBookmarkFromServerAndList() throws Exception {
        String token = Backend.signIn().getToken();
        AppCompatActivity home = home("loved");
        RecyclerView list = home.findViewById(R.id.recycler_love);
        Backend.waitFor("bookmarks", () -> list.getAdapter() != null);
        // This user starts with two bookmarks.
        assertEquals(2, rows(list).size());

        // The newest first: the video v002, then the post p001.
        rows(list).get(0).findViewById(R.id.img_remove_love).performClick();
        // The delete is confirmed on the server by polling until one bookmark is left. Each poll
        // is a blocking HTTP call.
        Backend.waitFor("video bookmark deleted", () -> {
            try {
                return serverBookmarks(token).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("p001", serverBookmarks(token).get(0).getPostId());
        assertEquals(1, rows(list).size());
        assertEquals(View.GONE, home.findViewById(R.id.tv_notfound).getVisibility());

        // Removing the last row is checked after a fixed settle instead of a condition. Server,
        // list and the not-found text are then checked together.
        rows(list).get(0).findViewById(R.id.img_remove_love).performClick();
        Backend.settle();
        assertTrue(serverBookmarks(token).isEmpty());
        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_notfound).getVisibility());

        // A fresh Loved tab, with none on the server, shows the not-found text too.
        AppCompatActivity again = home("loved");
        // The adapter appears even for an empty result, so the same wait works for zero rows.
        RecyclerView empty = again.findViewById(R.id.recycler_love);
        Backend.waitFor("empty list", () -> empty.getAdapter() != null);
        assertEquals(0, rows(empty).size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_notfound).getVisibility());
    }

    // ------------------------------------------------------------------ chat tab

    @Test
    public void chatTabShowsTheAdminRowLiveAndOpensTheChat() throws Exception {
        // Signing in here only stores the session that the admin row loads with.
        Backend.signIn();
        AppCompatActivity home = home("chat");
        Backend.waitFor("admin row", () -> text(home, R.id.last_msg).length() > 0);
        assertEquals("Admin (Admin)", text(home, R.id.username));
        assertEquals(SEED_LAST, text(home, R.id.last_msg));
        // One unseen message from the admin gives "(1)"; sending another later gives "(2)".
        assertEquals("(1)", text(home, R.id.msg_count));
        // The seeded message is old enough to be worded in days. The shown time is passed as the
        // failure message.
        assertTrue(text(home, R.id.msg_time), text(home, R.id.msg_time).endsWith("days ago"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_on).getVisibility());

        send(ADMIN, Backend.USER_ID, "text", "Good morning");
        Backend.waitFor("new message", () -> text(home, R.id.last_msg).equals("Good morning"));
        assertEquals("(2)", text(home, R.id.msg_count));
        // A message stamped with the current time is under a minute old, so it reads "just now".
        assertEquals("just now", text(home, R.id.msg_time));

        home.findViewById(R.id.btnCheck_chat).performClick();
        assertEquals(ADMIN, next(home, MessageActivity.class).getStringExtra("userid"));
    }

    @Test
    public void aReadRowIsNoLongerBold() throws Exception {
        Backend.signIn();
        AppCompatActivity home = home("chat");
        Backend.waitFor("admin row", () -> text(home, R.id.last_msg).equals(SEED_LAST));
        TextView lastMsg = home.findViewById(R.id.last_msg);
        TextView username = home.findViewById(R.id.username);
        // Unseen messages from the admin make both the name and the last message bold.
        assertTrue(bold(lastMsg));
        assertTrue(bold(username));

        // Opening the chat marks the admin's message seen, and the row follows.
        home.findViewById(R.id.btnCheck_chat).performClick();
        // MessageActivity runs in the same test, so its seen marks reach the home's live row.
        Robolectric.buildActivity(MessageActivity.class, next(home, MessageActivity.class)).setup();
        // An empty count means no unseen messages are left.
        Backend.waitFor("row read", () -> text(home, R.id.msg_count).isEmpty());
        assertFalse(bold(lastMsg));
        assertFalse(bold(username));
        assertFalse(bold(home.findViewById(R.id.msg_time)));
    }

    @Test
    public void theRowWordsPhotosAndOwnMessagesAndNoMessage() throws Exception {
        Backend.signIn();
        AppCompatActivity home = home("chat");
        // An image message stores the image URL as its message text.
        send(ADMIN, Backend.USER_ID, "image", ClientApi.BASE_URL + "img/p001.png");
        Backend.waitFor("photo", () -> text(home, R.id.last_msg).equals("Sent a photo,"));
        assertEquals("(2)", text(home, R.id.msg_count));
        send(Backend.USER_ID, ADMIN, "image", ClientApi.BASE_URL + "img/p002.png");
        Backend.waitFor("own photo", () -> text(home, R.id.last_msg).equals("You sent a photo,"));
        send(Backend.USER_ID, ADMIN, "text", "Thanks");
        // Own text messages are shown with a "You " prefix, and own photos as "You sent a photo,".
        Backend.waitFor("own text", () -> text(home, R.id.last_msg).equals("You Thanks"));
        // A row whose last message is the user's own is not bold.
        assertFalse(bold(home.findViewById(R.id.last_msg)));

        // Karim has no chat with the admin.
        Backend.signIn("01711000002", "abcdef");
        // Signing in again replaces the stored session, so this new HomeActivity loads as the
        // second user.
        AppCompatActivity karim = home("chat");
        Backend.waitFor("no message", () -> text(karim, R.id.last_msg).equals("No Message"));
        // With no chat, the count text stays empty.
        assertEquals("", text(karim, R.id.msg_count));
    }

    // ------------------------------------------------------------------ MessageActivity

    private static MessageActivity openChat(ActivityController<MessageActivity> controller) {
        // Returns only once the adapter holds at least one message, and fails after ten seconds
        // otherwise.
        MessageActivity chat = controller.setup().get();
        Backend.waitFor("messages", () -> ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return chat;
    }

    /**
     * The "userid" extra names the partner whose chat opens.
     */
    private static ActivityController<MessageActivity> chatWith(String userId) {
        return Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("userid", userId));
    }

    @Test
    public void aTypedMessageIsStoredAndShownAndAnEmptyOneIsNot() throws Exception {
        Backend.signIn();
        MessageActivity chat = openChat(chatWith(ADMIN));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        Backend.waitFor("title", () -> "Admin".equals(String.valueOf(((Toolbar) chat.findViewById(R.id.toolbar)).getTitle())));
        // The pair's chat starts with three seeded messages.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Welcome, Rahim!", rowTexts(list, R.id.show_message).get(0));

        EditText input = chat.findViewById(R.id.text_send);
        input.setText("Hello admin");
        chat.findViewById(R.id.btn_send).performClick();
        // The count reaching four shows the message went into the database and came back into the
        // list.
        Backend.waitFor("sent", () -> list.getAdapter().getItemCount() == 4);
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        assertEquals("Hello admin", rowTexts(list, R.id.show_message).get(3));
        Map<String, Map<String, Object>> chats = chats();
        assertEquals(4, chats.size());
        Map<String, Object> sent = new ArrayList<>(chats.values()).get(3);
        assertEquals(Backend.USER_ID, sent.get("sender"));
        assertEquals(ADMIN, sent.get("receiver"));
        assertEquals("Hello admin", sent.get("message"));
        assertEquals("text", sent.get("type"));
        assertEquals(false, sent.get("isseen"));
        // The stored time must be within one minute of now.
        assertTrue(Math.abs(Long.parseLong((String) sent.get("time")) - System.currentTimeMillis()) < 60000);

        // Both an empty and a whitespace-only input are tried. After settle, neither the database
        // nor the list may hold a fifth message.
        input.setText("");
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        Backend.settle();
        assertEquals(4, chats().size());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void onlyThisPairsMessagesShowAndReceivedOnesAreSeenWhileOnScreen() throws Exception {
        // Two messages between u1002 and the admin are stored before sign-in, so Chats holds five
        // entries.
        send("u1002", ADMIN, "text", "Karim asks");
        send(ADMIN, "u1002", "text", "Admin answers Karim");
        Backend.signIn();
        ActivityController<MessageActivity> controller = chatWith(ADMIN);
        MessageActivity chat = openChat(controller);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        Backend.settle();
        // Still three rows: the other pair's messages are filtered out.
        assertEquals(3, list.getAdapter().getItemCount());
        Map<String, Map<String, Object>> chats = chats();
        for (Map<String, Object> c : chats.values()) {
            // Rahim's received message is seen now; Karim's, not his to see, is not.
            boolean karims = "u1002".equals(c.get("sender")) || "u1002".equals(c.get("receiver"));
            // isseen must be true exactly for the messages that do not involve u1002.
            assertEquals(c.toString(), !karims, c.get("isseen"));
        }

        // A paused screen still receives the message but must not mark it seen.
        controller.pause();
        send(ADMIN, Backend.USER_ID, "text", "Are you there?");
        Backend.waitFor("arrived", () -> list.getAdapter().getItemCount() == 4);
        // Index 5 is the sixth stored entry, the message just sent.
        assertEquals(false, new ArrayList<>(chats().values()).get(5).get("isseen"));
        controller.resume();
        Backend.settle();
        // Resuming must mark the waiting message seen.
        assertEquals(true, new ArrayList<>(chats().values()).get(5).get("isseen"));
    }

    @Test
    public void anImageMessageOpensTheFullScreenViewer() throws Exception {
        // The stub server serves this image under img/.
        String url = ClientApi.BASE_URL + "img/p001.png";
        send(ADMIN, Backend.USER_ID, "image", url);
        Backend.signIn();
        MessageActivity chat = openChat(chatWith(ADMIN));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        Backend.waitFor("image row", () -> list.getAdapter().getItemCount() == 4);
        // Row 3 is the image message after the three seeded ones, and its text view must be
        // hidden.
        View row = rows(list).get(3);
        assertEquals(View.GONE, row.findViewById(R.id.show_message).getVisibility());
        row.findViewById(R.id.show_image).performClick();
        // The viewer goes through the platform FragmentManager, so pending transactions are run
        // before looking it up by tag.
        chat.getFragmentManager().executePendingTransactions();

        FullScreenDialog viewer = (FullScreenDialog) chat.getFragmentManager().findFragmentByTag(FullScreenDialog.TAG);
        assertNotNull(viewer);
        // The viewer receives the image URL under "KEY" and the sender id under "Name".
        assertEquals(url, viewer.getArguments().getString("KEY"));
        assertEquals(ADMIN, viewer.getArguments().getString("Name"));
        Toolbar title = viewer.getView().findViewById(R.id.toolbar);
        // The sender's name must appear as the toolbar title within the wait.
        Backend.waitFor("sender's name", () -> "Admin".equals(String.valueOf(title.getTitle())));
    }

    // ------------------------------------------------------------------ points

    private static DailyBonusFragmentDialog bonus(Activity activity) {
        // settle gives the click time to post the dialog, and executePendingTransactions commits
        // it before the lookup.
        Backend.settle();
        activity.getFragmentManager().executePendingTransactions();
        DailyBonusFragmentDialog dialog = (DailyBonusFragmentDialog) activity.getFragmentManager()
                .findFragmentByTag(DailyBonusFragmentDialog.TAG);
        assertNotNull(dialog);
        return dialog;
    }

    private static String dialogText(DailyBonusFragmentDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theDailyBonusAddsTwentyFiveOnceThenCountsDownAndRefuses() throws Exception {
        Backend.signIn();
        AppCompatActivity home = home("chat");
        home.findViewById(R.id.fragment_tv_point).performClick();
        DailyBonusFragmentDialog dialog = bonus(home);
        // The point text is empty until the user's data arrives.
        Backend.waitFor("points", () -> dialogText(dialog, R.id.user_available_point).length() > 0);
        assertEquals("Rahim", dialogText(dialog, R.id.userName));
        // This user starts with 15 points.
        assertEquals("Available point: 15", dialogText(dialog, R.id.user_available_point));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.txt_adsdetails).getVisibility());
        // Before any claim, the ad details show and the wait layout is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.time_layout).getVisibility());

        long before = System.currentTimeMillis();
        // Claiming adds 25: 15 + 25 = 40, stored as a string.
        dialog.getView().findViewById(R.id.btn_ads_click).performClick();
        Backend.waitFor("point stored", () -> "40".equals(stored("users/u1001/point")));
        // After storing, a new HomeActivity with info "point" is started and the current one
        // finishes.
        Intent again = next(home, HomeActivity.class);
        assertEquals("point", again.getStringExtra("info"));
        assertTrue(home.isFinishing());
        // The "time" preferences hold the deadline for the next claim as a string of epoch ms; "0"
        // is the fallback.
        long until = Long.parseLong(home.getSharedPreferences("time", Context.MODE_PRIVATE).getString("time", "0"));
        // The deadline must be one day (86,400,000 ms) after the claim, bounded by the time before
        // the click and now.
        assertTrue(until >= before + 86400000L && until <= System.currentTimeMillis() + 86400000L);

        // The reopened points part shows the wait, counting down, and refuses a second claim.
        AppCompatActivity point = Robolectric.buildActivity(HomeActivity.class, again).setup().get();
        // Reopens HomeActivity with the started Intent, so the bonus dialog shows again.
        DailyBonusFragmentDialog waiting = bonus(point);
        Backend.waitFor("points", () -> dialogText(waiting, R.id.user_available_point).equals("Available point: 40"));
        assertEquals(View.VISIBLE, waiting.getView().findViewById(R.id.tvTime).getVisibility());
        assertEquals(View.VISIBLE, waiting.getView().findViewById(R.id.time_layout).getVisibility());
        assertEquals(View.GONE, waiting.getView().findViewById(R.id.txt_adsdetails).getVisibility());
        CountdownView countdown = waiting.getView().findViewById(R.id.ll);
        long remain = countdown.getRemainTime();
        // The remaining time must lie within one minute below a full day.
        assertTrue(remain > 86400000L - 60000 && remain <= 86400000L);
        // Idling the main looper for three seconds must take at least two seconds off the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(countdown.getRemainTime() <= remain - 2000);

        // Cleared so that the check below reads only this click's toast.
        ShadowToast.reset();
        waiting.getView().findViewById(R.id.btn_ads_click).performClick();
        Backend.settle();
        assertEquals(BONUS_REFUSED, ShadowToast.getTextOfLatestToast());
        // The refused claim leaves the point at 40.
        assertEquals("40", stored("users/u1001/point"));
        assertNull(shadowOf(point).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- entertainment adapter mends

    /** Points that arrive while the bonus dialog is open are kept: the bonus adds to the stored point. */
    @Test
    public void theDailyBonusAddsToThePointStoredWhenTapped() throws Exception {
        Backend.signIn();
        AppCompatActivity home = home("chat");
        home.findViewById(R.id.fragment_tv_point).performClick();
        DailyBonusFragmentDialog dialog = bonus(home);
        Backend.waitFor("points", () -> dialogText(dialog, R.id.user_available_point).equals("Available point: 15"));
        // The point changes to 60 after the dialog has shown 15. The bonus must give 60 + 25 = 85,
        // not 15 + 25 = 40.
        FirebaseDatabase.getInstance().getReference("users/u1001/point").setValue("60");
        dialog.getView().findViewById(R.id.btn_ads_click).performClick();
        // Waits for any value other than 60, then checks the exact result.
        Backend.waitFor("point stored", () -> !"60".equals(stored("users/u1001/point")));
        assertEquals("85", stored("users/u1001/point"));
    }

    /** Closing the dialog right after claiming still stores the bonus, and opens nothing. */
    @Test
    public void theDailyBonusClaimedAsTheDialogClosesIsStored() throws Exception {
        Backend.signIn();
        AppCompatActivity home = home("chat");
        home.findViewById(R.id.fragment_tv_point).performClick();
        DailyBonusFragmentDialog dialog = bonus(home);
        Backend.waitFor("points", () -> dialogText(dialog, R.id.user_available_point).equals("Available point: 15"));
        dialog.getView().findViewById(R.id.btn_ads_click).performClick();
        // Dismissed right after the click, before the looper has run the claim's callbacks.
        dialog.dismiss();
        home.getFragmentManager().executePendingTransactions();
        Backend.waitFor("point stored", () -> "40".equals(stored("users/u1001/point")));
        Backend.settle();
        // A dismissed dialog must not restart HomeActivity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- frag-feeds mends

    private static int lastSeenLogs() {
        // Counts log lines tagged lastSeenTime; the test uses this count as the number of chat
        // reads.
        return ShadowLog.getLogsForTag("lastSeenTime").size();
    }

    @Test
    public void theAdminRowListensToTheChatsOnceAndStopsWithItsView() throws Exception {
        // The controller is kept so the screen can be destroyed later in the test.
        Backend.signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("info", "chat")).setup();
        AppCompatActivity home = controller.get();
        Backend.waitFor("admin row", () -> text(home, R.id.last_msg).equals(SEED_LAST));
        // The admin goes offline and online again; the row follows each change.
        FirebaseDatabase.getInstance().getReference("users/" + ADMIN + "/active_now").setValue("false");
        Backend.waitFor("offline", () -> home.findViewById(R.id.img_on).getVisibility() == View.GONE);
        FirebaseDatabase.getInstance().getReference("users/" + ADMIN + "/active_now").setValue("true");
        Backend.waitFor("online", () -> home.findViewById(R.id.img_on).getVisibility() == View.VISIBLE);
        // Lets the status callbacks finish before the log baseline is taken.
        Backend.settle();

        // A new message is read once: one time line per chat between the two, not one per change.
        int before = lastSeenLogs();
        send(ADMIN, Backend.USER_ID, "text", "Good morning");
        Backend.waitFor("new message", () -> text(home, R.id.last_msg).equals("Good morning"));
        Backend.settle();
        // Three seeded messages plus the new one give exactly four lines. Any more would mean
        // duplicate listeners.
        assertEquals(4, lastSeenLogs() - before);

        // Once the screen is gone, neither node is listened to.
        controller.pause().stop().destroy();
        // New baseline after the destroy; the message and status change below must add no lines.
        before = lastSeenLogs();
        send(ADMIN, Backend.USER_ID, "text", "Still there?");
        FirebaseDatabase.getInstance().getReference("users/" + ADMIN + "/active_now").setValue("false");
        Backend.settle();
        assertEquals(before, lastSeenLogs());
    }

    /**
     * Both failure paths must hide the spinner and show the same toast.
     */
    @Test
    public void lovedStopsItsSpinnerAndSaysSoWhenTheBookmarksCannotBeLoaded() throws Exception {
        // Refused: the session is no longer valid.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit()
                .putString("user_id_key", Backend.USER_ID).putString("user_token_key", "expired").apply();
        // The token "expired" makes the server refuse the bookmarks request.
        AppCompatActivity refused = home("loved");
        Backend.waitFor("the message", () -> "Data request failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, refused.findViewById(R.id.progressbar).getVisibility());

        // No server at all.
        ShadowToast.reset();
        // With the server stopped, the request cannot connect at all.
        Backend.stop();
        AppCompatActivity failed = home("loved");
        Backend.waitFor("the message", () -> "Data request failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressbar).getVisibility());
    }
}
