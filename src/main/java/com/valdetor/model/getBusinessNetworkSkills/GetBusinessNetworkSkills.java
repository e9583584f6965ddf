/*
 * Gson envelope with a list of GetBusinessNetworkSkillsData under data. The list is null when the
 * key is missing.
 */
package com.valdetor.model.getBusinessNetworkSkills;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The skills of the signed-in user.
 */
public class GetBusinessNetworkSkills extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<GetBusinessNetworkSkillsData> data;

    public List<GetBusinessNetworkSkillsData> getData() {
        return data;
    }
}
