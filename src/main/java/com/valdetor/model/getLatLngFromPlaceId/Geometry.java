/*
 * Wraps the "location" object of a place reply.
 */
package com.valdetor.model.getLatLngFromPlaceId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a place is.
 */
public class Geometry {
    /**
     * Null when the reply has no location.
     */
    @SerializedName("location")
    @Expose
    private Location location;

    public Location getLocation() {
        return location;
    }
}
