/*
 * Maps one JSON entry that links a business network to a skill. It holds the two numeric ids and a
 * nested GetBusinessNetworkSkillsData object, each tied to its snake_case key by the annotations.
 */
package com.valdetor.model.getBusinessNetworkInfo;

import com.valdetor.model.getBusinessNetworkSkills.GetBusinessNetworkSkillsData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Skill {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("skill_id")
    @Expose
    private Integer skillId;
    @SerializedName("skill")
    @Expose
    private GetBusinessNetworkSkillsData skill;

    /**
     * Only the nested skill is set here, so businessNetworkId and skillId stay null until they are
     * assigned.
     */
    public Skill(GetBusinessNetworkSkillsData skill) {
        this.skill = skill;
    }

    public Integer getBusinessNetworkId() {
        return businessNetworkId;
    }

    public void setBusinessNetworkId(Integer businessNetworkId) {
        this.businessNetworkId = businessNetworkId;
    }

    public Integer getSkillId() {
        return skillId;
    }

    public void setSkillId(Integer skillId) {
        this.skillId = skillId;
    }

    public GetBusinessNetworkSkillsData getSkill() {
        return skill;
    }

    public void setSkill(GetBusinessNetworkSkillsData skill) {
        this.skill = skill;
    }
}
