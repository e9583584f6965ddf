/*
 * Gson envelope whose data is a GetNearestBusinessNetworkData, the class the nearest-network list
 * also uses. data itself is null when the key is missing.
 */
package com.valdetor.model.getBusinessNetworkInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData;

/**
 * A business network profile. A null data.id means the user has none.
 */
public class GetBusinessNetworkInfo extends CommonResponce {
    @SerializedName("data")
    @Expose
    private GetNearestBusinessNetworkData data;

    public GetNearestBusinessNetworkData getData() {
        return data;
    }
}
