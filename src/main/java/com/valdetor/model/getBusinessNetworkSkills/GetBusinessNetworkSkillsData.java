/*
 * Gson model of one skill that also travels in Bundles as JSON through GsonParcelable. CREATOR
 * names this class, so createFromParcel rebuilds the same type.
 */
package com.valdetor.model.getBusinessNetworkSkills;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * A skill, as free text.
 */
public class GetBusinessNetworkSkillsData extends GsonParcelable {
    @SerializedName("skill")
    @Expose
    private String skill;

    /**
     * Lets a skill be built in code and parcelled like a parsed one.
     */
    public GetBusinessNetworkSkillsData(String skill) {
        this.skill = skill;
    }

    public String getSkill() {
        return skill;
    }

    public static final Creator<GetBusinessNetworkSkillsData> CREATOR = new JsonCreator<>(GetBusinessNetworkSkillsData.class);
}
