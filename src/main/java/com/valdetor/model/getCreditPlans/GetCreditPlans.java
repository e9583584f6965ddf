/*
 * Pairs the shared response fields with the plans on sale, the user's credit balance and the last
 * four card digits.
 */
package com.valdetor.model.getCreditPlans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The credit plans on sale. A non-blank last4 means a card is on file.
 */
public class GetCreditPlans extends CommonResponce {
    /**
     * Boxed, so it is null when the key is absent; unboxing it then throws a NullPointerException.
     */
    @SerializedName("user_credit")
    @Expose
    private Integer userCredit;
    /**
     * Null or blank when no card is on file.
     */
    @SerializedName("last4")
    @Expose
    private String last4;
    @SerializedName("data")
    @Expose
    private List<GetCreditPlansData> data;

    public Integer getUserCredit() {
        return userCredit;
    }

    public String getLast4() {
        return last4;
    }

    public List<GetCreditPlansData> getData() {
        return data;
    }
}
