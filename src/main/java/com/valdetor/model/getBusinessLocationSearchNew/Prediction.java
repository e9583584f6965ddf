/*
 * Gson model of one suggestion: a place_id string, the two-line display text and the list of
 * terms. Each is null when its key is missing, and terms keeps the order of the JSON array.
 */
package com.valdetor.model.getBusinessLocationSearchNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One suggested place. terms run from the most to the least specific part.
 */
public class Prediction {
    @SerializedName("place_id")
    @Expose
    private String placeId;
    @SerializedName("structured_formatting")
    @Expose
    private StructuredFormatting structuredFormatting;
    @SerializedName("terms")
    @Expose
    private List<Term> terms;

    public String getPlaceId() {
        return placeId;
    }

    public StructuredFormatting getStructuredFormatting() {
        return structuredFormatting;
    }

    public List<Term> getTerms() {
        return terms;
    }
}
