/*
 * Maps one JSON entry that links a business network to a goal. It holds the two numeric ids and a
 * nested GetGoalsData object, each bound to a snake_case key by the annotations.
 */
package com.valdetor.model.getBusinessNetworkInfo;

import com.valdetor.model.getGoals.GetGoalsData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goal {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("goal_id")
    @Expose
    private Integer goalId;
    @SerializedName("goal")
    @Expose
    private GetGoalsData goal;

    /**
     * Only the nested goal is set here, so the network and goal ids remain null until their
     * setters assign them.
     */
    public Goal(GetGoalsData goal) {
        this.goal = goal;
    }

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

    public GetGoalsData getGoal() {
        return goal;
    }

    public void setGoal(GetGoalsData goal) {
        this.goal = goal;
    }

}
