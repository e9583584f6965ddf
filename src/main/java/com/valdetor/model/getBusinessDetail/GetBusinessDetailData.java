/*
 * Gson model of a business. Several envelopes share it, and the category list entry extends it, so
 * one mapping serves replies that each send only some keys; missing ones stay null. Values arrive
 * as sent: rates as Double, distance, duration, links and dates as strings, and services as a list
 * of Service objects. There are only getters, so the object is read-only once parsed.
 */
package com.valdetor.model.getBusinessDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A business as the server describes it. The detail, list, basic-info, phone, website and
 * app/website screens each read the keys they show.
 */
public class GetBusinessDetailData {
    /**
     * id and user_id are separate keys, and nothing here relates them.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    /**
     * type is a free string, separate from business_type_id and business_type_name, which give the
     * business type as an id and a name.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("business_type_id")
    @Expose
    private Integer businessTypeId;
    @SerializedName("business_type_name")
    @Expose
    private String businessTypeName;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Kilometres as text, e.g. "2.5".
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * duration is plain text; no unit is parsed or checked here.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * Both rates are boxed Doubles, so either may be null and must be checked before unboxing or
     * formatting.
     */
    @SerializedName("min_hourly_rate")
    @Expose
    private Double minHourlyRate;
    @SerializedName("max_hourly_rate")
    @Expose
    private Double maxHourlyRate;
    @SerializedName("website")
    @Expose
    private String website;
    /**
     * dialing_code and business_phone are separate keys and are not combined here.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("business_phone")
    @Expose
    private String businessPhone;
    /**
     * Store links are raw strings and may be null when a business has none in the reply.
     */
    @SerializedName("app_store_url")
    @Expose
    private String appStoreUrl;
    @SerializedName("play_store_url")
    @Expose
    private String playStoreUrl;
    /**
     * Kept as sent; no date parsing happens here.
     */
    @SerializedName("published_on")
    @Expose
    private String publishedOn;
    /**
     * Gson builds each element as getBusinessDetail.Service from the declared type argument, so
     * elements carry the fields that class inherits.
     */
    @SerializedName("service")
    @Expose
    private List<Service> service;

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public Integer getBusinessTypeId() {
        return businessTypeId;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public Double getMinHourlyRate() {
        return minHourlyRate;
    }

    public Double getMaxHourlyRate() {
        return maxHourlyRate;
    }

    public String getWebsite() {
        return website;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    public List<Service> getService() {
        return service;
    }
}
