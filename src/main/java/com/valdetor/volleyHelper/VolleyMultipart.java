/*
 * Sends a multipart request with form fields and at most one image, authorized with the stored
 * token. call keeps the params, image path and callback in fields that the request's overridden
 * methods read when Volley builds the request, so one instance should not start another call
 * before the first is built. Success passes the raw response to the ResponceInterface. Any error
 * shows a snackbar on the given view, with a connection message for network errors and a generic
 * one otherwise, and the callback is not told. The request goes into the shared AppController
 * queue tagged with its URL.
 */
package com.valdetor.volleyHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valdetor.R;
import com.valdetor.utils.AppController;
import com.valdetor.utils.Constants;
import com.valdetor.utils.MyLog;
import com.valdetor.utils.Pref;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VolleyMultipart {

    private Response.Listener<NetworkResponse> mListener;
    private Response.ErrorListener mErrorListener;
    String destination;
    Map<String, String> mParam;
    String TAG = getClass().getSimpleName();
    ResponceInterface mResponce;

    public void call(final Context mContext, int type, String mUrl, final View mRootView, Map<String, String> mParam, String destination, ResponceInterface mResponce) {
        this.mParam = mParam;
        this.destination = destination;
        this.mResponce = mResponce;
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(type, mUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                VolleyMultipart.this.mResponce.getResponce(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                    Constants.showSnackBarToast(mRootView, mContext.getResources().getString(R.string.please_check_internet));
                } else {
                    Constants.showSnackBarToast(mRootView, mContext.getResources().getString(R.string.toast_something_wrong));
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read each time Volley asks for headers, not when call runs.
                headers.put("Authorization", "Bearer " + Pref.getValue(mContext, "token", "", "pref_valdetor"));
                MyLog.e(TAG, "getHeaders: " + headers.keySet());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                MyLog.e(TAG, "getParams: " + VolleyMultipart.this.mParam);
                return VolleyMultipart.this.mParam;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // An empty destination sends no file; otherwise the image goes as part "logo",
                // named from the current time in milliseconds plus ".jpeg", e.g. "1000.jpeg".
                if (!VolleyMultipart.this.destination.isEmpty()) {
                    long imagename = System.currentTimeMillis();
                    params.put("logo",
                            new DataPart(imagename + ".jpeg", getFileDataFromDrawable(VolleyMultipart.this.destination)));
                }
                return params;
            }
        };

        // 50-second timeout; a maximum retry count below zero means Volley makes no retry after
        // the first attempt times out.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(multipartRequest, mUrl);
    }

    /**
     * Decodes the file at the path and re-encodes it as JPEG at quality 70; for an empty path it
     * returns an empty array.
     */
    public byte[] getFileDataFromDrawable(String photpPathLink) {
        Bitmap bitmap = BitmapFactory.decodeFile(photpPathLink);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!photpPathLink.isEmpty())
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
