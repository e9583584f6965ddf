/*
 * Pairs the shared response fields with one detailed hire request.
 */
package com.valdetor.model.getMyServicesRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * One of the user's hire requests with everyone who answered it.
 */
public class GetMyServicesRequest extends CommonResponce {
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private GetMyServicesRequestData data;

    public GetMyServicesRequestData getData() {
        return data;
    }
}
