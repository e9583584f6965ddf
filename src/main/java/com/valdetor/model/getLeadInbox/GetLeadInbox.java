/*
 * Pairs the shared response fields with the list of inbox conversations.
 */
package com.valdetor.model.getLeadInbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The lead and service-request conversations; both lists share this shape.
 */
public class GetLeadInbox extends CommonResponce {
    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private List<GetLeadInboxData> data;

    public List<GetLeadInboxData> getData() {
        return data;
    }
}
