/*
 * Gson envelope that adds one token string to the inherited status and message. token is null when
 * its key is missing.
 */
package com.valdetor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the token refresh. On a true status, token replaces the stored one.
 */
public class RefreshTokenModel extends CommonResponce {
    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
