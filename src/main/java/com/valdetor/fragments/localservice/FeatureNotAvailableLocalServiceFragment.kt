/*
 * Inflates a screen whose back button pops the fragment back stack, and holds a location flow that
 * fills four string fields. checkGps reads whether the GPS provider is on and then either fetches
 * the last known location or asks Play services to check the location settings. If the settings
 * check needs user action, a system dialog is launched under REQUEST_CHECK_SETTINGS. An OK result
 * in onActivityResult waits ten seconds before fetching the location. The location is then reverse
 * geocoded into mCity and mAddress.
 */
package com.valdetor.fragments.localservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.valdetor.R
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.GetLastKnowLatLong
import com.valdetor.utils.MyLog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.io.IOException
import java.util.Locale

class FeatureNotAvailableLocalServiceFragment : BaseFragement() {
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult, so
     * both places must use this value.
     */
    val REQUEST_CHECK_SETTINGS = 111
    /**
     * These four fields start empty and change only when a non-null location arrives in getLatLng,
     * or when geocoding succeeds in getAddress.
     */
    private var mLatitude: String = ""
    private var mLongitude: String = ""
    private var mCity: String = ""
    private var mAddress: String = ""

    companion object {
        private const val POS = "pos"
        /**
         * Stores pos in the arguments bundle under the key "pos"; the code below never reads it
         * back.
         */
        fun newInstance(pos: Int): FeatureNotAvailableLocalServiceFragment {
            return FeatureNotAvailableLocalServiceFragment().apply {
                arguments = bundleOf(
                    POS to pos
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_feature_not_available_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<View>(R.id.imgback) as ImageView).setOnClickListener { v: View? -> activity!!.supportFragmentManager.popBackStackImmediate() }
    }

    private fun checkGps() {
        val lm = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        // Any exception from the provider query is swallowed, which leaves gps_enabled false and
        // sends control to enablegps.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MyLog.e(TAG, "gps_enabled $gps_enabled")
        } catch (e: Exception) {
        }
        if (gps_enabled) {
            getLatLng()
        } else {
            enablegps()
        }
    }

    /**
     * Swaps whatever is in R.id.frame for the given fragment with a fade; commit only schedules
     * the transaction, so it runs later.
     */
    private fun changeFragment(fragment: Fragment) {
        val fragmentManager = activity!!.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.commit()
    }

    private fun getLatLng() {
        MyLog.e(TAG, "getLatLng...")

        GetLastKnowLatLong(activity,
            object : GetLastKnowLatLong.LastLocationCallback {
                // A null location is ignored, so the fields keep their previous values and no
                // geocoding happens.
                override fun lastLocation(location: Location?) {
                    if (location != null) {
                        // For example, a latitude of 12.5 is stored as the string "12.5".
                        mLatitude = location.latitude.toString()+""
                        mLongitude = location.longitude.toString()+""
                        getAddress(location.latitude, location.longitude)
                        MyLog.d(TAG, "mLatitude " + mLatitude + " mLongitude " + mLongitude)
                    }
                }
            })
    }

    fun getAddress(lat: Double, lng: Double) {
        // getFromLocation asks for at most one result and blocks the calling thread while it
        // resolves.
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses: MutableList<Address>? = geocoder.getFromLocation(lat, lng, 1)
            // With no result, the method returns early, so mCity and mAddress stay unchanged and
            // hideLoading is not called.
            if (addresses.isNullOrEmpty()) return
            val obj: Address = addresses!![0]
            var add: String? = obj.getAddressLine(0)
            // Each field is appended with string templates, so any null part shows up as the text
            // "null" in the log line.
            add = add + "\n" + obj.countryName
            add = add + "\n" + obj.countryCode
            add = add + "\n" + obj.adminArea
            add = add + "\n" + obj.postalCode
            add = add + "\n" + obj.subAdminArea
            add = add + "\n" + obj.locality
            add = add + "\n" + obj.subThoroughfare
            MyLog.v(TAG, "Address$add")

            // For locality "Springfield" and adminArea "Ohio", mCity becomes "Springfield" and
            // mAddress becomes "Springfield, Ohio".
            mCity = obj.locality ?: ""
            mAddress = obj.locality + ", " + obj.adminArea
            hideLoading()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun enablegps() {
        showLoading(0)
        // The request asks for high accuracy with updates every 2000 ms, and no faster than every
        // 1000 ms; here it only feeds the settings check.
        val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2 * 1000.toLong())
            .setFastestInterval(1 * 1000.toLong())
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        // setAlwaysShow(true) makes the settings dialog appear without its "never" option.
        builder.setAlwaysShow(true)
        LocationServices.getSettingsClient(activity!!)
            .checkLocationSettings(builder.build())
            .addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse?> {
                override fun onComplete(task: Task<LocationSettingsResponse?>) {
                    try {
                        // getResult throws ApiException when the current settings do not satisfy
                        // the request; on success nothing further happens.
                        task.getResult<ApiException>(ApiException::class.java)
                    } catch (e: ApiException) {
                        when (e.statusCode) {
                            // The cast to ResolvableApiException is what gives access to the
                            // resolution dialog; its outcome arrives as an activity result tagged
                            // with REQUEST_CHECK_SETTINGS.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                Constants.showToast(context, "GPS IS OFF")
                                (e as ResolvableApiException).startResolutionForResult(
                                    activity,
                                    REQUEST_CHECK_SETTINGS
                                )
                            } catch (ex: IntentSender.SendIntentException) {
                                Constants.showToast(context, "PendingIntent unable to execute request.")
                            }
                            // Any other status code falls through the when with no message.
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                                Constants.showToast(context, "Something is wrong in your GPS")
                            LocationSettingsStatusCodes.SUCCESS_CACHE -> Constants.showToast(context, "already on")
                        }
                    }
                }
            })
    }

    fun hideLoading() {
    }
    fun showLoading(i: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        // Only this request code is handled; RESULT_OK schedules getLatLng after 10000 ms on the
        // current thread's looper.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK){
            Handler().postDelayed({ getLatLng() }, 10000)
        }else if(requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED){
            Constants.showToast(context, "GPS IS OFF")
        }
    }
}
