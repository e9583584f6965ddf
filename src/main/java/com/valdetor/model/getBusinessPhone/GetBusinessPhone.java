/*
 * Gson envelope whose data reuses GetBusinessDetailData. Only the phone-related keys the reply
 * sends are filled.
 */
package com.valdetor.model.getBusinessPhone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * The saved business phone and its dialing code.
 */
public class GetBusinessPhone extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetBusinessDetailData data;

    public GetBusinessDetailData getData() {
        return data;
    }
}
