/*
 * Gson model of one id and role pair that extends GsonParcelable, so it can also be passed as a
 * Parcelable.
 */
package com.valdetor.model.getRoles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.GsonParcelable;

/**
 * A role.
 */
public class GetRolesData extends GsonParcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("role")
    @Expose
    private String role;

    public GetRolesData(Integer id, String role) {
        this.id = id;
        this.role = role;
    }

    public Integer getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    /**
     * Android finds a Parcelable's creator by the exact name CREATOR, so this field must stay
     * public, static and so named.
     */
    public static final Creator<GetRolesData> CREATOR = new JsonCreator<>(GetRolesData.class);
}
