/*
 * Loads, shows and saves a business's location. When the view is created and no address is held
 * yet, a GET request fills the radio buttons, the detail labels and the shared fields (address,
 * city, province, postal code, country, coordinates, status, type and privacy). Tapping a location
 * box starts one of two search activities. The result goes through onActivityResult to getAddress,
 * which reverse-geocodes the coordinates into those same fields. Save calls addLocation, which
 * checks the fields and posts them as built by getLocationParam; on success it returns RESULT_OK
 * to the host activity. showLoading and hideLoading switch the spinners around both requests.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.LocationSearchActivity
import com.valdetor.LocationSearchPlacesActivity
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessLocation.GetBusinessLocation
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_location.view.*
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class LocationFragment : Fragment() {
    val TAG = LocationFragment::class.java.simpleName
    /**
     * Inflated once and kept across view recreations; onCreateView returns this same view, and
     * onDestroyView detaches it from its parent so it can be attached again.
     */
    var rootview: View? = null

    /**
     * Both search activities are started with this same code, so onActivityResult cannot tell
     * which one answered; both results go through getAddress.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123
    /**
     * "1" selects the yes group (the business has a location) and "0" the no group; it is sent as
     * have_location.
     */
    var locationStatus = "1"
    /**
     * Holds "home" or "office" and is sent as location_type; both yes/no handlers reset it to
     * "home".
     */
    var locationType = "home"
    /**
     * Must be non-empty for addLocation to send anything; it is set from the server response or
     * from getAddress.
     */
    var address = ""
    var city = ""
    var province = ""
    var postalCode = ""
    /**
     * The visible row sets "1" and the private row sets "0", and a server isPrivate of 1 checks
     * the visible button; sent as is_private.
     */
    var isPrivate = "0"
    var country = ""
    /**
     * Stays 0.0 until the server response or a picked place sets it; sent as text, so 53.5 becomes
     * "53.5".
     */
    var latitude = 0.0
    var longitude = 0.0

    /**
     * Read only by getCityNameByCoordinates, which needs it assigned before it runs.
     */
    lateinit var mGeocoder: Geocoder

    companion object {
        fun newInstance(): LocationFragment {
            return LocationFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A later onCreateView returns the cached view, so texts and checked states entered
        // earlier are kept.
        if (rootview == null) rootview = inflater.inflate(R.layout.fragment_location, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().tvsave.setOnClickListener {
            addLocation()
        }

        requireView().imgclose.setOnClickListener {
            // activity!! throws if the fragment is no longer attached.
            activity!!.onBackPressed()
        }

        // Starting labels shown until getBusinessLocation or getAddress writes real values over
        // them.
        requireView().tvcity.text = getString(R.string.city_1_s, "Edmonton")
        requireView().tvprovince.text = getString(R.string.province_state_1_s, "Alberta")
        requireView().tvpostalcode.text = getString(R.string.postal_code_1_s, "T6E5R1")
        requireView().tvcountry.text = getString(R.string.country_1_s, "Canada")

        // The no-location group gets its own city, province and country labels, with the same
        // starting values; no separate postal code label is set for it.
        requireView().tvcityno.text = getString(R.string.city_1_s, "Edmonton")
        requireView().tvprovinceno.text = getString(R.string.province_state_1_s, "Alberta")
        requireView().tvcountryno.text = getString(R.string.country_1_s, "Canada")

        // The yes-mode box opens the places search and the no-mode box opens the city search; both
        // answer through onActivityResult.
        requireView().edbuisnesslocation.setOnClickListener {
            val intent = Intent(context, LocationSearchPlacesActivity::class.java)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }
        requireView().edcitybuisnesslocation.setOnClickListener {
            val intent = Intent(context, LocationSearchActivity::class.java)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }

        // Acts only when yes is not already checked, so tapping the selected row keeps the current
        // address. Switching clears the address parts, hides both detail panels and empties the
        // yes-mode box, so a new place must be picked before addLocation will save.
        requireView().clyes.setOnClickListener {
            if (!requireView().rbyes.isChecked) {
                requireView().rbyes.isChecked = true
                requireView().rbno.isChecked = false

                requireView().groupyes.visibility = View.VISIBLE
                requireView().groupno.visibility = View.GONE

                address = ""
                city = ""
                province = ""
                postalCode = ""
                country = ""
                if (address.isNotEmpty()) {
                    requireView().clbusinesslocationdetail.visibility = View.VISIBLE
                    requireView().cledcitybuisnesslocationdetail.visibility = View.GONE
                } else {
                    requireView().cledcitybuisnesslocationdetail.visibility = View.GONE
                    requireView().clbusinesslocationdetail.visibility = View.GONE
                    requireView().edbuisnesslocation.text.clear()
                }

                locationStatus = "1"
                locationType = "home"
            }
        }
        // Mirrors the yes handler for the no group: status becomes "0" and the city box is
        // emptied. latitude and longitude keep their old values until a new place is picked.
        requireView().clno.setOnClickListener {
            if (!requireView().rbno.isChecked) {
                requireView().rbno.isChecked = true
                requireView().rbyes.isChecked = false

                requireView().groupno.visibility = View.VISIBLE
                requireView().groupyes.visibility = View.GONE

                address = ""
                city = ""
                province = ""
                postalCode = ""
                country = ""
                if (address.isNotEmpty()) {
                    requireView().cledcitybuisnesslocationdetail.visibility = View.VISIBLE
                    requireView().clbusinesslocationdetail.visibility = View.GONE
                } else {
                    requireView().cledcitybuisnesslocationdetail.visibility = View.GONE
                    requireView().clbusinesslocationdetail.visibility = View.GONE
                    requireView().edcitybuisnesslocation.text.clear()
                }
                locationStatus = "0"
                locationType = "home"
            }
        }


        // Changes only the radio pair and locationType; switching yes/no later sets the type back
        // to "home".
        requireView().clhome.setOnClickListener {
            requireView().rbhome.isChecked = true
            requireView().rbcorporateoffice.isChecked = false
            locationType = "home"
        }

        requireView().clcorporateoffice.setOnClickListener {
            requireView().rbcorporateoffice.isChecked = true
            requireView().rbhome.isChecked = false
            locationType = "office"
        }

        // The visible and private rows act as one radio pair and set isPrivate to "1" or "0".
        requireView().clvisible.setOnClickListener {
            requireView().rbvisible.isChecked = true
            requireView().rbprivate.isChecked = false
            isPrivate = "1"
        }
        requireView().clprivate.setOnClickListener {
            requireView().rbprivate.isChecked = true
            requireView().rbvisible.isChecked = false
            isPrivate = "0"
        }

        // Loads from the server only while address is empty, so when the cached view is created
        // again, an address that was already loaded or picked is not overwritten.
        if (address.isEmpty()) {
            getBusinessLocation()
        }

    }

    /**
     * Hides the keyboard for whichever view in the activity has focus; nothing happens when no
     * view has focus.
     */
    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity?.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    private fun getBusinessLocation() {
        // Mode 0 hides the whole form behind the main spinner; hideLoading brings it back on both
        // the success and error paths.
        showLoading(0)
        // GET with the empty map from getBusinessLocationParam; the output is parsed into
        // GetBusinessLocation.
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSLOCATION, getBusinessLocationParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The answer can arrive after the view is destroyed; returning early keeps
                // requireView from throwing.
                if (view == null) return
                val responce = Gson().fromJson(volleyResponse.output,
                        GetBusinessLocation::class.java)
                if (responce.status) {
                    MyLog.e(TAG, "getBusinessLocation : " + responce.status)
                    // A null haveLocation counts as having a location; only an explicit 0 takes
                    // the else branch, which sets locationStatus to "0" and shows the no group.
                    if (responce.data.haveLocation == null || responce.data.haveLocation!! != 0) {

                        locationStatus = "1"

                        requireView().rbyes.isChecked = true
                        requireView().rbno.isChecked = false

                        requireView().groupyes.visibility = View.VISIBLE
                        requireView().groupno.visibility = View.GONE

                        // Any locationType other than "home", including null, selects office.
                        if (responce.data.locationType == "home") {
                            requireView().rbhome.isChecked = true
                            requireView().rbcorporateoffice.isChecked = false
                            locationType = "home"
                        } else {
                            requireView().rbcorporateoffice.isChecked = true
                            requireView().rbhome.isChecked = false
                            locationType = "office"
                        }

                        // The address decides whether the yes-mode detail panel shows: empty hides
                        // it, anything else shows it.
                        address = responce.data.address
                        requireView().edbuisnesslocation.setText(responce.data.address)

                        if (address.isEmpty()) {
                            requireView().clbusinesslocationdetail.visibility = View.GONE
                        } else {
                            requireView().clbusinesslocationdetail.visibility = View.VISIBLE
                        }
                        // Both the yes and no labels are filled, so switching modes later still
                        // shows the loaded values.
                        requireView().tvcity.text = getString(R.string.city_1_s, responce.data.city)
                        requireView().tvcityno.text = getString(R.string.city_1_s, responce.data.city)
                        city = responce.data.city
                        requireView().tvprovince.text = getString(R.string.province_state_1_s, responce.data.province)
                        requireView().tvprovinceno.text = getString(R.string.province_state_1_s, responce.data.province)
                        province = responce.data.province
                        requireView().tvpostalcode.text = getString(R.string.postal_code_1_s, responce.data.postalCode)
                        postalCode = responce.data.postalCode
                        requireView().tvcountry.text = getString(R.string.country_1_s, responce.data.country)
                        requireView().tvcountryno.text = getString(R.string.country_1_s, responce.data.country)
                        country = responce.data.country

                        latitude = responce.data.latitude
                        longitude = responce.data.longitude

                        // Only isPrivate == 1 checks visible and stores "1"; null or any other
                        // number checks private and stores "0".
                        if (responce.data.isPrivate == null || responce.data.isPrivate!! != 1) {
                            requireView().rbprivate.isChecked = true
                            requireView().rbvisible.isChecked = false
                            isPrivate = "0"
                        } else {
                            requireView().rbvisible.isChecked = true
                            requireView().rbprivate.isChecked = false
                            isPrivate = "1"
                        }

                    } else {
                        // address is still taken from the response in the no branch, so
                        // addLocation's non-empty check can pass without a new pick.
                        locationStatus = "0"
                        requireView().rbno.isChecked = true
                        requireView().rbyes.isChecked = false

                        requireView().groupno.visibility = View.VISIBLE
                        requireView().groupyes.visibility = View.GONE
                        address = responce.data.address
                        // The city box shows "city, province", e.g. "A, B"; it is left unchanged
                        // when city is null or empty.
                        if (responce.data.city != null && !responce.data.city.isNullOrEmpty()) {
                            requireView().edcitybuisnesslocation.setText(responce.data.city + ", " + responce.data.province)
                        }

                        if (address.isEmpty()) {
                            requireView().cledcitybuisnesslocationdetail.visibility = View.GONE
                        } else {
                            requireView().cledcitybuisnesslocationdetail.visibility = View.VISIBLE
                        }
                        requireView().tvcityno.text = getString(R.string.city_1_s, responce.data.city)
                        requireView().tvcity.text = getString(R.string.city_1_s, responce.data.city)
                        city = responce.data.city
                        requireView().tvprovinceno.text = getString(R.string.province_state_1_s, responce.data.province)
                        requireView().tvprovince.text = getString(R.string.province_state_1_s, responce.data.province)
                        province = responce.data.province
                        requireView().tvpostalcode.text = getString(R.string.postal_code_1_s, responce.data.postalCode)
                        postalCode = responce.data.postalCode
                        requireView().tvcountryno.text = getString(R.string.country_1_s, responce.data.country)
                        requireView().tvcountry.text = getString(R.string.country_1_s, responce.data.country)
                        country = responce.data.country

                        latitude = responce.data.latitude
                        longitude = responce.data.longitude
                    }
                } else {
                    // On a false status the fields keep their values; the panels are hidden only
                    // if no address is held yet.
                    MyLog.d(TAG, "status false : " + responce.message)
                    if (address.isEmpty()) {
                        requireView().clbusinesslocationdetail.visibility = View.GONE
                        requireView().cledcitybuisnesslocationdetail.visibility = View.GONE
                    }
                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                // Removes both spinners, then shows a snackbar chosen by error type: no
                // connection, auth failure, or a generic message.
                if (view == null) return
                hideLoading()
                // A failure while showing the message is swallowed.
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.password_not_match))
                    } else {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }

        }).call()
    }

    /**
     * Returns an empty map, so the GET carries no parameters.
     */
    private fun getBusinessLocationParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()

        return param
    }

    private fun addLocation() {
        // Checks run in order (status, type, address) and the first one that fails shows a
        // snackbar and stops. With the defaults "1" and "home", only the address check can fail
        // unless the fields are emptied elsewhere.
        if (locationStatus.isEmpty()) {
            Constants.showSnackBarToast(rootview!!, "Please Select Location Status")
            return
        }
        if (locationType.isEmpty()) {
            Constants.showSnackBarToast(rootview!!, "Please Select Location Status")
            return
        }
        if (address.isEmpty()) {
            Constants.showSnackBarToast(rootview!!, "Please Add Business Location")
            return
        }

        // Mode 1 swaps only the save button for the second spinner and leaves the form visible.
        showLoading(1)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDBUSINESSLOCATION, getLocationParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val responce = Gson().fromJson(volleyResponse.output,
                        CommonResponce::class.java)
                // On success it shows the server message, returns RESULT_OK with the activity's
                // own intent and goes back. On a false status the form stays open with the
                // message.
                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(context, responce.message)
                    activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                    activity!!.onBackPressed()
                } else {
                    Constants.showSnackBarToast(rootview!!, responce.message)
                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.password_not_match))
                    } else {
                        Constants.showSnackBarToast(rootview!!, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }

        }).call()
    }

    /**
     * Builds the POST body from the shared fields at the moment of saving; the coordinates go out
     * as Double.toString, e.g. "0.0" when none were set.
     */
    private fun getLocationParam(): Map<String, String> {
        MyLog.d("TAG", "isPrivate : " + isPrivate)
        val param: MutableMap<String, String> = HashMap()
        param["location_type"] = locationType
        param["address"] = address
        param["city"] = city
        param["province"] = province
        param["postal_code"] = postalCode
        param["is_private"] = isPrivate
        param["country"] = country
        param["have_location"] = locationStatus
        param["latitude"] = latitude.toString()
        param["longitude"] = longitude.toString()
        MyLog.d(TAG, "getLocationParam : " + param)
        return param
    }

    /**
     * Reverse-geocodes one point, writes the first address line into both location boxes, fills
     * every detail label and copies the parts into the fields that getLocationParam sends. An
     * IOException from the geocoder is only logged, and the fields keep their previous values.
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(context, Locale.getDefault())
        var add = ""
        try {
            // One result is requested. An empty list leaves the fields as they are.
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            val obj = addresses?.firstOrNull() ?: return
            // add is built only for the log line below, one address part per line.
            add = obj.getAddressLine(0)
            add = add + "\n" + obj.countryName
            add = add + "\n" + obj.countryCode
            add = add + "\n" + obj.adminArea
            add = add + "\n" + obj.postalCode
            add = add + "\n" + obj.subAdminArea
            add = add + "\n" + obj.locality
            add = add + "\n" + obj.subThoroughfare
            MyLog.v(TAG, "Address $add")
            // Both boxes get the first address line, whichever mode is selected.
            requireView().edbuisnesslocation.setText(obj.getAddressLine(0).toString())
            requireView().edcitybuisnesslocation.setText(obj.getAddressLine(0).toString())

            requireView().tvcityno.text = getString(R.string.city_1_s, obj.locality)
            requireView().tvprovinceno.text = getString(R.string.province_state_1_s, obj.adminArea)
            requireView().tvpostalcode.text = getString(R.string.postal_code_1_s, obj.postalCode)
            requireView().tvcountryno.text = getString(R.string.country_1_s, obj.countryName)


            requireView().tvcity.text = getString(R.string.city_1_s, obj.locality)
            requireView().tvprovince.text = getString(R.string.province_state_1_s, obj.adminArea)
            requireView().tvpostalcode.text = getString(R.string.postal_code_1_s, obj.postalCode)
            requireView().tvcountry.text = getString(R.string.country_1_s, obj.countryName)

            address = if (requireView().rbyes.isChecked) obj.getAddressLine(0) else obj.getAddressLine(0)
            city = obj.locality ?: ""
            province = obj.adminArea ?: ""
            // A null or blank postal code becomes "", and a null city, province or country becomes
            // "".
            postalCode = isValidData(obj.postalCode)
            country = obj.countryName ?: ""
            // The stored coordinates are the ones passed in, not the ones in the geocoder result.
            latitude = lat
            longitude = lng
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" for null, empty or whitespace-only input, e.g. "  " gives "", and returns any
     * other string unchanged.
     */
    private fun isValidData(mStr: String?): String {
        var tempStr = ""
        if (mStr == null || mStr.isBlank()) {
            tempStr = ""
        } else {
            tempStr = mStr
        }
        return tempStr
    }

    /// Returns the locality of the first address found at the given coordinates, or null
    @Throws(IOException::class)
    private fun getCityNameByCoordinates(lat: Double, lon: Double): String? {
        // An IOException from the geocoder passes up to the caller.
        val addresses = mGeocoder.getFromLocation(lat, lon, 1)
        return if (addresses != null && addresses.size > 0) {
            addresses[0].locality
        } else null
    }

    /**
     * Handles results from both search activities; a cancelled result or another request code is
     * ignored. Missing extras default to 0.0, so the point 0,0 would be geocoded, and data!!
     * throws if RESULT_OK arrives without an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val lat = data!!.getDoubleExtra("lat", 0.0)
            val lng = data.getDoubleExtra("lng", 0.0)
            MyLog.v("IGA", "############Lat " + lat.toString() + " Long " + lng.toString());
            getAddress(lat, lng)
            // The yes-mode detail panel is shown even if geocoding failed and left the fields
            // unchanged.
            requireView().clbusinesslocationdetail.visibility = View.VISIBLE
        }
    }

    /**
     * i == 0 is used for the initial load and any other value for saving.
     */
    fun showLoading(i: Int) {
        if (i == 0) {
            requireView().nestedscroll.visibility = View.INVISIBLE
            requireView().avLoadingView.visibility = View.VISIBLE
        } else {
            requireView().tvsave.visibility = View.INVISIBLE
            requireView().avLoadingView2.visibility = View.VISIBLE
        }

    }

    /**
     * Resets both loading states at once, so it pairs with either showLoading mode.
     */
    fun hideLoading() {
        requireView().nestedscroll.visibility = View.VISIBLE
        requireView().avLoadingView.visibility = View.INVISIBLE
        requireView().tvsave.visibility = View.VISIBLE
        requireView().avLoadingView2.visibility = View.INVISIBLE
    }

    /**
     * The cached root is removed from its old parent; without this, returning it from the next
     * onCreateView into a new container would fail because the view already has a parent.
     */
    override fun onDestroyView() {
        if (rootview!!.getParent() != null) (rootview!!.getParent() as ViewGroup).removeView(
                rootview
        )
        super.onDestroyView()
    }

}
