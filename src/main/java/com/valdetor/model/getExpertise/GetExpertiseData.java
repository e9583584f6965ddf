/*
 * Maps one expertise, an id and a label, from JSON. It is parcelable so that picks can move
 * between screens.
 */
package com.valdetor.model.getExpertise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * An expertise.
 */
public class GetExpertiseData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("expertise")
    @Expose
    private String expertise;

    /**
     * Lets code build an entry without a reply, such as a fixed choice in a list.
     */
    public GetExpertiseData(Integer id, String expertise) {
        this.id = id;
        this.expertise = expertise;
    }

    public Integer getId() {
        return id;
    }

    public String getExpertise() {
        return expertise;
    }

    /**
     * The static CREATOR that the Parcelable contract requires, given this class.
     */
    public static final Creator<GetExpertiseData> CREATOR = new JsonCreator<>(GetExpertiseData.class);
}
