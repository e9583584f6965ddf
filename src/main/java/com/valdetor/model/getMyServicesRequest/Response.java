/*
 * Maps one responding business from JSON: its user id, name, city, industry, logo and the linked
 * user.
 */
package com.valdetor.model.getMyServicesRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.User;

/**
 * A business that answered the request.
 */
public class Response {
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * The industry as plain text, not the GetIndustryData object that the network profiles use.
     */
    @SerializedName("industry")
    @Expose
    private String industry;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * The full user behind the business, or null when absent.
     */
    @SerializedName("user")
    @Expose
    private User user;

    public Integer getUserId() {
        return userId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCity() {
        return city;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLogo() {
        return logo;
    }

    public User getUser() {
        return user;
    }
}
