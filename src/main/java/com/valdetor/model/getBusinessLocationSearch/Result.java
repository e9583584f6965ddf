/*
 * Gson model of a place result: a name, a formatted_address and a Geometry. Geometry is the class
 * used by the place-id lookup, so the position is read through it.
 */
package com.valdetor.model.getBusinessLocationSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.getLatLngFromPlaceId.Geometry;

/**
 * A place: its name, address and position.
 */
public class Result {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;
    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public String getName() {
        return name;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
