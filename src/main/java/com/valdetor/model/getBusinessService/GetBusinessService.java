/*
 * Gson envelope with a list of GetBusinessServiceData under data. The list is null when the key is
 * missing.
 */
package com.valdetor.model.getBusinessService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The services of the business being published.
 */
public class GetBusinessService extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<GetBusinessServiceData> data;

    public List<GetBusinessServiceData> getData() {
        return data;
    }
}
