/*
 * Fetches a new token from the refresh endpoint and stores it. The constructor builds and sends a
 * GET request at once, with the stored token as a parameter. On success the body is parsed as a
 * RefreshTokenModel; a true status saves the new token under "token" in the "pref_valdetor"
 * preferences and then calls Success. A false status passes the raw response text to
 * Error(String), and a request failure passes the VolleyError to Error(VolleyError).
 */
package com.valdetor.volleyHelper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.valdetor.model.RefreshTokenModel;
import com.valdetor.utils.Constants;
import com.valdetor.utils.Pref;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class TokenRefresh {

    private String TAG = getClass().getSimpleName();
    private TokenRefreshInterface refreshInterface;
    private Context context;

    public interface TokenRefreshInterface {
        void Success();

        void Error(VolleyError error);

        void Error(String error);
    }

    public TokenRefresh(Context context, TokenRefreshInterface inter) {
        refreshInterface = inter;
        // context must be assigned before the request is built, because getParam reads the stored
        // token through it.
        this.context = context;
        new VolleyRequest(context, VolleyRequest.Method.GET,
                Constants.INSTANCE.getBASE_URL() + "/v1/refresh",
                getParam(),
                0,
                false,
                false,
                new VolleyInterface() {
                    @Override
                    public void getVolleyRequestResponse(VolleyRequestResponse requestResponse) {
                        RefreshTokenModel refreshTokenModel = new Gson().fromJson(requestResponse.output, RefreshTokenModel.class);
                        if (refreshTokenModel.getStatus()) {
                            // Overwrites the same key that getParam reads, so later requests send
                            // the new token.
                            Pref.setValue(context, "token", refreshTokenModel.getToken(), "pref_valdetor");
                            refreshInterface.Success();
                        } else {
                            refreshInterface.Error(requestResponse.output);
                        }
                    }

                    @Override
                    public void getVolleyRequestError(VolleyError error, int errorCode, VolleyRequest.ErrorType errorType, String error_response) {
                        refreshInterface.Error(error);
                    }
                }).call();
    }

    public Map<String, String> getParam() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty token when none is stored.
        params.put("token", Pref.getValue(context, "token", "", "pref_valdetor"));
        return params;
    }
}
