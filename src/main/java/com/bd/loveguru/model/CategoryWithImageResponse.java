/*
 * Gson model of a category reply; "subcategories" maps to a list of CategoryResponse, each reduced
 * to one name.
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category's header image and its subcategories.
 */
public class CategoryWithImageResponse {

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Null when the JSON has no "subcategories" key.
     */
    @SerializedName("subcategories")
    @Expose
    private List<CategoryResponse> subcategories;

    public String getImage() {
        return image;
    }

    public List<CategoryResponse> getSubcategories() {
        return subcategories;
    }
}
