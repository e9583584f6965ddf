/*
 * All the work happens in the constructor. It calls the callback synchronously before returning
 * and keeps no state. Providers with no cached reading are dropped, and the rest are compared by
 * Location.time, so a reading stamped 2000 beats one stamped 1000.
 */
package com.valdetor.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * Hands the newest last known location of the enabled providers to the callback at once. It is
 * null without an activity or when no provider knows one yet. Callers hold the location
 * permission before they create this.
 */
@SuppressLint("MissingPermission")
class GetLastKnowLatLong(activity: Activity?, callback: LastLocationCallback) {

    fun interface LastLocationCallback {
        fun lastLocation(location: Location?)
    }

    init {
        // Casting to a nullable type lets a null activity pass through as a null manager, and so
        // as a null location.
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        callback.lastLocation(manager?.getProviders(true)
            ?.mapNotNull { manager.getLastKnownLocation(it) }
            ?.maxByOrNull { it.time })
    }
}
