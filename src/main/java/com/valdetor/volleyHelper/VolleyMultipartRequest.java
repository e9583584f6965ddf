/*
 * Builds a multipart/form-data body in memory for Volley. Subclasses override getParams and
 * getByteData, and getBody writes all text parts first, then all file parts, then the closing
 * delimiter. The response is not parsed: the whole NetworkResponse, with a cache entry read from
 * its headers, is handed to the listener given at construction.
 */
package com.valdetor.volleyHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields come from getParams(), the file parts from
 * getByteData(), and the raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Computed once when the class loads, so every request in the process shares it. The body and
     * the Content-Type header both read this one value, so they always agree.
     */
    private static final String BOUNDARY = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null makes getBody write no file parts at all.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's form-field hook. When it returns null, no text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is the boundary line, a disposition header naming the field,
                    // an empty line, then the raw value and CRLF. For key city and value Toronto
                    // that gives --boundary, Content-Disposition: form-data; name="city", an empty
                    // line, then Toronto.
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    // Every file part declares application/octet-stream, whatever the file is. Its
                    // bytes are written as they are and followed by CRLF before the next boundary.
                    write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    out.write(e.getValue().content);
                    write(out, "\r\n");
                }
            }
            // Two dashes after the boundary mark the end of the body. They follow the last part
            // even when both maps are null.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // Writing to the in-memory stream declares IOException, and getBody may only throw
            // AuthFailureError, so the message is carried over in one.
            throw new AuthFailureError(e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response itself is the result. HttpHeaderParser derives only the cache entry
        // from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart {
        /**
         * Package-private: only code in this package, such as getBody, reads these fields.
         */
        final String fileName;
        final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
