/*
 * Pairs the shared response fields with a "data" object in the business detail shape, so this
 * reply reads like an ordinary detail reply.
 */
package com.valdetor.model.getBusinessWebsiteGameApp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * A website, app or game business as its profile shows it.
 */
public class GetBusinessWebsiteGameApp extends CommonResponce {
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private GetBusinessDetailData data;

    public GetBusinessDetailData getData() {
        return data;
    }
}
