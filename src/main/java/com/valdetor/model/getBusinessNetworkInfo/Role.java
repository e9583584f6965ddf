/*
 * Maps one JSON entry that links a business network to a role. It holds the two numeric ids and a
 * nested GetRolesData object, each bound by the annotations to a snake_case key.
 */
package com.valdetor.model.getBusinessNetworkInfo;

import com.valdetor.model.getRoles.GetRolesData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Role {

    @SerializedName("business_network_id")
    @Expose
    private Integer businessNetworkId;
    @SerializedName("role_id")
    @Expose
    private Integer roleId;
    @SerializedName("role")
    @Expose
    private GetRolesData role;

    /**
     * Only the nested role is set here, so both ids start as null until their setters run.
     */
    public Role(GetRolesData role) {
        this.role = role;
    }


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

    public GetRolesData getRole() {
        return role;
    }

    public void setRole(GetRolesData role) {
        this.role = role;
    }
}
