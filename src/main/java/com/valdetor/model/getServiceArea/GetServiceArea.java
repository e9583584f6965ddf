/*
 * Gson reply model of one page: data holds the areas of this page and lastPage the number of the
 * final page, and each is null when its key is missing.
 */
package com.valdetor.model.getServiceArea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * One page of the saved service areas.
 */
public class GetServiceArea extends CommonResponce {
    @SerializedName("last_page")
    @Expose
    private Integer lastPage;
    @SerializedName("data")
    @Expose
    private List<GetServiceAreaData> data;

    public Integer getLastPage() {
        return lastPage;
    }

    public List<GetServiceAreaData> getData() {
        return data;
    }
}
