/*
 * Plain record of a user: id, display name, search name, activity status and two image addresses.
 * FullScreenDialog reads it with getValue(User.class), which needs the public no-argument
 * constructor and matches record children to properties by getter name, so getUser_name reads the
 * user_name child. Renaming a getter changes which child it binds to.
 */
package com.bd.loveguru.model;

public class User {
    private String _id;
    private String user_name;
    private String search_name;

    private String active_now;


    private String user_image;
    private String user_thumb_image;

    /**
     * Assigns all six fields in order; since every argument is a String, callers must keep the
     * argument order themselves.
     */
    public User(String _id, String user_name, String search_name, String active_now, String user_image, String user_thumb_image) {
        this._id = _id;
        this.user_name = user_name;
        this.search_name = search_name;

        this.active_now = active_now;

        this.user_image = user_image;
        this.user_thumb_image = user_thumb_image;
    }

    public User() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getActive_now() {
        return active_now;
    }

    public void setActive_now(String active_now) {
        this.active_now = active_now;
    }


    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_thumb_image() {
        return user_thumb_image;
    }

    public void setUser_thumb_image(String user_thumb_image) {
        this.user_thumb_image = user_thumb_image;
    }

}
