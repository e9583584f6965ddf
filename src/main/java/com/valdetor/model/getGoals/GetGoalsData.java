/*
 * Maps one goal from JSON and adds a pick flag that the screen toggles.
 */
package com.valdetor.model.getGoals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * A goal. isSelected is the screen's pick state; the server does not send it.
 */
public class GetGoalsData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    private boolean isSelected;

    /**
     * Builds a goal locally with its pick flag unset.
     */
    public GetGoalsData(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * The only mutator; the screen flips the flag in place as the user taps.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * The static CREATOR that the Parcelable contract requires, given this class.
     */
    public static final Creator<GetGoalsData> CREATOR = new JsonCreator<>(GetGoalsData.class);
}
