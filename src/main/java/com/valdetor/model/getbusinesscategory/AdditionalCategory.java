/*
 * Gson wrapper whose only field is the PrimaryCategoryData under "category", so in a list of these
 * each category sits one level down.
 */
package com.valdetor.model.getbusinesscategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.primarycategory.PrimaryCategoryData;

/**
 * Wraps one additional category.
 */
public class AdditionalCategory {
    @SerializedName("category")
    @Expose
    private PrimaryCategoryData category;

    public PrimaryCategoryData getCategory() {
        return category;
    }
}
