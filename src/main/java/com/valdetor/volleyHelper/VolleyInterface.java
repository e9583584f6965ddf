/*
 * Callback for a VolleyRequest: one method gets the successful response, the other gets the error
 * with its code, type and response body.
 */
package com.valdetor.volleyHelper;

import com.android.volley.VolleyError;

public interface VolleyInterface {
    void getVolleyRequestResponse(VolleyRequestResponse requestResponse);

    void getVolleyRequestError(VolleyError error, int error_type, VolleyRequest.ErrorType type, String error_response);
}
