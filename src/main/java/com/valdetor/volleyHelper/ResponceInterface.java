/*
 * Callback that receives the raw Volley network response of a multipart upload.
 */
package com.valdetor.volleyHelper;

import com.android.volley.NetworkResponse;

public interface ResponceInterface {
    public void getResponce(NetworkResponse response);
}
