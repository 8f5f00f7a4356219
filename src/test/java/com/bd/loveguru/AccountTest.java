/*
 * Robolectric tests that drive the account screens with real clicks and check which screen each
 * one starts. setUp gives every test a fresh server and database through Backend.start, and
 * tearDown stops it. The app's callbacks arrive on the main looper, so tests poll with
 * Backend.waitFor, which idles the looper until a condition holds or ten seconds pass. Robolectric
 * only records started activities, so a multi-screen flow opens each next screen by hand from the
 * Intent the previous screen started. Session state is read back from the "userData" preferences.
 */
package com.bd.loveguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bd.loveguru.Activity.CongratulationsActivity;
import com.bd.loveguru.Activity.ForgotActivity;
import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.InpuNameActivity;
import com.bd.loveguru.Activity.LoginActivity;
import com.bd.loveguru.Activity.NewPaswordSetActivity;
import com.bd.loveguru.Activity.SignUpActivity;
import com.bd.loveguru.fragment.CategoryMessageFragment;
import com.bd.loveguru.fragment.ChatFragment;
import com.bd.loveguru.fragment.EntertainmentFragment;
import com.bd.loveguru.fragment.LovedFragment;
import com.bd.loveguru.fragment.PointChatFragment;
import com.bd.loveguru.fragment.VideoFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, log in, sign up and forgot password, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test, so no server, port or stored data is shared between tests.
     */
    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so its views
     * are ready before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until an activity start is recorded, then takes it off the queue with
     * getNextStartedActivity. A later call therefore sees only later starts. The target activity
     * is not launched; callers pass the returned Intent to open themselves.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Backend.waitFor(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Same file name and mode that Backend.signIn writes, so the keys read here match the session
     * the app stores.
     */
    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /**
     * With no stored session, HomeActivity is expected to finish itself during setup and start
     * LoginActivity.
     */
    @Test
    public void launcherWithoutSessionOpensLogin() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void homeShowsThePartNamedByInfo() throws Exception {
        Backend.signIn();
        // infos[i] pairs with parts[i]. A null info and "home" both map to
        // CategoryMessageFragment, and each alias pair (entertain/entertainment, video/videov)
        // maps to one fragment.
        String[] infos = {null, "home", "entertain", "entertainment", "video", "videov", "chat", "loved", "point"};
        Class<?>[] parts = {CategoryMessageFragment.class, CategoryMessageFragment.class, EntertainmentFragment.class,
                EntertainmentFragment.class, VideoFragment.class, VideoFragment.class, ChatFragment.class,
                LovedFragment.class, PointChatFragment.class};
        for (int i = 0; i < infos.length; i++) {
            Intent intent = new Intent().putExtra("info", infos[i]);
            AppCompatActivity home = open(HomeActivity.class, intent);
            Fragment part = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
            // The message names the info value that failed; String.valueOf turns the null case
            // into "null".
            assertEquals(String.valueOf(infos[i]), parts[i], part.getClass());
        }
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edt_number, Backend.PHONE);
        type(login, R.id.edt_password, Backend.PASSWORD);
        login.findViewById(R.id.btn_signin).performClick();

        next(login, HomeActivity.class);
        // The id must equal the known test user. The token is only checked for presence, since its
        // value comes from the server.
        assertEquals(Backend.USER_ID, session(login).getString("user_id_key", null));
        assertNotNull(session(login).getString("user_token_key", null));
        assertTrue(login.isFinishing());
    }

    /**
     * Validation is checked in order: an empty number, then a number with an empty password, then
     * a wrong password that actually reaches the server.
     */
    @Test
    public void loginRejectsEmptyFieldsAndWrongPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_signin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.edt_number)).getError());

        type(login, R.id.edt_number, Backend.PHONE);
        login.findViewById(R.id.btn_signin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.edt_password)).getError());

        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btn_signin).performClick();
        // The refusal is recognised only by the exact toast text the app shows.
        Backend.waitFor("the 401 message", () -> "নাম্বার অথবা পাসওয়ার্ড ভুল!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the wait dialog must be closed, nothing started and no token stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(session(login).contains("user_token_key"));
    }

    @Test
    public void signUpRegistersAndWelcomes() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.txt_signup).performClick();
        // The Intent taken by next builds SignUpActivity, so the extras flow exactly as the app
        // set them.
        SignUpActivity signUp = open(SignUpActivity.class, next(login, SignUpActivity.class));
        type(signUp, R.id.edt_number, "01811000009");
        signUp.findViewById(R.id.btn_continue).performClick();

        Intent second = next(signUp, InpuNameActivity.class);
        assertEquals("01811000009", second.getStringExtra("regNumber"));
        InpuNameActivity names = open(InpuNameActivity.class, second);
        type(names, R.id.input_name, "Nila");
        type(names, R.id.input_password, "secret1");
        type(names, R.id.input_cpassword, "secret1");
        names.findViewById(R.id.btn_inpurname_continue).performClick();

        CongratulationsActivity welcome = open(CongratulationsActivity.class, next(names, CongratulationsActivity.class));
        assertEquals("Nila", session(welcome).getString("user_name_key", null));
        String id = session(welcome).getString("user_id_key", null);
        // A one-element array lets the anonymous listener pass the snapshot out, because locals
        // captured by an inner class must be effectively final.
        DataSnapshot[] profile = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                profile[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read is answered through the main looper, so the result is polled rather than read
        // right after adding the listener.
        Backend.waitFor("the profile", () -> profile[0] != null);
        assertEquals("Nila", profile[0].child("user_name").getValue());
        // A new profile stores its point as the string "15", not as a number.
        assertEquals("15", profile[0].child("point").getValue());
        welcome.findViewById(R.id.btn_continue).performClick();
        next(welcome, HomeActivity.class);
        // Logging in against the server confirms the password the flow registered.
        assertTrue(Backend.canLogIn("01811000009", "secret1"));
    }

    @Test
    public void signUpWithATakenNumberStaysAndSaysSo() {
        InpuNameActivity names = open(InpuNameActivity.class, new Intent().putExtra("regNumber", Backend.PHONE));
        type(names, R.id.input_name, "Again");
        type(names, R.id.input_password, "secret1");
        // The passwords differ first, so only the local check runs and its toast is already
        // present without waiting.
        type(names, R.id.input_cpassword, "secret2");
        names.findViewById(R.id.btn_inpurname_continue).performClick();
        assertEquals("দুইটি বক্সে একই পাসওয়ার্ড দিন!", ShadowToast.getTextOfLatestToast());

        type(names, R.id.input_cpassword, "secret1");
        names.findViewById(R.id.btn_inpurname_continue).performClick();
        // Backend.PHONE already has an account, so the server refuses. The wait dialog closing is
        // the only sign that the answer has arrived.
        Backend.waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(names).getNextStartedActivity());
        assertFalse(session(names).contains("user_token_key"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.txt_forgot).performClick();
        ForgotActivity forgot = open(ForgotActivity.class, next(login, ForgotActivity.class));
        type(forgot, R.id.edt_number, "01711000002");
        forgot.findViewById(R.id.btn_continue).performClick();

        Intent set = next(forgot, NewPaswordSetActivity.class);
        // The forgot step passes on the user id found for the number, expected here to be "u1002".
        assertEquals("u1002", set.getStringExtra("userId"));
        NewPaswordSetActivity newPassword = open(NewPaswordSetActivity.class, set);
        type(newPassword, R.id.input_password, "changed9");
        type(newPassword, R.id.input_cpassword, "changed9");
        newPassword.findViewById(R.id.btn_newPassword_continue).performClick();

        next(newPassword, LoginActivity.class);
        assertTrue(Backend.canLogIn("01711000002", "changed9"));
        // The previous password "abcdef" must stop working, showing the password was replaced
        // rather than a second one added.
        assertFalse(Backend.canLogIn("01711000002", "abcdef"));
    }

    @Test
    public void forgotPasswordRefusalsEndTheWait() {
        ForgotActivity forgot = open(ForgotActivity.class, new Intent());
        type(forgot, R.id.edt_number, "01999999999");
        forgot.findViewById(R.id.btn_continue).performClick();
        Backend.waitFor("the unknown-number message", () -> "No account with this number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // Opens the set-password screen directly with an id the server does not know, skipping the
        // forgot step.
        NewPaswordSetActivity newPassword = open(NewPaswordSetActivity.class, new Intent().putExtra("userId", "nobody"));
        type(newPassword, R.id.input_password, "changed9");
        type(newPassword, R.id.input_cpassword, "changed9");
        newPassword.findViewById(R.id.btn_newPassword_continue).performClick();
        Backend.waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast is expected to carry the HTTP status, here 404.
        assertEquals("Error 404", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(newPassword).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- act-lovetips mends

    @Test
    public void loginAnswerAfterTheScreenIsGoneIsDropped() {
        // The controller is kept so the test can drive the lifecycle after the click.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        LoginActivity login = controller.get();
        type(login, R.id.edt_number, Backend.PHONE);
        type(login, R.id.edt_password, Backend.PASSWORD);
        login.findViewById(R.id.btn_signin).performClick();
        // The latest dialog is the wait dialog that the click just opened.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        // Destroying the screen while the login request is still pending must close the dialog.
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
        // settle idles the looper 30 times for 10 ms each, about 300 ms, so a late answer would be
        // delivered. Nothing may then be started from the destroyed activity.
        Backend.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
