/*
 * Keeps the user id, token, name and phone in static fields, so one set of values is shared by the
 * whole process and lasts only as long as the process does; nothing here reads or writes
 * SharedPreferences. Each getter returns null until its setter has run.
 */
package com.bd.loveguru.model;

public class SaveSharePref {
    static String user_id_key;
    static String user_token_key;
    static String user_name_key;
    static String user_phone_key;

    public static String getUser_id_key() {
        return user_id_key;
    }

    public static void setUser_id_key(String user_id_key) {
        SaveSharePref.user_id_key = user_id_key;
    }

    public static String getUser_token_key() {
        return user_token_key;
    }

    public static void setUser_token_key(String user_token_key) {
        SaveSharePref.user_token_key = user_token_key;
    }

    public static String getUser_name_key() {
        return user_name_key;
    }

    public static void setUser_name_key(String user_name_key) {
        SaveSharePref.user_name_key = user_name_key;
    }

    public static String getUser_phone_key() {
        return user_phone_key;
    }

    public static void setUser_phone_key(String user_phone_key) {
        SaveSharePref.user_phone_key = user_phone_key;
    }
}
