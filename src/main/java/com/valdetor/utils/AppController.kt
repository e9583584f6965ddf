/*
 * Holds the single process-wide Volley queue and exposes the application object through a static
 * accessor, so code without a Context can still queue or cancel requests.
 */
package com.valdetor.utils

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The application: keeps the one Volley queue that every VolleyRequest goes through.
 */
class AppController : Application() {

    /**
     * Built on first use from the application context, so the queue never holds on to an activity.
     */
    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * The tag lets cancelPendingRequests find the request again.
     */
    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.tag = tag
        requestQueue.add(req)
    }

    /**
     * Cancels the given request itself, or every request carrying the given tag.
     */
    fun cancelPendingRequests(tag: Any) {
        requestQueue.cancelAll { it == tag || it.tag == tag }
    }

    companion object {
        /**
         * Set in onCreate; calling getInstance before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: AppController

        @JvmStatic
        fun getInstance(): AppController = instance
    }
}
