/*
 * Gson model of one day's hours as three strings: open, from and to. Nothing here turns them into
 * a boolean or a time, so callers parse the text themselves.
 */
package com.valdetor.model.getBusinessHours;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of business hours: open is "true" or "false"; from and to read like "10:00 AM".
 */
public class Day {
    @SerializedName("open")
    @Expose
    private String open;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;

    public String getOpen() {
        return open;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
