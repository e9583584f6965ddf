/*
 * Pairs the shared response fields with one page of notifications and the last page number.
 */
package com.valdetor.model.getNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.ArrayList;

/**
 * One page of notifications.
 */
public class GetNotification extends CommonResponce {
    /**
     * Compare it with the fetched page number to stop paging.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    /**
     * Declared as ArrayList, so callers can add rows such as date headers in place.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<GetNotificationData> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public ArrayList<GetNotificationData> getData() {
        return data;
    }
}
