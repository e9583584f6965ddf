/*
 * Gson model holding one string from the value key; it is an element of Prediction's terms.
 */
package com.valdetor.model.getBusinessLocationSearchNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One part of a place description, e.g. a city.
 */
public class Term {
    @SerializedName("value")
    @Expose
    private String value;

    public String getValue() {
        return value;
    }
}
