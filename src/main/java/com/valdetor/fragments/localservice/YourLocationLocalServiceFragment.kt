/*
 * Finds the device's location, turns it into a city, state and country, shows the city, and lets
 * the user go on to the local-service questions. On view creation, checkGps either reads the
 * location at once or asks Play services to turn location on. When the settings dialog returns OK,
 * onActivityResult reads the location after a delay. getAddress then fills the m* fields, which
 * the Next handler reads to choose between LocalServiceQuestionActivity and
 * FeatureNotAvailableLocalServiceFragment. showLoading and hideLoading switch between the spinners
 * and the content while this runs.
 */
package com.valdetor.fragments.localservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.valdetor.LocalServiceQuestionActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.GetLastKnowLatLong
import com.valdetor.utils.MyLog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.wang.avi.AVLoadingIndicatorView

import java.io.IOException
import java.util.Locale

/**
 * Location step of the local-service flow; it is built through newInstance so that the POS
 * argument is present when Next is tapped.
 */
class YourLocationLocalServiceFragment : BaseFragement() {
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * Request code passed to startResolutionForResult; onActivityResult acts only on results
     * carrying this code.
     */
    val REQUEST_CHECK_SETTINGS = 111

    /**
     * The place fields stay empty until getAddress gets a geocoder result; the Next handler reads
     * them as they are at the time of the tap.
     */
    private var mLatitude: String = ""
    private var mLongitude: String = ""
    private var mCity:String=""
    private var mState:String=""
    private var mCountry:String=""
    private var mAddress:String=""

    companion object {
        /**
         * Argument key for the position; the Next handler reads it back with arguments!!.getInt,
         * so creating the fragment without newInstance makes that call fail.
         */
        private val POS = "pos"
        fun newInstance(pos: Int): YourLocationLocalServiceFragment {
            val yourLocationLocalserviceFragment = YourLocationLocalServiceFragment()
            val bundle = bundleOf(
                POS to pos
            )
            yourLocationLocalserviceFragment.arguments = bundle
            return yourLocationLocalserviceFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_your_location_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity!!.supportFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<BoldTextView>(R.id.tvnext).setOnClickListener {
            // The country name is lower-cased in the default locale before the lookup, so "India"
            // is checked as "india".
            if(Constants.COUNTRY_LIST.contains(mCountry.toLowerCase())) {
                var intent = Intent(context, LocalServiceQuestionActivity::class.java)
                intent.putExtra("id", arguments!!.getInt(POS))
                intent.putExtra("city", mCity)
                intent.putExtra("state", mState)
                intent.putExtra("country", mCountry)
                intent.putExtra("location", mAddress)
                // Started from the host activity, so that activity, not this fragment, gets the
                // result for request 1003.
                activity!!.startActivityForResult(intent, 1003)
            }else{
                // Countries not in the list get the not-available screen, given the same position.
                changeFragment( FeatureNotAvailableLocalServiceFragment.newInstance(arguments!!.getInt(POS)))
            }
        }

        // Mode 1 shows the second spinner but leaves the location group on screen while it
        // refreshes.
        requireView().findViewById<MediumTextView>(R.id.tvupdate).setOnClickListener {
            showLoading(1)
            checkGps()
        }



        // The location check runs each time the view is created, with no loader shown for this
        // first attempt.
        checkGps()
    }


    /**
     * Chooses between reading the location directly and asking for location to be enabled. An
     * exception from isProviderEnabled is swallowed, which leaves gps_enabled false and sends
     * control to enablegps.
     */
    private fun checkGps() {
        var gps_enabled: Boolean = false
        val lm: LocationManager =
            context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MyLog.e(TAG, "gps_enabled " + gps_enabled)
        } catch (ex: Exception) {
        }

        if (gps_enabled) {
            getLatLng()

        } else {
            enablegps()
        }
    }

