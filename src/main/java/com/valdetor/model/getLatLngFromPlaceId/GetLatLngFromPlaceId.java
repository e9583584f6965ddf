/*
 * Maps a place details reply: a status word and one result. Its Result type is reused from the
 * location search models.
 */
package com.valdetor.model.getLatLngFromPlaceId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.getBusinessLocationSearch.Result;

/**
 * A place details reply. status is "OK" on success.
 */
public class GetLatLngFromPlaceId {
    /**
     * Check this before reading result, which may be null on failure.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("result")
    @Expose
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
