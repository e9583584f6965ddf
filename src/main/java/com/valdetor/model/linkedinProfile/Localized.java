/*
 * Holds one localized text value that Gson reads from the "en_US" key of a JSON object; it is null
 * when that key is absent.
 */
package com.valdetor.model.linkedinProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Localized {
    @SerializedName("en_US")
    @Expose
    private String enUS;

    public String getEnUS() {
        return enUS;
    }

    public void setEnUS(String enUS) {
        this.enUS = enUS;
    }
}
