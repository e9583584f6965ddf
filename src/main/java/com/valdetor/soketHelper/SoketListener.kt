/*
 * Keeps a thread-safe registry of listeners grouped by string tag. on adds a listener to that
 * tag's queue and creates the queue if needed, off drops a tag's whole queue, and offAll empties
 * the registry. Each method returns the same instance so calls can be chained. Nothing in this
 * class calls the listeners. Listener gives every event an empty default, so implementers override
 * only the events they need.
 */
package com.valdetor.soketHelper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap

import org.json.JSONObject

open class SoketListener {

    private val TAG = javaClass.simpleName

    protected var callbacks: ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> = ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>()

    /**
     * Register a listener for the given tag.
     */
    fun on(tag: String, fn: Listener): SoketListener {

        var callbacksList: ConcurrentLinkedQueue<Listener>? = callbacks[tag]
        if (callbacksList == null) {
            callbacksList = ConcurrentLinkedQueue()
            // If two threads create a queue for the same tag at once, putIfAbsent keeps the first
            // queue and the other thread adopts it, so no listener is lost.
            val existingCallbacks = callbacks.putIfAbsent(tag, callbacksList)
            if (existingCallbacks != null) {
                callbacksList = existingCallbacks
            }
        }
        // Duplicates are not checked, so adding the same listener twice keeps both entries.
        callbacksList.add(fn)
        return this
    }

    /**
     * Clear All listeners
     */
    private fun offAll(): SoketListener {
        callbacks.clear()
        return this
    }

    /**
     * Unregister for a particular event
     */
    fun off(tag: String): SoketListener {
        // Drops every listener under the tag at once; a tag with no listeners is ignored.
        callbacks.remove(tag)
        return this
    }


    interface Listener {
        fun onUnauthorized() {}
        fun onAuthenticated() {}

        fun onConnect() {}
        fun onDisconnect() {}
        fun onConnectError() {}

        fun onErrorFound() {}
        fun onIgnoreRequest(obj: JSONObject) {}

        fun onGetMessage(obj: JSONObject) {}
        fun onTyping(obj: JSONObject) {}

        fun onCheckUserStatus(obj: JSONObject) {}

    }


}
