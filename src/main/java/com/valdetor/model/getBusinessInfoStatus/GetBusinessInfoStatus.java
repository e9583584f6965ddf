/*
 * Gson envelope adding one GetBusinessInfoStatusData under data to status and message. data is
 * null when the key is missing.
 */
package com.valdetor.model.getBusinessInfoStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * Which sections of the business profile are filled.
 */
public class GetBusinessInfoStatus extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessInfoStatusData data;

    public GetBusinessInfoStatusData getData() {
        return data;
    }
}
