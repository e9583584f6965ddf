/*
 * Gson model of the profile reply; Gson skips unknown keys, and a missing "firstName" leaves
 * getFirstName null.
 */
package com.valdetor.model.linkedinProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * LinkedIn profile reply; only the first name is read.
 */
public class LinkedinProfile {
    @SerializedName("firstName")
    @Expose
    private FirstName firstName;

    public FirstName getFirstName() {
        return firstName;
    }
}
