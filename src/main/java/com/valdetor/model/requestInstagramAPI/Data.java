/*
 * Gson model keeping only "username" from the Instagram data object; any other key is dropped when
 * it is parsed.
 */
package com.valdetor.model.requestInstagramAPI;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Instagram user.
 */
public class Data {
    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }
}
