/*
 * Gson reply model that adds the token and the user to the shared CommonResponce fields. Register
 * extends it, so both replies parse the same way.
 */
package com.valdetor.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;

/**
 * Login reply: the session token and the signed-in user.
 */
public class Login extends CommonResponce {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("data")
    @Expose
    private LoginData data;

    public String getToken() {
        return token;
    }

    public LoginData getData() {
        return data;
    }
}
