/*
 * Gson model with the strings main_text and secondary_text. Either is null when its key is
 * missing, so a row showing both must handle a null second line.
 */
package com.valdetor.model.getBusinessLocationSearchNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The two lines a suggestion is shown in.
 */
public class StructuredFormatting {
    @SerializedName("main_text")
    @Expose
    private String mainText;
    @SerializedName("secondary_text")
    @Expose
    private String secondaryText;

    public String getMainText() {
        return mainText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
