/*
 * Gson reply model holding the list parsed from the "data" array, one GetServicesSuggestionData
 * per suggested name, or null when the key is missing.
 */
package com.valdetor.model.getServicesSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * Service names suggested while one is typed.
 */
public class GetServicesSuggestion extends CommonResponce {
    @SerializedName("data")
    @Expose
    private List<GetServicesSuggestionData> data;

    public List<GetServicesSuggestionData> getData() {
        return data;
    }
}
