/*
 * Gson model of one feed item with only getters. Its fields are the id from "_id", title, image,
 * date, type and category labels, four counters, and three per-user flags. It is the only model
 * here with a views count and an isWatched flag.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One post of a feed or list. {@code date} is the server's UTC time, e.g. "2021-03-04T10:20:30.123Z";
 * {@code type} is "post", "convpost", "entertainpost" or "entertainconvpost".
 */
public class PostResponse {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("subCategory")
    @Expose
    private String subCategory;

    @SerializedName("likes")
    @Expose
    private int likes;

    @SerializedName("bookmarks")
    @Expose
    private int bookmarks;

    @SerializedName("shares")
    @Expose
    private int shares;

    /**
     * Like the other counters, reads 0 when the key is absent.
     */
    @SerializedName("views")
    @Expose
    private int views;

    @SerializedName("isLiked")
    @Expose
    private boolean isLiked;

    @SerializedName("isBookmarked")
    @Expose
    private boolean isBookmarked;

    /**
     * Reads false when the key is absent, as the other flags do.
     */
    @SerializedName("isWatched")
    @Expose
    private boolean isWatched;

    /**
     * Public no-argument constructor that Gson can use to create instances.
     */
    public PostResponse() {
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public int getLikes() {
        return likes;
    }

    public int getBookmarks() {
        return bookmarks;
    }

    public int getShares() {
        return shares;
    }

    public int getViews() {
        return views;
    }

    /**
     * Plain is-prefixed getters, unlike the getIsLiked form used by ContentPost and
     * VideoPostResponse.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public boolean isWatched() {
        return isWatched;
    }
}
