package com.bd.loveguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bd.loveguru.Activity.HomeActivity;
import com.bd.loveguru.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stub server on loopback, the app's base URL pointed at it, the launcher
 * activity built in Robolectric, and the texts of each screen it opens printed. With -Dphone and
 * -Dpassword it types them into the login screen and signs in; -Dinfo opens that part of home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Backend.start();
        try {
            Intent launch = new Intent().putExtra("info", System.getProperty("info"));
            Activity screen = show(Robolectric.buildActivity(HomeActivity.class, launch).setup().get());
            String phone = System.getProperty("phone");
            if (phone != null && screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.edt_number)).setText(phone);
                ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btn_signin).performClick();
                Backend.settle();
                Intent home = shadowOf(screen).getNextStartedActivity();
                if (home != null) {
                    home.putExtra("info", System.getProperty("info"));
                    show(Robolectric.buildActivity(HomeActivity.class, home).setup().get());
                } else {
                    System.out.println("stays on the login screen: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            Backend.stop();
        }
    }

    /** Prints the screen, and follows it to the screen it opens at once. */
    private static Activity show(Activity activity) {
        Backend.settle();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Backend.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && activity.isFinishing()) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return show(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }
}
