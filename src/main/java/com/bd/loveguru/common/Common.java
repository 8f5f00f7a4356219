package com.bd.loveguru.common;

import android.content.Context;
import android.widget.Toast;

/**
 * State shared between screens, and toast helpers.
 */
public class Common {

    /** Post type, category and subcategory handed to LoveTipsSubCategoryActivity. */
    public static String TYPE;
    public static String CATEGORY_NAME;
    public static String SUB_CATEGORY_NAME;

    /** Image and title shown by ImageViewDialog. */
    public static String IMAGE_LINK;
    public static String IMAGE_VIEW_TITLE;

    /** Shared secret sent with a forgotten-password change. */
    public static String STR_SECRET = "lg-reset-7c41";

    /** The admin user the chat list talks to. */
    public static String receiver_userID = "a0001";

    /** Skip value of the next category page in LoveTipsPostViewPagerActivity. */
    public static int SET_SKIP;

    /** Tap counters: the tap that finds its counter at 1 goes through an interstitial ad. */
    public static int CONTENTADS = 4;
    public static int ECONTENTADS = 4;
    public static int SIMPLEADS = 4;
    public static int ESIMPLEADS = 4;
    public static int CONVAADS = 3;
    public static int ECONVAADS = 3;

    /** True when a search is for love tips, false for entertainment. */
    public static boolean lovetips = true;

    public Common() {
    }

    /**
     * Shows a short toast. {@code type} is the caller's kind of message (0..3); the toast shows
     * the text alone.
     */
    public static void showToastMessageS(Context context, String message, int type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a long toast. {@code type} is the caller's kind of message (0..3, or a
     * Toast.LENGTH_* value); the toast shows the text alone.
     */
    public static void showToastMessageL(Context context, String message, int type) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
