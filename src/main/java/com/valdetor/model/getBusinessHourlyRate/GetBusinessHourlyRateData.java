/*
 * Carries hourly-rate settings from a JSON response as five strings filled by Gson. No numbers are
 * parsed, and nothing here checks that the minimum is not above the maximum or that a currency is
 * present.
 */
package com.valdetor.model.getBusinessHourlyRate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBusinessHourlyRateData {
    @SerializedName("min_hourly_rate")
    @Expose
    private String minHourlyRate;

    @SerializedName("max_hourly_rate")
    @Expose
    private String maxHourlyRate;

    @SerializedName("hourly_rate_currency")
    @Expose
    private String hourlyRateCurrency;

    /**
     * Kept as a String, not a Boolean, so callers get whatever text the JSON holds and must
     * interpret it themselves.
     */
    @SerializedName("is_consultation_free")
    @Expose
    private String isConsultationFree;

    /**
     * Plain text with no unit attached in this class.
     */
    @SerializedName("duration")
    @Expose
    private String duration;

    public String getMinHourlyRate() {
        return minHourlyRate;
    }

    public void setMinHourlyRate(String minHourlyRate) {
        this.minHourlyRate = minHourlyRate;
    }

    public String getMaxHourlyRate() {
        return maxHourlyRate;
    }

    public void setMaxHourlyRate(String maxHourlyRate) {
        this.maxHourlyRate = maxHourlyRate;
    }

    public String getHourlyRateCurrency() {
        return hourlyRateCurrency;
    }

    public void setHourlyRateCurrency(String hourlyRateCurrency) {
        this.hourlyRateCurrency = hourlyRateCurrency;
    }

    public String getIsConsultationFree() {
        return isConsultationFree;
    }

    public void setIsConsultationFree(String isConsultationFree) {
        this.isConsultationFree = isConsultationFree;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