    /**
     * Uses add rather than replace, so this fragment stays underneath. The back stack entry lets
     * Back remove the new fragment and show this one again.
     */
    private fun changeFragment(targetFragment: Fragment) {
        activity!!.supportFragmentManager.beginTransaction()
            .add(R.id.consLocalService, targetFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(null)
            .commit()

    }


    /**
     * A null location leaves the stored coordinates and the city field unchanged, and clears the
     * loading views.
     */
    private fun getLatLng() {
        MyLog.e(TAG, "getLatLng...")
        // The callback may arrive after the view is gone, which is why the null branch checks view
        // before touching the loaders.
        GetLastKnowLatLong(activity) { mLocation ->
            if (mLocation != null) {
                mLatitude = mLocation.latitude.toString()
                mLongitude = mLocation.longitude.toString()
                getAddress(mLocation.latitude, mLocation.longitude)
                MyLog.d(TAG, "mLatitude " + mLatitude + " mLongitude " + mLongitude)
            } else if (view != null) {
                hideLoading()
            }

        }
    }

    /**
     * Reverse-geocodes one point on the calling thread and asks for at most one result. Only the
     * first address is used, and its fields replace the stored place values.
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
            if (addresses.isNullOrEmpty()) {
                hideLoading()
                return
            }

            // This joined string is only written to the log; a missing field shows up in it as the
            // text "null".
            var add: String = addresses[0].getAddressLine(0)
            add += "\n" + addresses[0].countryName
            add += "\n" + addresses[0].countryCode
            add += "\n" + addresses[0].adminArea
            add += "\n" + addresses[0].postalCode
            add += "\n" + addresses[0].subAdminArea
            add += "\n" + addresses[0].locality
            add += "\n" + addresses[0].subThoroughfare
            MyLog.v(TAG, "Address$add")


             // The elvis operator turns missing parts into empty strings, so mCity, mState and
             // mCountry are never null.
             mCity = addresses[0].locality ?: ""
             mState = addresses[0].adminArea ?: ""
             mCountry = addresses[0].countryName ?: ""
             // Joins locality and admin area with a comma; for example, "Pune" and "Maharashtra"
             // give "Pune, Maharashtra".
             mAddress=addresses[0].locality+", "+addresses[0].adminArea
            var txtCity = requireView().findViewById<MediumTextView>(R.id.edcity)
            txtCity.text = mCity
            // Loading is cleared here after a successful lookup, and also when the lookup finds
            // nothing or throws an IOException.
            hideLoading()
        } catch (e: IOException) {
            e.printStackTrace()
            hideLoading()

        }
    }


    /**
     * Shows the full-screen loader (mode 0) and asks the settings client whether a high-accuracy
     * request, with a 2000 ms interval and 1000 ms fastest interval, can be met.
     */
    private fun enablegps() {
        showLoading(0)
        val locationRequest: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2000)
            .setFastestInterval(1000)

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        // Asks for the resolution dialog to be shown whenever the settings can be resolved.
        builder.setAlwaysShow(true)

        val task: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(activity!!)
                .checkLocationSettings(builder.build())

        task.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse?> {
            override fun onComplete(task: Task<LocationSettingsResponse?>) {
                try {
                    task.getResult(ApiException::class.java)
                } catch (exception: ApiException) {
                    // Only the three listed codes get a response; any other failure code passes
                    // through without a message.
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->                             // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                Constants.showToast(context, "GPS IS OFF")
                                val resolvable: ResolvableApiException =
                                    exception as ResolvableApiException
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                    activity,
                                    REQUEST_CHECK_SETTINGS
                                )
                            } catch (ex: IntentSender.SendIntentException) {
                                Constants.showToast(
                                    context,
                                    "PendingIntent unable to execute request."
                                )
                            }
                        // This code means the settings cannot be changed from a dialog, so the
                        // user only sees a toast.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Constants.showToast(
                            context,
                            "Something is wrong in your GPS"
                        )
                        CommonStatusCodes.SUCCESS_CACHE -> Constants.showToast(
                            context,
                            "already on"
                        )
                    }
                }
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, resultCode.toString() + " onActivityResult... " + requestCode);
        // Reads the location 10000 ms after the settings dialog returns OK. A declined dialog
        // only clears the loader, so Update can ask again.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({
                if (view != null) getLatLng()
            }, 10000)
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            hideLoading()
        }
    }

    /**
     * Mode 0 hides the location group and the Update button behind the main spinner. Any other
     * value hides only Update and shows the second spinner.
     */
    fun showLoading(i:Int) {
        if (i == 0) {
            requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvupdate).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvupdate).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        }

    }

    /**
     * Resets the views changed by both loader modes, so it works whichever mode was shown.
     * requireView throws if the fragment has no view at that point.
     */
    fun hideLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvupdate).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }
}
