/*
 * Pairs the shared response fields with the list of industries that a picker offers.
 */
package com.valdetor.model.getIndustry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The industries to pick from.
 */
public class GetIndustry extends CommonResponce {
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<GetIndustryData> data;

    public List<GetIndustryData> getData() {
        return data;
    }
}
