/*
 * Maps a network-to-role link in this package, with a nested Role_ object. There is no explicit
 * constructor, so every field begins as null.
 */
package com.valdetor.model.getNearestBusinessNetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Role {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("role_id")
    @Expose
    private Integer roleId;
    /**
     * The nested object under the role key is deserialized into Role_ from this same package.
     */
    @SerializedName("role")
    @Expose
    private Role_ role;

    public Integer getBusinessNetworkId() {
        return businessNetworkId;
    }

    public void setBusinessNetworkId(Integer businessNetworkId) {
        this.businessNetworkId = businessNetworkId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Role_ getRole() {
        return role;
    }

    public void setRole(Role_ role) {
        this.role = role;
    }

}
