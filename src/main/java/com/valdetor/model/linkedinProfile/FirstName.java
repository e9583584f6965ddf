/*
 * Gson model holding only the object under "localized", parsed into Localized and reached through
 * getLocalized.
 */
package com.valdetor.model.linkedinProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A LinkedIn name in each of its locales.
 */
public class FirstName {
    @SerializedName("localized")
    @Expose
    private Localized localized;

    public Localized getLocalized() {
        return localized;
    }
}
