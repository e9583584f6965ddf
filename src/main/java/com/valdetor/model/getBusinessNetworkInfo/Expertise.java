/*
 * Maps one JSON entry that links a business network to an expertise. It holds two numeric ids and
 * a nested GetExpertiseData object. The annotations bind each field to its snake_case JSON key.
 * Each field has a matching getter and setter.
 */
package com.valdetor.model.getBusinessNetworkInfo;

import com.valdetor.model.getExpertise.GetExpertiseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Expertise {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("expertise_id")
    @Expose
    private Integer expertiseId;
    @SerializedName("expertise")
    @Expose
    private GetExpertiseData expertise;

    /**
     * Only the nested expertise is set here, so both ids stay null until their setters run or JSON
     * fills them.
     */
    public Expertise(GetExpertiseData expertise) {
        this.expertise = expertise;
    }


    public Integer getBusinessNetworkId() {
        return businessNetworkId;
    }

    public void setBusinessNetworkId(Integer businessNetworkId) {
        this.businessNetworkId = businessNetworkId;
    }

    public Integer getExpertiseId() {
        return expertiseId;
    }

    public void setExpertiseId(Integer expertiseId) {
        this.expertiseId = expertiseId;
    }

    public GetExpertiseData getExpertise() {
        return expertise;
    }

    public void setExpertise(GetExpertiseData expertise) {
        this.expertise = expertise;
    }

}
