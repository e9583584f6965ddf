/*
 * Gson envelope holding BusinessTypeData under the camel-case key businessTypes, unlike the
 * snake_case keys elsewhere. The list is null when the key is absent.
 */
package com.valdetor.model.businesstype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The business types offered when a business is listed.
 */
public class BusinessType extends CommonResponce {
    @SerializedName("businessTypes")
    @Expose
    private List<BusinessTypeData> businessTypes;

    public List<BusinessTypeData> getBusinessTypes() {
        return businessTypes;
    }
}
