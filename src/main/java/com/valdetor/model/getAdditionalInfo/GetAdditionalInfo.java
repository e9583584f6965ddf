/*
 * Gson envelope adding one GetAdditionalInfoData under data to status and message. data is null
 * when that key is missing.
 */
package com.valdetor.model.getAdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * The saved additional business info.
 */
public class GetAdditionalInfo extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetAdditionalInfoData data;

    public GetAdditionalInfoData getData() {
        return data;
    }
}
