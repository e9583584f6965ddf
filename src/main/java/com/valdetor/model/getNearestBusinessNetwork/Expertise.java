/*
 * Maps a network-to-expertise link in this package. Its nested object is typed as Expertise_
 * rather than GetExpertiseData. The class has no explicit constructor, so every field starts null
 * until Gson or a setter fills it.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Expertise {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("expertise_id")
    @Expose
    private Integer expertiseId;
    /**
     * The nested object under the expertise key is deserialized into Expertise_ from this same
     * package.
     */
    @SerializedName("expertise")
    @Expose
    private Expertise_ expertise;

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

    public Expertise_ getExpertise() {
        return expertise;
    }

    public void setExpertise(Expertise_ expertise) {
        this.expertise = expertise;
    }

}
