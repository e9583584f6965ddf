/*
 * Gson model of the nested verification object; only its "date" string is kept, and it is not
 * parsed.
 */
package com.valdetor.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * When the email address was verified.
 */
public class EmailVerifiedAt {
    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
