/*
 * Shows a location-permission prompt inside ValdetorNetworkProfileActivity, which must host it
 * because both navigation paths cast the activity to that type. The close icon goes back. The
 * allow button checks fine and coarse location. If both are granted, it adds
 * DiscoverEntrepreneursValdetorNetworkFragment to the activity. Otherwise it starts a permission
 * request whose callbacks only log and, on denial, show a snackbar. Navigation after a fresh grant
 * happens in onRequestPermissionsResult.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult

class AllowLocationValdetorNetworkFragment : BaseFragement() {

    /**
     * Assigned in onCreateView. The denial callbacks use it as the snackbar anchor, so they must
     * not fire before the view exists.
     */
    lateinit var rootview: View
    private val TAG: String = javaClass.simpleName

    companion object {
        fun newInstance(): AllowLocationValdetorNetworkFragment {
            return AllowLocationValdetorNetworkFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_allow_location_valdetor_network, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<BoldTextView>(R.id.tvallow).setOnClickListener {

            // This navigates only when the permissions were already held. On the first tap the
            // request starts and the fragment stays on screen.
            if (allowPermissions()) {
                val discoverEntrepreneursFragment = DiscoverEntrepreneursValdetorNetworkFragment.newInstance()
                (activity as ValdetorNetworkProfileActivity).addFragmentToActivity(discoverEntrepreneursFragment, 1)
            }
        }
    }

    //Applying permission of location
    private fun allowPermissions(): Boolean {
        val grantedPermisions: Boolean = BaseFragement().isPermissionsGranted(
            activity as Context?,
            arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
        )
        // When not granted, both permissions are requested together. The method still returns
        // false, so the caller does not navigate on this tap.
        if (!grantedPermisions) {
            BaseFragement().askCompactPermissions(
                context,
                arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                object : PermissionResult {
                    override fun permissionGranted() {
                        MyLog.e(TAG, "permissionGranted...")
                    }

                    override fun permissionDenied() {
                        MyLog.e(TAG, "permissionDenied...")
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.permission))
                    }

                    override fun permissionForeverDenied() {
                        MyLog.e(TAG, "permissionForeverDenied...")
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.permission_manually))
                    }
                })
        }
        return grantedPermisions
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        MyLog.e(TAG, "onRequestPermissionsResult $requestCode")
        // Navigation needs request code 200, a non-empty result and every entry granted. For
        // example, fine denied with coarse granted gives no navigation.
        if (requestCode == 200 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            val discoverEntrepreneursFragment = DiscoverEntrepreneursValdetorNetworkFragment.newInstance()
            (activity as ValdetorNetworkProfileActivity).addFragmentToActivity(discoverEntrepreneursFragment, 1)
        }
    }

    /**
     * Both loading hooks are empty, so calling them has no effect.
     */
    fun showLoading() {
    }

    fun hideLoading() {
    }
}
