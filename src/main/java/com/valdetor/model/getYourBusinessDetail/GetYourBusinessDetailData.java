/*
 * Gson model of a whole business profile, readable only through getters. Scalars map straight from
 * their keys. user, category, additionalCategories, service and businessHours are nested objects
 * built from the classes in their field types. The additional categories and the business hours
 * use this package's subclasses of the getbusinesscategory and getBusinessHours classes, so they
 * parse the same keys as those replies. Every field is a reference type, so any key the reply
 * leaves out reads back as null.
 */
package com.valdetor.model.getYourBusinessDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.User;
import com.valdetor.model.primarycategory.PrimaryCategoryData;

import java.util.List;

/**
 * The whole business profile, as the owner and visitors see it.
 */
public class GetYourBusinessDetailData {
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("category")
    @Expose
    private PrimaryCategoryData category;
    /**
     * Each element wraps its category under its own "category" key, so a name sits one level
     * deeper here than in category above.
     */
    @SerializedName("additional_categories")
    @Expose
    private List<AdditionalCategory> additionalCategories;
    @SerializedName("business_phone")
    @Expose
    private String businessPhone;
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Double, so a missing coordinate is null, and unboxing it into a double for a map position
     * would throw.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("service")
    @Expose
    private List<Service> service;
    /**
     * Plain strings, unlike the GetServiceAreaData objects of the service-area reply.
     */
    @SerializedName("service_area")
    @Expose
    private List<String> serviceArea;
    /**
     * Both rates are whole numbers, with the currency text kept apart in hourlyRateCurrency; this
     * class does not enforce that min is at most max.
     */
    @SerializedName("min_hourly_rate")
    @Expose
    private Integer minHourlyRate;
    @SerializedName("max_hourly_rate")
    @Expose
    private Integer maxHourlyRate;
    @SerializedName("hourly_rate_currency")
    @Expose
    private String hourlyRateCurrency;
    /**
     * An Integer, not a Boolean, despite the "is" prefix, so callers compare its value and must
     * allow for null.
     */
    @SerializedName("is_consultation_free")
    @Expose
    private Integer isConsultationFree;
    /**
     * duration, businessStartDate and employees are taken as text, so whatever format the server
     * uses passes through unparsed.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("business_hours_type")
    @Expose
    private String businessHoursType;
    /**
     * Its days follow the getBusinessHours class, which this package's BusinessHours extends
     * without change.
     */
    @SerializedName("business_hours")
    @Expose
    private BusinessHours businessHours;
    @SerializedName("business_start_date")
    @Expose
    private String businessStartDate;
    @SerializedName("employees")
    @Expose
    private String employees;
    /**
     * Double, so fractional years parse, and a whole number in the JSON also reads as a Double.
     */
    @SerializedName("year_of_experience")
    @Expose
    private Double yearOfExperience;

    public String getLogo() {
        return logo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDescription() {
        return description;
    }

    public User getUser() {
        return user;
    }

    public PrimaryCategoryData getCategory() {
        return category;
    }

    public List<AdditionalCategory> getAdditionalCategories() {
        return additionalCategories;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<Service> getService() {
        return service;
    }

    public List<String> getServiceArea() {
        return serviceArea;
    }

    public Integer getMinHourlyRate() {
        return minHourlyRate;
    }

    public Integer getMaxHourlyRate() {
        return maxHourlyRate;
    }

    public String getHourlyRateCurrency() {
        return hourlyRateCurrency;
    }

    public Integer getIsConsultationFree() {
        return isConsultationFree;
    }

    public String getDuration() {
        return duration;
    }

    public String getBusinessHoursType() {
        return businessHoursType;
    }

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public String getBusinessStartDate() {
        return businessStartDate;
    }

    public String getEmployees() {
        return employees;
    }

    public Double getYearOfExperience() {
        return yearOfExperience;
    }
}
