/*
 * Gson envelope adding one GetBusinessHourlyRateData under data. data is null when the key is
 * missing.
 */
package com.valdetor.model.getBusinessHourlyRate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * The saved hourly rate.
 */
public class GetBusinessHourlyRate extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessHourlyRateData data;

    public GetBusinessHourlyRateData getData() {
        return data;
    }
}
