/*
 * Maps one industry, an id and a name, from JSON.
 */
package com.valdetor.model.getIndustry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An industry.
 */
public class GetIndustryData {
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
