/*
 * Gson model of a business's categories. The primary category parses straight into
 * PrimaryCategoryData, while each additional one comes wrapped in an AdditionalCategory and is
 * reached through its getCategory. Either is null when its key is missing.
 */
package com.valdetor.model.getbusinesscategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.primarycategory.PrimaryCategoryData;

import java.util.List;

/**
 * The primary category of the business and its additional ones.
 */
public class GetBusinessCategoryData {
    @SerializedName("category")
    @Expose
    private PrimaryCategoryData category;
    @SerializedName("additional_categories")
    @Expose
    private List<AdditionalCategory> additionalCategories;

    public PrimaryCategoryData getCategory() {
        return category;
    }

    public List<AdditionalCategory> getAdditionalCategories() {
        return additionalCategories;
    }
}
