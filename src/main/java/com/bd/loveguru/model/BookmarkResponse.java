package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bookmark of the user; {@code type} is "video" or a post type, {@code vid} the YouTube id of a video.
 */
public class BookmarkResponse {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("postId")
    @Expose
    private String postId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("vid")
    @Expose
    private String vid;

    public String get_id() {
        return _id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostId() {
        return postId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVid() {
        return vid;
    }
}
