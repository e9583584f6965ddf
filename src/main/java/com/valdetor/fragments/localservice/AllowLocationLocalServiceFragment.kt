/*
 * Gates entry into the local-service location screen on two conditions: location permission and an
 * enabled GPS provider. Tapping allow runs allowPermissions; if both permissions are already
 * granted, or a permission result with request code 200 comes back fully granted, changeFragment
 * is called. changeFragment pushes YourLocationLocalServiceFragment only when checkGps finds GPS
 * on. Otherwise enablegps asks Play services to check location settings and may show the system
 * resolution dialog. That dialog's outcome returns through onActivityResult under
 * REQUEST_CHECK_SETTINGS.
 */
package com.valdetor.fragments.localservice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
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
import com.valdetor.customViews.BoldTextView
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Must be built through newInstance, since both navigation paths read the position from arguments
 * with a non-null assertion.
 */
class AllowLocationLocalServiceFragment : BaseFragement() {
    private val TAG = AllowLocationLocalServiceFragment::class.java.simpleName
    /**
     * Tags the settings resolution dialog so onActivityResult can tell its result apart from other
     * requests.
     */
    private val REQUEST_CHECK_SETTINGS = 111
    /**
     * Set in onCreateView and used as the anchor for the permission snackbars, so those callbacks
     * must not run before the view is inflated.
     */
    lateinit var rootview: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_allow_location_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<BoldTextView>(R.id.tvallow).setOnClickListener {
            val hasPermission = allowPermissions()
            if (hasPermission)
                // Navigation happens here only when permissions were already granted at tap time.
                // A fresh grant arrives later through onRequestPermissionsResult.
                changeFragment(YourLocationLocalServiceFragment.newInstance(arguments!!.getInt(POS)))
        }
    }

    /**
     * Returns the state as it was before any prompt. When the prompt is shown, the result is
     * false, so the caller does not navigate on this tap.
     */
    private fun allowPermissions(): Boolean {
        val hasPerms = BaseFragement().isPermissionsGranted(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        if (!hasPerms) {
            BaseFragement().askCompactPermissions(
                context,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                object : PermissionResult {
                    // Only logs. Moving on after a grant is left to onRequestPermissionsResult.
                    override fun permissionGranted() {
                        MyLog.e(TAG, "permissionGranted...")
                    }

                    override fun permissionDenied() {
                        MyLog.e(TAG, "permissionDenied...")
                        Constants.showSnackBarToast(
                            rootview,
                            resources.getString(R.string.permission)
                        )

                    }

                    // Differs from permissionDenied only in the message, which points the user to
                    // granting the permission by hand.
                    override fun permissionForeverDenied() {
                        MyLog.e(TAG, "permissionForeverDenied...")
                        // permission denied by user forever.
                        Constants.showSnackBarToast(
                            rootview,
                            resources.getString(R.string.permission_manually)
                        )
                    }
                })
        }
        return hasPerms
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        MyLog.e(TAG, "onRequestPermissionsResult ${requestCode}")
        // Navigates only when every requested permission was granted. A partial grant, such as
        // coarse without fine, or an empty result after a cancelled dialog, leaves the user on
        // this screen.
        if (requestCode == 200 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            changeFragment(YourLocationLocalServiceFragment.newInstance(arguments!!.getInt(POS)))
    }

    fun showLoading() {

    }

    fun hideLoading() {

    }

    /**
     * Does nothing unless GPS is already on. In that case checkGps has started the enable flow
     * instead.
     */
    private fun changeFragment(targetFragment: Fragment) {
        if (checkGps()) {
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            // The new fragment is added on top rather than replacing this one, so popping the back
            // stack reveals this screen again.
            transaction.add(R.id.frame_layout_local_service, targetFragment)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    private fun checkGps(): Boolean {
        // Checks only the GPS provider. A device with network location alone still counts as off.
        val lm = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        // Any exception from the provider query leaves gpsEnabled false, which also triggers
        // enablegps.
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MyLog.e(TAG, "gps_enabled $gpsEnabled")
        } catch (ex: Exception) {
        }
        if (!gpsEnabled) {
            enablegps()
        }
        // The result reflects the state before enablegps, so a successful enable does not make
        // this call return true.
        return gpsEnabled
    }

    fun enablegps() {
        // High-accuracy request with a 2000 ms interval and a 1000 ms fastest interval. It is used
        // only to describe the needed settings to the settings check.
        val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2000)
            .setFastestInterval(1000)

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        // Asks for the enable dialog to be shown every time rather than letting the user suppress
        // it.
        builder.setAlwaysShow(true)
        val result =
            LocationServices.getSettingsClient(activity!! as Activity)
                .checkLocationSettings(builder.build())
        result.addOnCompleteListener(OnCompleteListener<LocationSettingsResponse> { task1: Task<LocationSettingsResponse> ->
            try {
                // Returns quietly when settings already satisfy the request. Otherwise it throws
                // an ApiException whose status code picks the branch below.
                task1.getResult(ApiException::class.java)
            } catch (e: ApiException) {
                when (e.statusCode) {
                    // The dialog is launched through the activity, so its result is delivered to
                    // the activity's onActivityResult with request code 111.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        Constants.showToast(context, "GPS IS OFF")
                        val resolvable =
                            e as ResolvableApiException
                        resolvable.startResolutionForResult(
                            activity, REQUEST_CHECK_SETTINGS
                        )
                    } catch (e1: IntentSender.SendIntentException) {
                        Constants.showToast(context, "PendingIntent unable to execute request.")
                    }
                    // Settings cannot be fixed by a dialog here, so the user only gets a message.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Constants.showToast(
                        context,
                        "Something is wrong in your GPS"
                    )
                    -1 -> Constants.showToast(context, "already on")
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(
            TAG,
            resultCode.toString() + " onActivityResult... " + requestCode
        )
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({
            }, 10000)
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            // The user dismissed the enable dialog, so GPS stays off.
            Constants.showToast(context, "GPS IS OFF")
        }
    }

    companion object {
        private const val POS = "pos"

        /**
         * Stores position under POS. For example, newInstance(3) hands 3 on to
         * YourLocationLocalServiceFragment.newInstance(3) when the user moves forward.
         */
        fun newInstance(position: Int): AllowLocationLocalServiceFragment {
            val args = bundleOf(
                POS to position
            )
            return AllowLocationLocalServiceFragment().apply {
                arguments = args
            }
        }
    }
}
