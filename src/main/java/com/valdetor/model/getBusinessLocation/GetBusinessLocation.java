/*
 * Gson envelope adding one GetBusinessLocationData under data. data is null when the key is
 * missing.
 */
package com.valdetor.model.getBusinessLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * The saved business location.
 */
public class GetBusinessLocation extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessLocationData data;

    public GetBusinessLocationData getData() {
        return data;
    }
}
