/*
 * Gson model of the status flag and message that response envelopes inherit. Both fields are
 * boxed, so a missing key leaves null, and callers that unbox status must handle that.
 */
package com.valdetor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The status and message that every server response carries. The other response envelopes
 * extend it and add their own fields.
 */
public class CommonResponce {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
