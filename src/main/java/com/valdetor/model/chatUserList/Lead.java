/*
 * Gson model pairing a LastMessage, read from the key last_reaponse as spelled, with an Integer
 * lead_count. Either is null when its key is missing.
 */
package com.valdetor.model.chatUserList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The lead or service-request summary at the top of the inbox.
 */
public class Lead {
    @SerializedName("last_reaponse")
    @Expose
    private LastMessage lastReaponse;
    @SerializedName("lead_count")
    @Expose
    private Integer leadCount;

    public LastMessage getLastReaponse() {
        return lastReaponse;
    }

    public Integer getLeadCount() {
        return leadCount;
    }
}
