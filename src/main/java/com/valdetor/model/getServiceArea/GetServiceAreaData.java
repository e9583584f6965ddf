/*
 * Gson model of one service area. The constructor fills all five fields for an area built on the
 * device, while Gson fills them from a reply without calling it.
 */
package com.valdetor.model.getServiceArea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service area. The whole list is sent back as JSON under these keys.
 */
public class GetServiceAreaData {
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("locality")
    @Expose
    private String locality;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("location")
    @Expose
    private String location;

    public GetServiceAreaData(String city, String locality, String country, String state, String location) {
        this.city = city;
        this.locality = locality;
        this.country = country;
        this.state = state;
        this.location = location;
    }

    /**
     * This is the only getter; city, locality, country and state are set by the constructor or by
     * Gson and have no getter of their own.
     */
    public String getLocation() {
        return location;
    }
}
