/*
 * Gson envelope adding a list of BusinessCheckData under data. The list is null when the key is
 * missing and empty for [], so reading element 0 needs a size check.
 */
package com.valdetor.model.businessCheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The home check. data holds one element, read as data[0].
 */
public class BusinessCheck extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<BusinessCheckData> data;

    public List<BusinessCheckData> getData() {
        return data;
    }
}
