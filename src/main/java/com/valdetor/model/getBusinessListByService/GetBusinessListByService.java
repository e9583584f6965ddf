/*
 * Gson envelope with a list of GetBusinessListByServiceData under data. Each element uses the
 * business-detail mapping it inherits, and the list is null when the key is missing.
 */
package com.valdetor.model.getBusinessListByService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The businesses that offer one category.
 */
public class GetBusinessListByService extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<GetBusinessListByServiceData> data;

    public List<GetBusinessListByServiceData> getData() {
        return data;
    }
}
