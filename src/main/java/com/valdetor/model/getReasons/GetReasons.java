/*
 * Pairs the shared response fields with the list of reasons that sign-up offers.
 */
package com.valdetor.model.getReasons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The reasons to join that sign-up offers.
 */
public class GetReasons extends CommonResponce {
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<GetReasonsData> data;

    public List<GetReasonsData> getData() {
        return data;
    }
}
