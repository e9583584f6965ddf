/*
 * Pairs the shared response fields with the list of expertises that a picker offers.
 */
package com.valdetor.model.getExpertise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The expertises to pick from.
 */
public class GetExpertise extends CommonResponce {
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<GetExpertiseData> data;

    public List<GetExpertiseData> getData() {
        return data;
    }
}
