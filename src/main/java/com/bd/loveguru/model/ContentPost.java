/*
 * Gson model of a regular post's body with the same labels, image, counters and flags as
 * ContentConva. It has a single description string in place of the seven replies, and no setters.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The post itself in a {@link LoveTipsPostView}.
 */
public class ContentPost {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("subCategory")
    @Expose
    private String subCategory;

    /**
     * Null when the JSON has no "description" key.
     */
    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Counters read 0 and the flags false when their keys are missing.
     */
    @SerializedName("likes")
    @Expose
    private int likes;

    @SerializedName("bookmarks")
    @Expose
    private int bookmarks;

    @SerializedName("shares")
    @Expose
    private int shares;

    @SerializedName("isLiked")
    @Expose
    private boolean isLiked;

    @SerializedName("isBookmarked")
    @Expose
    private boolean isBookmarked;

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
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

    public boolean getIsLiked() {
        return isLiked;
    }

    public boolean getIsBookmarked() {
        return isBookmarked;
    }
}
