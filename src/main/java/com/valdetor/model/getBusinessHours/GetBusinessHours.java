/*
 * Gson envelope adding one GetBusinessHoursData under data, which is null when the key is missing.
 */
package com.valdetor.model.getBusinessHours;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * The saved business hours.
 */
public class GetBusinessHours extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessHoursData data;

    public GetBusinessHoursData getData() {
        return data;
    }
}
