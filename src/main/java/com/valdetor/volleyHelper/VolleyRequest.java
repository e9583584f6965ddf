/*
 * Wraps a Volley StringRequest for GET, POST and DELETE calls and reports results to a
 * VolleyInterface, keyed by the caller's integer tag. call() picks a builder from the stored
 * method. Each builder shows an optional progress dialog, adds a bearer-token header unless told
 * not to, and queues the request through AppController with the URL as its tag. A successful body
 * whose JSON carries code 401 triggers TokenRefresh, which re-runs call() on success. Other
 * failures go through volleyErrorHandler, which maps Volley error classes to an ErrorType and a
 * message, may open the maintenance screen, and may wait for connectivity before calling call()
 * again. If setShouldCache was used, GET and POST bodies are saved through CacheHelper and
 * replayed to the cache interface when there is no connection.
 */
package com.valdetor.volleyHelper;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valdetor.MaintenanceActivity;
import com.valdetor.R;
import com.valdetor.utils.AppController;
import com.valdetor.utils.MyLog;
import com.valdetor.utils.MyProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class VolleyRequest implements Response.Listener<String>, Response.ErrorListener {

    private static final String TAG = "VolleyRequest";

    private String mUrl = null;
    /**
     * Keeps the URL without parameters, because a GET overwrites mUrl with the query-string form
     * and call() can run again after a token refresh or reconnection.
     */
    private String mBaseUrl = null;
    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null; a GET then keeps its URL unchanged,
     * and a POST returns null from getParams.
     */
    private Map<String, String> mParams = new HashMap<>();
    private Map<String, File> mParamFile = new HashMap<>();
    private VolleyInterface objInterface;
    /**
     * isUseconnectionHelper only matters on network and no-connection errors, where it decides
     * whether a connectivity listener is registered to re-send the request.
     */
    private boolean isShowProgressDialog, isUseconnectionHelper;
    private Method requestType;
    /**
     * Retry defaults: one 30000 ms attempt with no retries and a backoff multiplier of 1.0 (next
     * field). Only the constructors that take retry arguments change them.
     */
    private int mTag, retryTimout = 30000, retryCount = 0;
    private float retryMulti = 1.0f;
    private MyProgressDialog mProgressDialog;
    private ConnectionListeningHelper connectionListeningHelper;
    private CacheHelper cacheHelper;
    private boolean mShouldCache = false;
    private VolleyCacheInterface cacheInterface;
    private boolean isWithoutHeader = false;
    private StringRequest strReq;
    /**
     * Counts consecutive JSON-401 responses. isTokenExpire allows a refresh while the count is at
     * most TOKEN_REFRESH_RETRY (1). Three 401 bodies in a row go 0→refresh, 1→refresh, then 2
     * fails the test, so the third body is delivered as a normal response and the count resets to
     * 0.
     */
    private int tokenRefreshCount = 0;
    private final int TOKEN_REFRESH_RETRY=1;

    /**
     * The constructors differ only in which options they set. Booleans they leave out stay false,
     * so headers are sent and no dialog or connectivity helper is used, and retry settings they
     * leave out keep the field defaults.
     */
    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         int mTag, boolean isShowProgressDialog, boolean isWithoutHeader, VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.isWithoutHeader = isWithoutHeader;
        this.mUrl = url;
    }

    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         boolean isUseconnectionHelper, int mTag, VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isUseconnectionHelper = isUseconnectionHelper;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.mUrl = url;
    }

    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         boolean isUseconnectionHelper, int mTag, boolean isShowProgressDialog, boolean isWithoutHeader,
                         VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isShowProgressDialog = isShowProgressDialog;
        this.isUseconnectionHelper = isUseconnectionHelper;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.isWithoutHeader = isWithoutHeader;
        this.mUrl = url;
    }

    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         int mTag, boolean isShowProgressDialog, VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.mUrl = url;
    }

    /**
     * Only this constructor and the next accept retry settings. They feed DefaultRetryPolicy in
     * each request builder.
     */
    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         int mTag, boolean isShowProgressDialog, boolean isWithoutHeader, int retryTimout,int retryCount,float retryMulti,
                         VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.isWithoutHeader = isWithoutHeader;
        this.retryTimout=retryTimout;
        this.retryCount=retryCount;
        this.retryMulti=retryMulti;
        this.mUrl = url;
    }

    public VolleyRequest(Context mContext, Method requestType, String url, Map<String, String> params,
                         int mTag, boolean isShowProgressDialog,int retryTimout,int retryCount,float retryMulti,
                         VolleyInterface objInterface) {
        this.mContext = mContext;
        this.mParams = params;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mTag = mTag;
        this.objInterface = objInterface;
        this.requestType = requestType;
        this.retryTimout=retryTimout;
        this.retryCount=retryCount;
        this.retryMulti=retryMulti;
        this.mUrl = url;
    }

    /**
     * Call this before call(). The flag is read when a response or error arrives. With a null
     * cacheInterface, bodies are still saved, but nothing is replayed when offline.
     */
    public void setShouldCache(VolleyCacheInterface cacheInterface) {
        cacheHelper = new CacheHelper();
        mShouldCache = true;
        this.cacheInterface = cacheInterface;
    }

    /**
     * Also re-entered by the token-refresh and reconnection callbacks. Each pass builds and queues
     * a new StringRequest, replacing strReq.
     */
    public void call() {
        switch (requestType) {

            case GET:
                if (mParams != null) {
                    // Saved once so every pass rebuilds from the bare URL. For example, base
                    // "items" with {id=5} yields "items?id=5" each time, not "items?id=5?id=5".
                    if (mBaseUrl == null) {
                        mBaseUrl = mUrl;
                    }
                    mUrl = VolleyUtils.getURLFromParams(mBaseUrl, mParams);
                }
                MyLog.INSTANCE.e(TAG, "GET_URL==>" + mUrl);
                callGetWebApiRequest();
                break;
            case POST:
                MyLog.INSTANCE.e(TAG, "POST_URL==>" + mUrl);
                callPostWebApiRequest();
                break;
            case DELETE:
                MyLog.INSTANCE.e(TAG, "DELETE_URL==>" + mUrl);
                callDeleteWebApiRequest();
                break;
            // Not reached with the three enum values. A null requestType throws
            // NullPointerException at the switch itself.
            default:
                break;
        }
    }

    /**
     * Only a successful body parsed as a JSON object with code 401 counts. Arrays, plain text or a
     * non-numeric code fall into the catch and return false. An HTTP 401 status never gets here:
     * Volley raises it as AuthFailureError, which volleyErrorHandler handles.
     */
    private boolean isTokenExpire(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("code")) {
                if (jsonObject.getInt("code") == 401 &&  tokenRefreshCount <= TOKEN_REFRESH_RETRY) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the maintenance screen when the error has no network response or a zero status code.
     */
    private void isServerError(VolleyError error) {
        try {
            if (error.networkResponse == null) {
                Intent i = new Intent(mContext, MaintenanceActivity.class);
                // NEW_TASK lets a non-Activity context start the screen, and with CLEAR_TASK it
                // replaces the app's existing task, so Back does not return to the failed screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(i);
            } else if (error.networkResponse.statusCode == 0) {
                Intent i = new Intent(mContext, MaintenanceActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(i);
            }
        } catch (Exception e) {
            // Any failure to start the screen is swallowed, so volleyErrorHandler still makes its
            // error callback afterwards.
            e.printStackTrace();
        }
    }

    /*********** Web service Get call *******************/
    private synchronized void callGetWebApiRequest() {
        // Every outcome reaches dismissProgress, through the success listener or the error
        // listener, so a shown dialog is closed once per attempt.
        showProgress();
        strReq = new StringRequest(com.android.volley.Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                MyLog.INSTANCE.e(TAG, "GET==>" + response);
                // The caller gets no callback for an expired token. On refresh success, call()
                // queues a fresh request that reads the new token in getHeaders.
                if (isTokenExpire(response)) {
                    tokenRefreshCount++;
                    dismissProgress();
                    new TokenRefresh(mContext, new TokenRefresh.TokenRefreshInterface() {
                        @Override
                        public void Success() {
                            call();
                        }

                        @Override
                        public void Error(String error) {
                            // A refresh failure that carries a message reaches the caller as an
                            // ordinary response with the same tag, not as an error.
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(error, mTag));
                        }

                        @Override
                        public void Error(VolleyError error) {
                            objInterface.getVolleyRequestError(error, mTag, ErrorType.AuthFailureError,
                                    mContext.getResources().getString(R.string.toast_something_wrong));
                        }
                    });
                } else {
                    // Any non-expired response resets the counter, so a later expiry gets its full
                    // refresh allowance again.
                    tokenRefreshCount = 0;
                    dismissProgress();
                    try {
                        // Bodies that are null, empty, whitespace or the text "null" produce no
                        // callback at all. The cache is written only after the callback returns,
                        // so an exception thrown by the caller skips the save.
                        if (!VolleyUtils.isNullString(response)) {
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(response.trim(), mTag));
                            if (mShouldCache) {
                                // The GET cache key is the full URL including its query string,
                                // the same key deliverError reads back.
                                cacheHelper.save(mContext, mUrl, response);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.INSTANCE.e(TAG, "" + e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                volleyErrorHandler(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read from preferences whenever Volley asks for headers. With
                // isWithoutHeader true, Volley's default headers are used and no token is sent.
                if (!isWithoutHeader) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Only GET sets this Content-Type. POST and DELETE send just the Authorization
                    // header.
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + VolleyUtils.getToken(mContext));

                    MyLog.INSTANCE.d(TAG, "Headers :" + headers);
                    return headers;
                }
                return super.getHeaders();
            }

            @Override
            public void deliverError(VolleyError error) {
                // deliverError runs before the error listener. On NoConnectionError the cached
                // body goes to cacheInterface first, and super.deliverError still runs, so the
                // caller receives both the cached response and an error callback.
                if (mShouldCache) {
                    if (error instanceof NoConnectionError && cacheInterface!=null) {
                        String response = cacheHelper.retrieve(mContext, mUrl);
                        if(!VolleyUtils.isNullString(response)){
                            cacheInterface.getVolleyCacheResponse(new VolleyCacheResponse(response.trim(), mTag));
                        }
                    }
                }
                super.deliverError(error);
            }
        };

        // Volley grows the timeout by timeout × multiplier after each failed try. With 30000 ms, 2
        // retries and 2.0, the tries wait 30000, 90000 and 270000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(retryTimout,
                retryCount,
                retryMulti));

        // Volley's own HTTP cache is turned off. Offline data comes only from CacheHelper.
        strReq.setShouldCache(false);
        // The URL is the queue tag, so GET requests sharing a URL share a tag.
        AppController.getInstance().addToRequestQueue(strReq, mUrl);
    }


    /*********** Web service Post call *******************/
    private synchronized void callPostWebApiRequest() {

        showProgress();
        strReq = new StringRequest(com.android.volley.Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                MyLog.INSTANCE.e(TAG, "POST==>" + response.trim());

                // Same refresh flow as GET. call() rebuilds the POST with the same mParams.
                if (isTokenExpire(response)) {
                    tokenRefreshCount = tokenRefreshCount+1;
                    dismissProgress();
                    new TokenRefresh(mContext, new TokenRefresh.TokenRefreshInterface() {
                        @Override
                        public void Success() {
                            call();
                        }

                        @Override
                        public void Error(String error) {
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(error,mTag));
                        }

                        @Override
                        public void Error(VolleyError error) {
                            objInterface.getVolleyRequestError(error, mTag, ErrorType.AuthFailureError,
                                    mContext.getResources().getString(R.string.toast_something_wrong));
                        }
                    });
                } else {
                    tokenRefreshCount = 0;
                    dismissProgress();
                    try {
                        if (!VolleyUtils.isNullString(response)) {
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(response.trim(), mTag));
                            if (mShouldCache) {
                                // The POST key is the URL followed by the map's toString, for
                                // example "login{user=a}", so the same URL with different
                                // parameters is cached separately. A null map appends "null".
                                cacheHelper.save(mContext, mUrl + String.valueOf(mParams), response);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.INSTANCE.e(TAG, "Post Exception==>" + e.toString());
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                volleyErrorHandler(error);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs as the body. A null or empty map sends no body.
                return mParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (!isWithoutHeader) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // No Content-Type is added here, so Volley's form-encoded body type applies.
                    headers.put("Authorization", "Bearer " + VolleyUtils.getToken(mContext));
                    return headers;
                }
                return super.getHeaders();
            }

            @Override
            public void deliverError(VolleyError error) {
                if (mShouldCache) {
                    if (error instanceof NoConnectionError && cacheInterface!=null) {
                        // Must match the key built in the success listener, or offline replay
                        // finds nothing.
                        String response = cacheHelper.retrieve(mContext, mUrl + String.valueOf(mParams));
                        if(!VolleyUtils.isNullString(response)){
                            cacheInterface.getVolleyCacheResponse(new VolleyCacheResponse(response.trim(), mTag));
                        }
                    }
                }
                super.deliverError(error);
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(retryTimout,
                retryCount,
                retryMulti));

        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, mUrl);
    }

    /*********** Web service Delete call *******************/
    private synchronized void callDeleteWebApiRequest() {
        showProgress();
        // DELETE does no caching.
        strReq = new StringRequest(com.android.volley.Request.Method.DELETE, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                MyLog.INSTANCE.e(TAG, "DELETE==>" + response);

                // Same refresh flow as GET. mParams is never sent with DELETE, so any parameters
                // must already be in mUrl.
                if (isTokenExpire(response)) {
                    tokenRefreshCount= tokenRefreshCount+1;
                    dismissProgress();
                    new TokenRefresh(mContext, new TokenRefresh.TokenRefreshInterface() {
                        @Override
                        public void Success() {
                            call();
                        }

                        @Override
                        public void Error(String error) {
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(error,mTag));
                        }

                        @Override
                        public void Error(VolleyError error) {
                            objInterface.getVolleyRequestError(error, mTag, ErrorType.AuthFailureError,
                                    mContext.getResources().getString(R.string.toast_something_wrong));
                        }
                    });
                } else {
                    tokenRefreshCount = 0;
                    dismissProgress();
                    try {
                        // Exceptions thrown by the caller's callback are dropped here without a
                        // log entry.
                        if (!VolleyUtils.isNullString(response)) {
                            objInterface.getVolleyRequestResponse(new VolleyRequestResponse(response.trim(), mTag));
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                volleyErrorHandler(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (!isWithoutHeader) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + VolleyUtils.getToken(mContext));
                    return headers;
                }
                return super.getHeaders();
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(retryTimout,
                retryCount,
                retryMulti));

        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, mUrl);
    }

    /**
     * Listener callbacks for multipart POST requests.
     */
    @Override
    public void onResponse(String response) {
        // Unlike the other builders, there is no 401 check here, and the body is passed on
        // untrimmed. Only the log line trims it.
        MyLog.INSTANCE.e(TAG, "Multipart POST==>" + response.trim());
        dismissProgress();
        try {
            if (!VolleyUtils.isNullString(response)) {
                objInterface.getVolleyRequestResponse(new VolleyRequestResponse(response, mTag));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        volleyErrorHandler(error);
    }

    /**
     * call() handles exactly these three values. Each maps to the Volley method of the same name.
     */
    public enum Method {
        POST, GET, DELETE
    }

    /**
     * Passed with every error callback so callers can branch without inspecting Volley classes.
     * Other covers anything volleyErrorHandler does not match.
     */
    public enum ErrorType {
        TimeoutError, AuthFailureError, ServerError, NetworkError, ParseError, NoConnectionError, Other
    }

    /**
     * A new dialog is created on each show, so dismissProgress closes the most recent one. When
     * the flag is true, showProgress must run before dismissProgress.
     */
    public void showProgress() {
        if (isShowProgressDialog) {
            mProgressDialog = new MyProgressDialog(mContext);
            mProgressDialog.showProgress();
        }
    }

    public void dismissProgress() {
        if (isShowProgressDialog) {
            mProgressDialog.dismissProgress();
        }
    }

    /**
     * Order matters because Volley's NoConnectionError is a subclass of NetworkError. The
     * NetworkError branch excludes it so it reaches its own branch below.
     */
    private void volleyErrorHandler(VolleyError error) {
        MyLog.INSTANCE.e(TAG, "volleyErrorHandler : " + error.getMessage());
        if (error instanceof TimeoutError) {
            objInterface.getVolleyRequestError(error, mTag, ErrorType.TimeoutError, mContext.getResources().getString(R.string.toast_time_out));
        } else if (error instanceof AuthFailureError) {
            objInterface.getVolleyRequestError(error, mTag, ErrorType.AuthFailureError,
                    mContext.getResources().getString(R.string.toast_something_wrong));
        } else if (error instanceof ServerError) {
            // A ServerError usually carries a response with a real status, so the maintenance
            // screen opens only when the response is missing or its status is 0.
            isServerError(error);
            objInterface.getVolleyRequestError(error, mTag, ErrorType.ServerError,
                    mContext.getResources().getString(R.string.toast_try_after_sometimes));
        } else if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            isServerError(error);
            // With the helper enabled and the device offline, the error is reported as
            // NoConnectionError and the request is re-sent once connectivity returns. Otherwise it
            // is NetworkError with the no-internet message.
            if (isUseconnectionHelper && !ConnectionListeningHelper.isnetworkConnected(mContext)) {
                setConnectionListeningHelper();
                objInterface.getVolleyRequestError(error, mTag, ErrorType.NoConnectionError,
                        mContext.getResources().getString(R.string.toast_something_wrong));
            } else {
                objInterface.getVolleyRequestError(error, mTag, ErrorType.NetworkError,
                        mContext.getResources().getString(R.string.toast_no_internet));
            }
        } else if (error instanceof ParseError) {
            objInterface.getVolleyRequestError(error, mTag, ErrorType.ParseError, mContext.getResources().getString(R.string.toast_something_wrong));
        } else if (error instanceof NoConnectionError) {
            objInterface.getVolleyRequestError(error, mTag, ErrorType.NoConnectionError,
                    mContext.getResources().getString(R.string.toast_something_wrong));
            // The listener is registered after the caller has been told of the failure, so a later
            // reconnect delivers a second, successful result.
            if (isUseconnectionHelper) {
                setConnectionListeningHelper();
            }
        } else {
            // Errors that match no class above, including plain VolleyError, may also open the
            // maintenance screen when there is no usable response.
            isServerError(error);
            objInterface.getVolleyRequestError(error, mTag, ErrorType.Other,
                    mContext.getResources().getString(R.string.toast_something_wrong));
        }

    }

    /**
     * Each call builds a new helper and keeps only the latest reference. On the first connected
     * notification it re-sends through call() and then pauses itself.
     */
    private void setConnectionListeningHelper() {
        connectionListeningHelper = new ConnectionListeningHelper(mContext,
                new ConnectionListeningHelper.ConnectivityReceiverListener() {
                    @Override
                    public void onNetworkConnectionChanged(boolean isConnected) {
                        if (isConnected) {
                            call();
                            removeConnectionListeningHelper();
                        }
                    }
                });
    }

    public void removeConnectionListeningHelper() {
        if (connectionListeningHelper != null) {
            connectionListeningHelper.onPause();
        }
    }

    /**
     * Cancels only the most recently queued request, then stops the connectivity listener so a
     * later reconnect cannot re-send it.
     */
    public void cancelRequests() {
        if (strReq != null) {
            AppController.getInstance().cancelPendingRequests(strReq);
        }
        removeConnectionListeningHelper();
    }
}
