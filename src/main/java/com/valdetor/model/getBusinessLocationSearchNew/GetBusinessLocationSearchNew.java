/*
 * Gson model of an autocomplete reply: a status string and a list of Prediction. Unlike
 * CommonResponce, status is text, so success is tested by comparing strings.
 */
package com.valdetor.model.getBusinessLocationSearchNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A place autocomplete reply. status is "OK" on success.
 */
public class GetBusinessLocationSearchNew {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("predictions")
    @Expose
    private List<Prediction> predictions;

    public String getStatus() {
        return status;
    }

    public List<Prediction> getPredictions() {
        return predictions;
    }
}
