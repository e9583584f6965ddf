/*
 * Gson reply model for one lead: data holds the lead itself, userCredit the credit balance and
 * leadStatus a status string. The class of the same name in the older package extends it
 * unchanged, so both parse the same keys.
 */
package com.valdetor.model.getSingleLeadHireServiceNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * One lead with the user's credit balance. leadStatus tells whether the lead is still blocked.
 */
public class GetSingleLeadHireService extends CommonResponce {
    @SerializedName("user_credit")
    @Expose
    private Integer userCredit;
    @SerializedName("lead_status")
    @Expose
    private String leadStatus;
    @SerializedName("data")
    @Expose
    private GetSingleLeadHireServiceData data;

    /**
     * Integer, so it is null when the key is absent, and unboxing it into an int then throws.
     */
    public Integer getUserCredit() {
        return userCredit;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public GetSingleLeadHireServiceData getData() {
        return data;
    }
}
