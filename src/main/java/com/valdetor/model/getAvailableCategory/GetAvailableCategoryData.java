/*
 * Gson model of one category: an Integer id, a name and an image string. The object is filled by
 * reflection with no setters, and any missing key stays null.
 */
package com.valdetor.model.getAvailableCategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category offered to hire from.
 */
public class GetAvailableCategoryData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
