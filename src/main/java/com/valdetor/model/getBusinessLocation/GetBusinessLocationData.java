/*
 * Gson model of a saved location: flags, address parts as strings, and coordinates. All fields are
 * boxed or references and have only getters. Any key the reply leaves out stays null, so the
 * screen that fills a form from it must handle null parts.
 */
package com.valdetor.model.getBusinessLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the business is. haveLocation and isPrivate are 0 or 1.
 */
public class GetBusinessLocationData {
    /**
     * The flags are Integer, not Boolean, so a check compares with 1. Unboxing a null flag in an
     * int comparison throws NullPointerException.
     */
    @SerializedName("have_location")
    @Expose
    private Integer haveLocation;
    @SerializedName("location_type")
    @Expose
    private String locationType;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("province")
    @Expose
    private String province;
    @SerializedName("postal_code")
    @Expose
    private String postalCode;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * latitude and longitude are boxed and null when missing, so a map position needs both
     * present.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("is_private")
    @Expose
    private Integer isPrivate;

    public Integer getHaveLocation() {
        return haveLocation;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getIsPrivate() {
        return isPrivate;
    }
}
