/*
 * Gson reply model whose "data" object parses into LoginData, the same user class that the login
 * reply uses.
 */
package com.valdetor.model.getUserDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.login.LoginData;

/**
 * The signed-in user as shown in the account settings.
 */
public class GetUserDetail extends CommonResponce {
    @SerializedName("data")
    @Expose
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
