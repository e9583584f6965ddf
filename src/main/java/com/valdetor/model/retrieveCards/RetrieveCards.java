/*
 * Gson reply model of the saved cards. defaultCard is a string id, so finding the default card
 * means matching it against getId of the entries in data.
 */
package com.valdetor.model.retrieveCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

import java.util.List;

/**
 * The saved cards; defaultCard is the id of the one charged.
 */
public class RetrieveCards extends CommonResponce {
    @SerializedName("default_card")
    @Expose
    private String defaultCard;
    @SerializedName("data")
    @Expose
    private List<RetrieveCardsData> data;

    public String getDefaultCard() {
        return defaultCard;
    }

    public List<RetrieveCardsData> getData() {
        return data;
    }
}
