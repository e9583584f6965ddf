/*
 * Pairs the shared response fields with the list of goals that a picker offers.
 */
package com.valdetor.model.getGoals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The goals to pick from.
 */
public class GetGoals extends CommonResponce {
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<GetGoalsData> data;

    public List<GetGoalsData> getData() {
        return data;
    }
}
