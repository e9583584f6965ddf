/*
 * Pairs a BusinessHours object with an hours-type string, each read by Gson from its JSON key.
 */
package com.valdetor.model.getBusinessHours;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBusinessHoursData {
    @SerializedName("business_hours")
    @Expose
    private BusinessHours businessHours;

    public String getBusinessHoursType() {
        return businessHoursType;
    }

    public void setBusinessHoursType(String businessHoursType) {
        this.businessHoursType = businessHoursType;
    }

    /**
     * Declared after its accessors; Gson maps by field and annotation, so a field's position in
     * the class does not affect parsing.
     */
    @SerializedName("business_hours_type")
    @Expose
    private String businessHoursType;

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHours businessHours) {
        this.businessHours = businessHours;
    }

}
