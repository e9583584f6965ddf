/*
 * Shows a description built from the "pos" argument, where the word "Delete" is a link that opens
 * MyRequestActivity and finishes the host activity. A separate location path runs from checkGps to
 * either enablegps or getLatLng. enablegps asks Play services to check location settings and may
 * open a resolution dialog; onActivityResult then waits ten seconds before calling getLatLng.
 * getLatLng stores the coordinates as strings and calls getAddress, which reverse-geocodes them
 * into mCity and mAddress.
 */
package com.valdetor.fragments.localservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.valdetor.MyRequestActivity
import com.valdetor.R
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
import com.google.android.gms.location.LocationSettingsStatusCodes

import java.io.IOException
import java.util.Locale

class CloseOldServiceLocalServiceFragment : BaseFragement() {
    lateinit var rootview: View
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    val REQUEST_CHECK_SETTINGS = 111
    private val TAG: String = javaClass.simpleName

    /**
     * Location state starts as empty strings and keeps its previous value whenever no location or
     * no address comes back.
     */
    private var mLatitude: String = ""
    private var mLongitude: String = ""
    private var mCity: String = ""
    private var mAddress: String = ""

    companion object {
        private const val POS = "pos"

        /**
         * The argument goes into the fragment's arguments under POS, so it outlives recreation;
         * manageString reads it back for the description placeholder.
         */
        fun newInstance(pos: String): CloseOldServiceLocalServiceFragment =
            CloseOldServiceLocalServiceFragment().apply {
                arguments = bundleOf(POS to pos)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_close_old_service_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val back = requireView().findViewById<ImageView>(R.id.imgback)
        back.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStackImmediate()
        }
        // Runs here rather than in onCreateView because manageString uses requireView, which only
        // works once the fragment's view is set.
        manageString()
    }

    private fun checkGps() {
        var gps_enabled = false
        val lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // If isProviderEnabled throws, gps_enabled stays false and the enablegps path is taken.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MyLog.e(TAG, "gps_enabled $gps_enabled")
        } catch (ex: Exception) {
        }
        if (!gps_enabled) {
            enablegps()
        } else {
            getLatLng()
        }
    }

    /**
     * No addToBackStack call is made, so the replaced fragment is not restored by Back.
     */
    private fun changeFragment(fragment: Fragment) {
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.contentlayout, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.commit()
    }

    private fun getLatLng() {
        MyLog.e(TAG, "getLatLng...")

        GetLastKnowLatLong(requireActivity(), object : GetLastKnowLatLong.LastLocationCallback {

            override fun lastLocation(location: Location?) {

                // A null location stores nothing and skips geocoding.
                location?.let {
                    mLatitude = location.latitude.toString()
                    mLongitude = location.longitude.toString()
                    getAddress(location.latitude, location.longitude)
                    MyLog.d(TAG, "mLatitude $mLatitude mLongitude $mLongitude")
                }
            }
        })
    }

    fun getAddress(lat: Double, lng: Double) {
        var str_add = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // Asks for at most one result for the coordinates.
            val addresses: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
            // A null or empty result returns early, leaving mCity and mAddress unchanged and
            // skipping hideLoading.
            val returnedAddress: Address = addresses?.firstOrNull() ?: return
            // str_add is only logged; any null field is appended as the text "null".
            str_add = returnedAddress.getAddressLine(0)
            str_add += "\n" + returnedAddress.countryName
            str_add += "\n" + returnedAddress.countryCode
            str_add += "\n" + returnedAddress.adminArea
            str_add += "\n" + returnedAddress.postalCode
            str_add += "\n" + returnedAddress.subAdminArea
            str_add += "\n" + returnedAddress.locality
            str_add += "\n" + returnedAddress.subThoroughfare
            MyLog.v(TAG, "Address$str_add")
            mCity = returnedAddress.locality ?: ""
            // For example, locality "Springfield" and adminArea "Ohio" give "Springfield, Ohio".
            mAddress = returnedAddress.locality + ", " + returnedAddress.adminArea
            hideLoading()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun enablegps() {
        showLoading(0)
        // High-accuracy request with 2000 ms and 1000 ms intervals, used only to describe the
        // needs to the settings check; no updates are requested here.
        val mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2000)
            .setFastestInterval(1000)
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(builder.build())
        // On success getResult returns normally and nothing further is done; getLatLng is not
        // called from this path.
        result.addOnCompleteListener { task ->
            try {
                // getResult rethrows a failed check as ApiException so its status code can be
                // branched on.
                task.getResult(ApiException::class.java)
            } catch (exception: ApiException) {
                // Status codes other than the three listed are ignored silently.
                when (exception.statusCode) {
                    CommonStatusCodes.SUCCESS_CACHE -> Constants.showToast(context, "already on")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        Constants.showToast(context, "GPS IS OFF")
                        val resolvable = exception as ResolvableApiException
                        // Opens the system dialog; its outcome is returned with
                        // REQUEST_CHECK_SETTINGS as the request code.
                        resolvable.startResolutionForResult(requireActivity(), REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        Constants.showToast(context, "PendingIntent unable to execute request.")
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Constants.showToast(
                        context,
                        "Something is wrong in your GPS"
                    )
                }
            }
        }
    }

    fun hideLoading() {

    }

    fun showLoading(i: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, resultCode.toString() + " onActivityResult... " + requestCode)
        // After the user accepts, waits 10000 ms before reading the location; the isAdded check
        // stops requireActivity from failing if the fragment was detached meanwhile.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({ if (isAdded) getLatLng() }, 10000)
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            Constants.showToast(context, "GPS IS OFF")
        }
    }

    private fun manageString() {
        // The placeholder is filled with the pos argument, or null if none was passed.
        var getmsgText =  getString(R.string.close_old_request_desc,arguments?.getString(POS))
        val spannable2 = SpannableStringBuilder(getmsgText)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Disables the tapped view for a second, then opens MyRequestActivity and finishes
                // the current activity.
                manageSingleClick(widget);
                startActivity(Intent(context, MyRequestActivity::class.java))
                activity?.finish();

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the underline while keeping the rest of the default link styling.
                ds.isUnderlineText = false
            }
        }
        // The formatted text must contain "Delete", otherwise indexOf returns -1 and setSpan gets
        // an invalid range; for "Tap Delete now" the span covers indices 4 to 10.
        spannable2.setSpan(
            clickableSpan1, getmsgText.indexOf("Delete"),
            getmsgText.indexOf("Delete") + "Delete".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        val   tvpayment_text =  requireView().findViewById<MediumTextView>(R.id.tvnoresponsedesc)
        tvpayment_text.setText(spannable2)
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the pressed-link background.
        tvpayment_text.setMovementMethod(LinkMovementMethod.getInstance())
        tvpayment_text.setHighlightColor(Color.TRANSPARENT)
    }

    // Disables the view for a second to ignore repeated taps.
    private fun manageSingleClick(mViewParam: View) {
        MyLog.e(TAG, "check");
        mViewParam.setEnabled(false);
        // Handler() binds to the calling thread's looper, so the view is re-enabled 1000 ms later
        // on the main thread.
        Handler().postDelayed(Runnable { mViewParam.setEnabled(true); }, 1000);
    }
}
