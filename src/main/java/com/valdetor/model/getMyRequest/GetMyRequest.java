/*
 * Pairs the shared response fields with one page of hire requests and the number of the last page.
 */
package com.valdetor.model.getMyRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * One page of the user's own hire requests.
 */
public class GetMyRequest extends CommonResponce {
    /**
     * A caller can compare the page it fetched with this value to know when no more pages remain.
     */
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    @SerializedName("data")
    @Expose
    private List<GetMyRequestData> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public List<GetMyRequestData> getData() {
        return data;
    }
}
