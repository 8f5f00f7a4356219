/*
 * Gson model of one video with its id, vid, title, category and type labels, three counters, and
 * the viewing user's like and bookmark flags. Unlike the other content models it has setters for
 * likes, bookmarks and both flags, so these can be changed on an instance after parsing. Shares
 * and the string fields stay as parsed.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video; {@code vid} is its YouTube video id.
 */
public class VideoPostResponse {

    /**
     * Read from "id", not "_id"; VideoSearchActivity passes it on as the "postId" extra.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("vid")
    @Expose
    private String vid;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("type")
    @Expose
    private String type;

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

    public VideoPostResponse() {
    }

    public String getId() {
        return id;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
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

    /**
     * Changes only this object in memory; nothing here sends the new value anywhere.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setBookmarks(int bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Changing the flag does not adjust the likes count; callers set both separately.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }
}
