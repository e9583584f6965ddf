/*
 * Pairs the shared response fields with the flags that decide which card details are shown.
 */
package com.valdetor.model.getDetailHideShowModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * Which details the business card shows.
 */
public class GetDetailHideShowModel extends CommonResponce {
    /**
     * Filled from "data" using this package's Data type.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
