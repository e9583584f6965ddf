/*
 * Holds fifteen boxed Boolean flags, one per profile section, that Gson fills from snake_case JSON
 * keys. A key left out of the response reads as null, which callers must tell apart from false
 * before unboxing. The class only stores values; each getter returns its field as set.
 */
package com.valdetor.model.getBusinessInfoStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBusinessInfoStatusData {
    @SerializedName("basic_info")
    @Expose
    private Boolean basicInfo;

    /**
     * Typed Boolean here, while BusinessCheckData stores a key of the same name as a String, so
     * the two classes read that key differently.
     */
    @SerializedName("business_type")
    @Expose
    private Boolean businessType;

    @SerializedName("service")
    @Expose
    private Boolean service;

    @SerializedName("category")
    @Expose
    private Boolean category;

    @SerializedName("additional_categories")
    @Expose
    private Boolean additionalCategories;

    @SerializedName("additional_info")
    @Expose
    private Boolean additionalInfo;

    @SerializedName("website")
    @Expose
    private Boolean website;

    /**
     * A Boolean flag, unlike GetBusinessHoursData, where business_hours holds a BusinessHours
     * object; the same key carries different types in the two responses.
     */
    @SerializedName("business_hours")
    @Expose
    private Boolean businessHours;

    @SerializedName("business_phone")
    @Expose
    private Boolean businessPhone;

    @SerializedName("business_location")
    @Expose
    private Boolean businessLocation;

    @SerializedName("business_hourly_rate")
    @Expose
    private Boolean businessHourlyRate;

    @SerializedName("service_areas")
    @Expose
    private Boolean serviceAreas;

    /**
     * Its accessors are getPublish and setPublish, without the is prefix.
     */
    @SerializedName("is_publish")
    @Expose
    private Boolean isPublish;

    /**
     * Typed Boolean, as is play_store_url, so only a flag is kept, never URL text.
     */
    @SerializedName("app_store_url")
    @Expose
    private Boolean appStoreUrl;

    @SerializedName("play_store_url")
    @Expose
    private Boolean playStoreUrl;

    /**
     * Accessors run in a different order from the fields; the pair for basic_info sits further
     * down.
     */
    public Boolean getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Boolean businessType) {
        this.businessType = businessType;
    }

    public Boolean getService() {
        return service;
    }

    public void setService(Boolean service) {
        this.service = service;
    }

    public Boolean getCategory() {
        return category;
    }

    public void setCategory(Boolean category) {
        this.category = category;
    }

    public Boolean getAdditionalCategories() {
        return additionalCategories;
    }

    public void setAdditionalCategories(Boolean additionalCategories) {
        this.additionalCategories = additionalCategories;
    }

    public Boolean getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Boolean additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Boolean getWebsite() {
        return website;
    }

    public void setWebsite(Boolean website) {
        this.website = website;
    }

    public Boolean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(Boolean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public Boolean getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(Boolean businessHours) {
        this.businessHours = businessHours;
    }

    public Boolean getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(Boolean businessPhone) {
        this.businessPhone = businessPhone;
    }

    public Boolean getBusinessLocation() {
        return businessLocation;
    }

    public void setBusinessLocation(Boolean businessLocation) {
        this.businessLocation = businessLocation;
    }

    public Boolean getBusinessHourlyRate() {
        return businessHourlyRate;
    }

    public void setBusinessHourlyRate(Boolean businessHourlyRate) {
        this.businessHourlyRate = businessHourlyRate;
    }

    public Boolean getServiceAreas() {
        return serviceAreas;
    }

    public void setServiceAreas(Boolean serviceAreas) {
        this.serviceAreas = serviceAreas;
    }

    public Boolean getPublish() {
        return isPublish;
    }

    public void setPublish(Boolean publish) {
        // The parameter is named publish, so the field isPublish is assigned without this.
        isPublish = publish;
    }

    public Boolean getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(Boolean appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public Boolean getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setPlayStoreUrl(Boolean playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }
}
