/*
 * Robolectric shadow that makes every Geocoder report itself present and answer any coordinates
 * with the first maxResults entries of the list held in the companion.
 */
package com.valdetor

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's geocoder (a platform service that asks Google). Robolectric's own answers only the
 * Geocoder instance a test holds, and the app makes its own; this one answers every instance with
 * the addresses a test sets.
 */
@Implements(Geocoder::class)
class ShadowDeviceGeocoder {

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

    companion object {
        // Shared by all Geocoder instances and read on each call; with two addresses set,
        // maxResults 1 gives only the first, and an empty list gives none.
        var addresses: List<Address> = emptyList()

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
