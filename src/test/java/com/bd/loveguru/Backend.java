package com.bd.loveguru;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bd.loveguru.Api.ApiClient;
import com.bd.loveguru.Api.ClientApi;
import com.bd.loveguru.model.LoginRequest;
import com.bd.loveguru.model.LoginResponse;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: a fresh stub server on loopback for each test, the app pointed at it, the database
 * stand-in reset, sessions, and waiting on the main looper for the app's callbacks.
 */
public final class Backend {

    public static final String PHONE = "01711000001";
    public static final String PASSWORD = "123456";
    public static final String USER_ID = "u1001";

    private static StubServer server;

    private Backend() {
    }

    /** Starts a fresh server (stopping the last one) and points the app's base URL at it. */
    public static void start() {
        stop();
        server = StubServer.start(0);
        ClientApi.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        FirebaseDatabase.reset();
        // Android creates the providers of the manifest at start; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bd.loveguru.com.squareup.picasso");
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs in on the server and stores the session in "userData" as LoginActivity does. */
    public static LoginResponse signIn(String phone, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setPhone(phone);
        request.setPassword(password);
        LoginResponse login = ApiClient.getPostServices().loginUser(request).execute().body();
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit()
                .putString("user_id_key", login.get_id())
                .putString("user_token_key", login.getToken())
                .apply();
        return login;
    }

    /** Whether the server accepts this phone and password. */
    public static boolean canLogIn(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.setPhone(phone);
        request.setPassword(password);
        try {
            return ApiClient.getPostServices().loginUser(request).execute().isSuccessful();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static LoginResponse signIn() throws Exception {
        return signIn(PHONE, PASSWORD);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while so that pending answers and posts arrive. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
