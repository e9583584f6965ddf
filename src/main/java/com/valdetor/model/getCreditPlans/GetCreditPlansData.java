/*
 * Maps one credit plan from JSON, keeping both prices as text exactly as sent.
 */
package com.valdetor.model.getCreditPlans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A credit plan. amount and perCreditAmount are prices as text; discount is a percentage.
 */
public class GetCreditPlansData {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("credits")
    @Expose
    private Integer credits;
    /**
     * Text, not a number, so parse it before doing any arithmetic with it.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("per_credit_amount")
    @Expose
    private String perCreditAmount;
    /**
     * A whole percentage, so 20 means 20 percent off. It is boxed, so it is null when absent.
     */
    @SerializedName("discount")
    @Expose
    private Integer discount;

    public Integer getId() {
        return id;
    }

    public Integer getCredits() {
        return credits;
    }

    public String getAmount() {
        return amount;
    }

    public String getPerCreditAmount() {
        return perCreditAmount;
    }

    public Integer getDiscount() {
        return discount;
    }
}
