package com.valdetor.utils

import android.util.Log

object MyLog {

    /**
     * While this is false, every method is a no-op and nothing reaches Logcat, though callers
     * still build the message strings.
     */
    val LOG_ON = false

    /**
     Log Error
     @param TAG
     @param message
     */
    @JvmStatic
    fun e(TAG: String, message: String) {
        if (LOG_ON) {
            Log.e(TAG, message)
        }
    }

    /**
     Log Info
     @param TAG
     @param message
     */
    fun i(TAG: String, message: String) {
        if (LOG_ON) {
            Log.i(TAG, message)
        }
    }

    /**
     Log Debug
     @param TAG
     @param message
     */
    fun d(TAG: String, message: String) {
        if (LOG_ON) {
            Log.d(TAG, message)
        }
    }

    /**
     Log Verbose
     @param TAG
     @param message
     */
    fun v(TAG: String, message: String) {
        if (LOG_ON) {
            Log.v(TAG, message)
        }
    }

    /**
     Log Warning
     @param TAG
     @param message
     */
    fun w(TAG: String, message: String) {
        if (LOG_ON) {
            Log.w(TAG, message)
        }
    }

    /**
     What a Terrible Failure: Report a condition that should
     never happen.
     @param TAG
     @param message
     */
    fun wtf(TAG: String, message: String) {
        if (LOG_ON) {
            Log.wtf(TAG, message)
        }
    }

}
