/*
 * Gson reply model: CommonResponce supplies the shared reply fields, and the JSON array under
 * "data" becomes the GetRolesData list, which is null when that key is absent.
 */
package com.valdetor.model.getRoles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The roles to pick from.
 */
public class GetRoles extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<GetRolesData> data;

    public List<GetRolesData> getData() {
        return data;
    }
}
