/*
 * Pairs the shared response fields with one "data" object. That object reuses the business detail
 * shape instead of having a type of its own.
 */
package com.valdetor.model.getBusinessWebsite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * The saved business website.
 */
public class GetBusinessWebsite extends CommonResponce {
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private GetBusinessDetailData data;

    public GetBusinessDetailData getData() {
        return data;
    }
}
