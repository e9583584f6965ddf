/*
 * Pairs the shared response fields with one hire request in the single-lead detail shape, which is
 * reused here.
 */
package com.valdetor.model.getResponseDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getSingleLeadHireServiceNew.GetSingleLeadHireServiceData;

/**
 * A hire request with the responses to it.
 */
public class GetResponseDetail extends CommonResponce {
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private GetSingleLeadHireServiceData data;

    public GetSingleLeadHireServiceData getData() {
        return data;
    }
}
