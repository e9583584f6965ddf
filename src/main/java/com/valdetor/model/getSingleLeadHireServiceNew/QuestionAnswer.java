/*
 * Gson model of one question of a lead, with the picked answers as a list of strings under "ans"
 * and free text under "other"; any of the three is null when its key is missing.
 */
package com.valdetor.model.getSingleLeadHireServiceNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question of a hire request and the answers picked; other is free text.
 */
public class QuestionAnswer {
    @SerializedName("que")
    @Expose
    private String que;
    @SerializedName("ans")
    @Expose
    private List<String> ans;
    @SerializedName("other")
    @Expose
    private String other;

    public String getQue() {
        return que;
    }

    public List<String> getAns() {
        return ans;
    }

    public String getOther() {
        return other;
    }
}
