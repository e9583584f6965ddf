/*
 * Maps a network-to-goal link in this package, with a nested Goal_ object. There is no explicit
 * constructor, so all three fields begin as null.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goal {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("goal_id")
    @Expose
    private Integer goalId;
    /**
     * The nested object under the goal key is deserialized into Goal_ from this same package.
     */
    @SerializedName("goal")
    @Expose
    private Goal_ goal;

    public Integer getBusinessNetworkId() {
        return businessNetworkId;
    }

    public void setBusinessNetworkId(Integer businessNetworkId) {
        this.businessNetworkId = businessNetworkId;
    }

    public Integer getGoalId() {
        return goalId;
    }

    public void setGoalId(Integer goalId) {
        this.goalId = goalId;
    }

    public Goal_ getGoal() {
        return goal;
    }

    public void setGoal(Goal_ goal) {
        this.goal = goal;
    }

}
