/*
 * Gson model of the LinkedIn token reply, mapping access_token and expires_in. There are no
 * setters, and either field is null when its key is missing.
 */
package com.valdetor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * LinkedIn token reply. expiresIn is in seconds.
 */
public class LinkedinaccessToken {
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }
}
