/*
 * Maps a latitude and longitude pair in degrees from JSON.
 */
package com.valdetor.model.getLatLngFromPlaceId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A position in degrees.
 */
public class Location {
    /**
     * Boxed, so it is null if absent, and unboxing a null value throws.
     */
    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lng")
    @Expose
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
