/*
 * Gson model holding one string read from the JSON key "name".
 */
package com.bd.loveguru.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subcategory name.
 */
public class CategoryResponse {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
