/*
 * Gson model that splits the reply into its meta and data objects; either one is null when the
 * reply lacks that key.
 */
package com.valdetor.model.requestInstagramAPI;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Instagram user reply: meta.code is 200 on success.
 */
public class RequestInstagramAPI {
    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("data")
    @Expose
    private Data data;

    public Meta getMeta() {
        return meta;
    }

    public Data getData() {
        return data;
    }
}
