/*
 * Carries three additional-info values from a JSON response, each kept as the raw string Gson
 * reads for its key, with no parsing or checking.
 */
package com.valdetor.model.getAdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAdditionalInfoData {
    /**
     * Stored as text; no date parsing happens here, so any format checks belong to the code that
     * reads it.
     */
    @SerializedName("business_start_date")
    @Expose
    private String businessStartDate;

    @SerializedName("employees")
    @Expose
    private String employees;

    @SerializedName("year_of_experience")
    @Expose
    private String yearOfExperience;

    public String getBusinessStartDate() {
        return businessStartDate;
    }

    public void setBusinessStartDate(String businessStartDate) {
        this.businessStartDate = businessStartDate;
    }

    public String getEmployees() {
        return employees;
    }

    public void setEmployees(String employees) {
        this.employees = employees;
    }

    public String getYearOfExperience() {
        return yearOfExperience;
    }

    public void setYearOfExperience(String yearOfExperience) {
        this.yearOfExperience = yearOfExperience;
    }

}
