package com.bd.loveguru.utils;

import android.content.Context;

/**
 * Relative time of a chat's last message, worded like a post's upload time.
 */
public class UserLastMsgTime {

    public UserLastMsgTime() {
    }

    public String getTimeAgo(long timeMillis, Context context) {
        return PostUploadTime.getTimeAgo(timeMillis, context);
    }
}
