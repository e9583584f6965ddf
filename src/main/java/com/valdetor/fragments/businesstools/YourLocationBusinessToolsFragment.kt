/*
 * Lets the user pick a business location and send it to the server. Tapping the city field opens
 * LocationSearchPlacesActivity, whose lat/lng result returns through onActivityResult. getAddress
 * reverse-geocodes that point and fills the four location fields, which getBusinessLocationParam
 * posts when next is tapped. On success a preference flag is set, then the flow either adds the
 * phone-number fragment or opens PublishBusinessActivity and finishes the host. showLoading and
 * hideLoading swap the next button for a spinner while work is pending.
 */
package com.valdetor.fragments.businesstools

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.LocationSearchPlacesActivity
import com.valdetor.PublishBusinessActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class YourLocationBusinessToolsFragment : BaseFragement() {

    lateinit var rootview: View

    private val TAG = javaClass.simpleName

    companion object {
        private const val POS = "pos"
        /**
         * Builds the fragment with pos stored in its arguments bundle under the "pos" key.
         */
        fun newInstance(pos: Int): YourLocationBusinessToolsFragment {
            val yourLocationBusinessToolsFragment =
                YourLocationBusinessToolsFragment()
            val args = Bundle()
            args.putInt(POS, pos)
            yourLocationBusinessToolsFragment.arguments = args
            return yourLocationBusinessToolsFragment
        }
    }

    /**
     * These start empty and change only when a geocode finds a match, so tapping next before
     * choosing a city posts four empty strings.
     */
    private var mCity = ""
    private var mState = ""
    private var mCountry = ""
    private var mAddress = ""

    /**
     * Compared in onActivityResult to tell the place-search result apart from other results.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_your_location_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MediumTextView>(R.id.tvupdate).visibility =
            View.GONE

        // popBackStackImmediate undoes the last back-stack transaction, which removes this
        // fragment when it was added the way changeFragment adds fragments.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity!!.supportFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<MediumTextView>(R.id.edcity).setOnClickListener {
            startActivityForResult(Intent(context, LocationSearchPlacesActivity::class.java), AUTOCOMPLETE_REQUEST_CODE)
        }


        requireView().findViewById<BoldTextView>(R.id.tvnext).setOnClickListener {
            addBusinessLocation()
        }
    }


    /**
     * add rather than replace keeps this fragment's view under the new one in fragment_host, and
     * addToBackStack(null) lets back or close return here.
     */
    private fun changeFragment(fragment: Fragment) {
        val transaction =
            activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_host, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }



    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // getFromLocation blocks the calling thread, here the main thread via
            // onActivityResult, and throws IOException when the geocoding service is unavailable;
            // only the first match is used, and an empty or null result returns early with the
            // fields unchanged.
            val address = geocoder.getFromLocation(lat, lng, 1)
            val obj = address?.firstOrNull() ?: return

            // This multi-line string is built only for the log, so any null part appears there as
            // the text "null".
            var add = obj.getAddressLine(0)
            add = "${add}\n${obj.countryName}"
            add = "${add}\n${obj.countryCode}"
            add = "${add}\n${obj.adminArea}"

            add = "${add}\n${obj.postalCode}"
            add = "${add}\n${obj.subAdminArea}"
            add = "${add}\n${obj.locality}"
            add = "${add}\n${obj.subThoroughfare}"

            MyLog.v(TAG, "Address$add")


            // Null parts become empty strings, so the request map never holds null.
            mCity = obj.locality ?: ""
            mState = obj.adminArea ?: ""
            mCountry = obj.countryName ?: ""
            mAddress = "${obj.getAddressLine(0)}"
            // Unlike the fields, the label uses raw values, so a null locality with adminArea
            // "Texas" shows "null, Texas" while mCity is "".
            requireView().findViewById<MediumTextView>(R.id.edcity).text = "${obj.locality}, ${obj.adminArea}"

            hideLoading()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the current location fields to Constants.ADD_MY_ADDRESS and routes to the next step
     * based on the parsed response.
     */
    private fun addBusinessLocation() {
        showLoading()
        val volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ADD_MY_ADDRESS,
            getBusinessLocationParam(),
            0,
            false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // A false status is only logged, so the user sees no message, but the spinner
                    // is still hidden below.
                    if (responce.status) {
                        MyLog.e(TAG, "addBusinessLocation : ${responce.getStatus()}")
                        Pref.setValue(context!!, Constants.IS_ADDRESS, "1", Constants.PREF_FILE)
                        // A stored "0" means no network phone yet, so ask for one before publishing
                        if (Pref.getValue(context!!, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "", Constants.PREF_FILE).equals("0")) {
                            changeFragment(PhoneNumberBusinessToolsFragment.newInstance(0))
                        } else {
                            // Finishing the host activity keeps back from returning to this flow
                            // after publishing starts.
                            startActivity(Intent(context!!, PublishBusinessActivity::class.java))
                            activity!!.finish()
                        }
                    } else {
                        MyLog.d(TAG, "status false : ${responce.getMessage()}")
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is hidden before the snackbar so it clears even if showing the
                    // message throws; the catch swallows any such exception, for example resources
                    // failing once the fragment is detached.
                    hideLoading()
                    try {
                        // Only a missing connection gets its own message, while auth failures and
                        // all other error types show the same generic text.
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        )
        volleyRequest.call()
    }

    /**
     * Sent as the city, state, country and address request parameters; HashMap iteration order is
     * not fixed, so the logged order may vary.
     */
    private fun getBusinessLocationParam(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["city"] = mCity
        map["state"] = mState
        map["country"] = mCountry
        map["address"] = mAddress
        MyLog.e(TAG, "getBusinessLocationParam : $map")
        return map
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        // A cancelled search or any other request code leaves the fields as they were.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // data!! expects the search activity to return an intent on RESULT_OK, and a missing
            // lat or lng extra defaults to 0.0, so both missing would geocode the point 0,0.
            val mLat = data!!.getDoubleExtra("lat", 0.0)
            val mLong = data.getDoubleExtra("lng", 0.0)

            MyLog.v(TAG, "############Lat $mLat Long $mLong")
            getAddress(mLat, mLong)
        }
    }

    /**
     * INVISIBLE keeps the button's layout space while blocking a second tap from sending a
     * duplicate request during the call.
     */
    fun showLoading() {
        requireView().findViewById<BoldTextView>(R.id.tvnext).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<BoldTextView>(R.id.tvnext).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }
}
