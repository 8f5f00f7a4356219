/*
 * Gson model of a conversation post's body. Every field is read from the JSON key of the same name
 * and exposed only through a getter. It holds type and category labels, an image, seven reply
 * strings, three counters, and the viewing user's like and bookmark flags.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The conversation post itself in a {@link LoveTipsConvaPostView}; {@code rep1}..{@code rep7} are its replies.
 */
public class ContentConva {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("subCategory")
    @Expose
    private String subCategory;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Replies sit in fixed slots rep1 to rep7; any key missing from the JSON leaves its slot null,
     * so a post has at most seven replies.
     */
    @SerializedName("rep1")
    @Expose
    private String rep1;

    @SerializedName("rep2")
    @Expose
    private String rep2;

    @SerializedName("rep3")
    @Expose
    private String rep3;

    @SerializedName("rep4")
    @Expose
    private String rep4;

    @SerializedName("rep5")
    @Expose
    private String rep5;

    @SerializedName("rep6")
    @Expose
    private String rep6;

    @SerializedName("rep7")
    @Expose
    private String rep7;

    /**
     * Primitive counters read 0 when their key is absent.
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

    /**
     * Booleans read false when their key is absent, so such a post shows as not liked and not
     * bookmarked.
     */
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

    public String getImage() {
        return image;
    }

    public String getRep1() {
        return rep1;
    }

    public String getRep2() {
        return rep2;
    }

    public String getRep3() {
        return rep3;
    }

    public String getRep4() {
        return rep4;
    }

    public String getRep5() {
        return rep5;
    }

    public String getRep6() {
        return rep6;
    }

    public String getRep7() {
        return rep7;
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

    /**
     * Boolean getters here use the getIs form, as in ContentPost and VideoPostResponse;
     * PostResponse uses plain isLiked instead.
     */
    public boolean getIsLiked() {
        return isLiked;
    }

    public boolean getIsBookmarked() {
        return isBookmarked;
    }
}
