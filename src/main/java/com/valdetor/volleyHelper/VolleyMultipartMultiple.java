/*
 * Sends a multipart request with form fields and a list of files, each as part "media[i]",
 * authorized with the stored token. Files ending in .jpg, .jpeg or .png are decoded and re-encoded
 * as JPEG at quality 70, and other files are read whole and sent as they are. All part names share
 * one millisecond timestamp followed by the extension from MimeTypeMap. As with the single-file
 * upload, call stores params, files and callback in fields the request reads later, success goes
 * to the ResponceInterface, and errors only show a snackbar. The response body, headers keys and
 * params are logged.
 */
package com.valdetor.volleyHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valdetor.R;
import com.valdetor.utils.AppController;
import com.valdetor.utils.Constants;
import com.valdetor.utils.MyLog;
import com.valdetor.utils.Pref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VolleyMultipartMultiple {

    private Response.Listener<NetworkResponse> mListener;
    private Response.ErrorListener mErrorListener;
    ArrayList<File> destination;
    Map<String, String> mParam;
    String TAG = getClass().getSimpleName();
    ResponceInterface mResponce;

    public void call(final Context mContext, int type, String mUrl, final View mRootView, Map<String, String>
            mParam, ArrayList<File> destination, ResponceInterface mResponce) {
        this.mParam = mParam;
        this.destination = destination;
        this.mResponce = mResponce;
        VolleyMultipartRequest multipartRequest =
                new VolleyMultipartRequest(type, mUrl, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Logged with the platform's default charset.
                        Log.e(TAG, "onResponse: " + new String(response.data));

                        try {
                            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Log.e("HttpHeaderParser", "onResponse: " + new String(response.data));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        VolleyMultipartMultiple.this.mResponce.getResponce(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyLog.e(TAG, "onErrorResponse: " + error.getMessage());
                        if (error instanceof NetworkError) {
                            Constants.showSnackBarToast(mRootView, mContext.getResources().getString(R.string
                                    .please_check_internet));
                        } else {
                            Constants.showSnackBarToast(mRootView, mContext.getResources().getString(R.string
                                    .toast_something_wrong));
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + Pref.getValue(mContext, "token", "", "pref_valdetor"));
                        MyLog.e(TAG, "getHeaders: " + headers.keySet());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        MyLog.e(TAG, "getParams: " + VolleyMultipartMultiple.this.mParam);
                        return VolleyMultipartMultiple.this.mParam;
                    }

                    @Override
                    protected Map<String, DataPart> getByteData() {
                        Map<String, DataPart> params = new HashMap<>();
                        // One timestamp serves all files, so names differ only by extension; the
                        // parts stay distinct because each key carries its index, e.g. two photos
                        // become media[0] and media[1].
                        long imagename = System.currentTimeMillis();
                        for (int i = 0; i < VolleyMultipartMultiple.this.destination.size(); i++) {
                            // The extension keeps its dot and is taken from the last "." in the
                            // full path; the check is case-sensitive, so "IMG.JPG" takes the
                            // non-image branch.
                            String fileExtension = VolleyMultipartMultiple.this.destination.get(i).getAbsolutePath().substring(VolleyMultipartMultiple.this.destination.get(i).getAbsolutePath().lastIndexOf("."));
                            MyLog.e(TAG, "file extension: " + fileExtension);
                            ArrayList<String> imageType = new ArrayList<>();
                            imageType.add(".jpg");
                            imageType.add(".jpeg");
                            imageType.add(".png");
                            imageType.add(".jpg");
                            // The buffer is sized from File.length() cast to int and filled by a
                            // single read call.
                            byte[] buffer = new byte[(int) VolleyMultipartMultiple.this.destination.get(i).length()];
                            InputStream ios = null;
                            try {
                                ios = new FileInputStream(VolleyMultipartMultiple.this.destination.get(i));
                                // If opening or reading fails, the error is logged and the request
                                // fails instead of sending the file.
                                ios.read(buffer);
                                ios.close();
                                MyLog.e(TAG, "buffer: " + buffer);
                            } catch (FileNotFoundException e) {
                                MyLog.e(TAG, "FileNotFoundException: " + e.getMessage());
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            } catch (IOException e) {
                                MyLog.e(TAG, "IOException: " + e.getMessage());
                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                            // The image branch drops the raw buffer and sends the re-encoded JPEG
                            // bytes. The part name is the timestamp directly followed by the
                            // extension, which comes without a dot; e.g. timestamp 1000 and
                            // photo.png give "1000png".
                            if (imageType.contains(fileExtension)) {
                                MyLog.e(TAG, "image type: compress");
                                params.put("media[" + i + "]", new DataPart(imagename + MimeTypeMap.getFileExtensionFromUrl(VolleyMultipartMultiple.this.destination.get(i).getAbsolutePath()), getFileDataFromDrawable(VolleyMultipartMultiple.this.destination.get(i).getAbsolutePath())));
                            } else {
                                MyLog.e(TAG, "video type: compress");
                                params.put("media[" + i + "]", new DataPart(imagename + MimeTypeMap.getFileExtensionFromUrl(VolleyMultipartMultiple.this.destination.get(i).getAbsolutePath()), buffer));
                            }
                            Log.e(TAG, "addService attachment : " + VolleyMultipartMultiple.this.mParam);
                        }
                        return params;
                    }
                };

        // 50-second timeout; a maximum retry count below zero means no retry after the first
        // attempt times out.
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
