/*
 * Gson model for a post view, with each field bound to the JSON key named in @SerializedName;
 * @Expose matters only when Gson is told to skip unannotated fields. The similar, random and other
 * lists default to null, so callers must handle a missing key as null and not as an empty list. It
 * matches LoveTipsConvaPostView except that content is a ContentPost.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoveTipsPostView {

    @SerializedName("content")
    @Expose
    private ContentPost content;

    @SerializedName("similarContent")
    @Expose
    private List<SimilarContent> similarContent = null;

    @SerializedName("randomContent")
    @Expose
    private List<RandomContent> randomContent = null;

    @SerializedName("otherContent")
    @Expose
    private List<OtherContent> otherContent = null;

    public LoveTipsPostView() {
    }

    /**
     * Keeps the passed lists as they are, without copying them or checking for null.
     */
    public LoveTipsPostView(ContentPost content, List<SimilarContent> similarContent, List<RandomContent> randomContent, List<OtherContent> otherContent) {
        this.content = content;
        this.similarContent = similarContent;
        this.randomContent = randomContent;
        this.otherContent = otherContent;
    }

    public ContentPost getContent() {
        return content;
    }

    public void setContent(ContentPost content) {
        this.content = content;
    }

    public List<SimilarContent> getSimilarContent() {
        return similarContent;
    }

    public void setSimilarContent(List<SimilarContent> similarContent) {
        this.similarContent = similarContent;
    }

    public List<RandomContent> getRandomContent() {
        return randomContent;
    }

    public void setRandomContent(List<RandomContent> randomContent) {
        this.randomContent = randomContent;
    }

    public List<OtherContent> getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(List<OtherContent> otherContent) {
        this.otherContent = otherContent;
    }
}
