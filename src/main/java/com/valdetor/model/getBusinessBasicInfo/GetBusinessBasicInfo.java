/*
 * Gson envelope whose data reuses GetBusinessDetailData. Only the keys this reply sends are
 * filled, and every other field of that shared class stays null.
 */
package com.valdetor.model.getBusinessBasicInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * The saved name, type, description, website and logo.
 */
public class GetBusinessBasicInfo extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessDetailData data;

    public GetBusinessDetailData getData() {
        return data;
    }
}
