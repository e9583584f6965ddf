/*
 * Pairs the shared response fields with one page of network profiles, the last page number and the
 * search radius.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * One page of network profiles, nearest first; km is the search radius.
 */
public class GetNearestBusinessNetwork extends CommonResponce {
    /**
     * Compare it with the fetched page number to stop paging.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    /**
     * The radius in kilometres as a boxed Double, so it is null if absent.
     */
    @SerializedName("km")
    @Expose
    private Double km;
    @SerializedName("data")
    @Expose
    private List<GetNearestBusinessNetworkData> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public Double getKm() {
        return km;
    }

    public List<GetNearestBusinessNetworkData> getData() {
        return data;
    }
}
