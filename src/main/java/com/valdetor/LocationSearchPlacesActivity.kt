/*
 * Lets the user type a place name, shows matching predictions from a remote search as they type,
 * and hands the chosen place's coordinates back to the caller. Each text change cancels the
 * pending request held in volleyRequest and starts a new prediction search, whose results fill
 * searchLocationList for the one-column list. Tapping a prediction sends its placeId to a second
 * lookup. An "OK" reply puts lat and lng as Double extras, sets RESULT_OK and finishes the
 * activity. showLoading and hideLoading swap the list and the spinner around every request.
 */
package com.valdetor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.valdetor.adapter.SearchLocationAdapter
import com.valdetor.model.getBusinessLocationSearchNew.GetBusinessLocationSearchNew
import com.valdetor.model.getBusinessLocationSearchNew.Prediction
import com.valdetor.model.getLatLngFromPlaceId.GetLatLngFromPlaceId
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_location_search.*
import java.io.IOException
import java.util.Locale

class LocationSearchPlacesActivity : AppCompatActivity() {

    val TAG = javaClass.simpleName
    /**
     * Holds the most recent request of either kind, prediction search or coordinate lookup, so
     * that the next keystroke can cancel it, whichever kind it is.
     */
    var volleyRequest: VolleyRequest? = null
    private val mContext = this
    lateinit var mGeocoder: Geocoder
    /**
     * Shared with the adapter; getBusinessLocation clears it and refills it before notifying the
     * adapter.
     */
    var searchLocationList = ArrayList<Prediction>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_search)
        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        // The TextWatcher below starts a search on every change whatever this threshold is,
        // including when the text is cleared to "".
        edbuisnesslocationsearch.threshold = 1

        edbuisnesslocationsearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

                // drop the still running lookup for the previous text
                if (volleyRequest != null) {
                    MyLog.d(TAG, "#########volley request not null")
                    // Without this, replies for older text could arrive late and add their
                    // predictions on top of the newest ones. For example, typing "P" then "Pa"
                    // cancels the "P" search before "Pa" is sent.
                    volleyRequest!!.cancelRequests()
                }
                getBusinessLocation(s.toString())
            }

        })
        rvsearchresult.apply {
            // One span makes the grid a plain single-column list.
            layoutManager = GridLayoutManager(mContext, 1)
            itemAnimator = DefaultItemAnimator()
            adapter =
                SearchLocationAdapter(
                    mContext,
                    searchLocationList,
                    object : SearchLocationAdapter.OnItemClick {
                        override fun getPosition(model: Prediction) {
                            val intent = Intent()
                            // Only the prediction's placeId is used; the coordinates come from a
                            // second request.
                            getLatLong(model.placeId)
                        }
                    })
            isNestedScrollingEnabled = false
        }
    }

    private fun hideKeyboardFrom(
        context: Context,
        view: View
    ) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard unconditionally for the window that owns the given view.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Resolves a placeId to coordinates and, on success, closes this screen with them as its
     * result. It replaces volleyRequest, so typing while this runs cancels it.
     */
    private fun getLatLong(placeId: String) {

        showLoading()
        volleyRequest = VolleyRequest(mContext, VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONLATLONGSEARCH,
            getBusinessLocationLatLongParam(placeId), 0,
            false, true, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val getLatLngFromPlaceId =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetLatLngFromPlaceId::class.java
                        )
                    // Any other status leaves the screen open; hideLoading below still shows the
                    // list again.
                    if (getLatLngFromPlaceId.status == "OK") {
                        MyLog.e(TAG, "getLatLong  : ${getLatLngFromPlaceId.status}")
                        hideKeyboardFrom(this@LocationSearchPlacesActivity, rvsearchresult)
                        // The `intent` in scope here is this activity's own launch intent, so the
                        // extras go onto it and it is returned through setResult.
                        intent.putExtra("lat", getLatLngFromPlaceId.result.geometry.location.lat.toDouble())
                        intent.putExtra("lng", getLatLngFromPlaceId.result.geometry.location.lng.toDouble())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        MyLog.d(TAG, "Not Found")
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        // A missing connection gets its own message; every other error type shows
                        // the same generic message.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        volleyRequest!!.call()

    }

    private fun getBusinessLocationLatLongParam(placeId: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["key"] = Constants.GOOGLE_PLACE_API
        params["placeid"] = placeId
        // Subtracting "key" logs a copy of the map without the API key; the returned map still
        // contains it.
        MyLog.d(TAG, "getBusinessLocationLatLongParam : ${params - "key"}")
        return params
    }

    /**
     * Clears the old predictions and redraws the list before the request goes out, so stale
     * results never stay visible. The list is filled again only when the reply has status "OK".
     */
    private fun getBusinessLocation(output: String) {
        searchLocationList.clear()
        rvsearchresult.adapter?.notifyDataSetChanged()
        showLoading()
        volleyRequest = VolleyRequest(mContext, VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONSEARCH_BUSINESS,
            getBusinessLocationParam(output), 0,
            false, true, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val getBusinessLocationSearch =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetBusinessLocationSearchNew::class.java
                        )
                    if (getBusinessLocationSearch.status == "OK") {
                        MyLog.e(TAG, "getBusinessLocation of $output: ${getBusinessLocationSearch.status}")
                        searchLocationList.addAll(getBusinessLocationSearch.predictions)
                        // Results are appended to the list just cleared, so the display shows only
                        // this reply's predictions.
                        rvsearchresult.adapter!!.notifyDataSetChanged()
                    } else {
                        MyLog.d(TAG, "Not Found")
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        volleyRequest!!.call()
    }

    private fun getBusinessLocationParam(input: String): Map<String, String> {
        val params = HashMap<String, String>()
        params["key"] = Constants.GOOGLE_PLACE_API
        // Asks only for "geocode" type predictions, limited to the components given in
        // Constants.COUNTRY_LIST_SEARCH.
        params["types"] = "geocode"
        params["components"] = Constants.COUNTRY_LIST_SEARCH
        params["input"] = input
        MyLog.d(TAG, "getBusinessLocationParam : ${params - "key"}")
        return params
    }


    /**
     * Reverse-geocodes to at most one address and only logs its fields joined by newlines. Any
     * missing field appears as the text "null", and an empty result returns early without logging.
     */
    fun getAddress(Lat: Double, Lang: Double) {
        val geocoder: Geocoder = Geocoder(mContext, Locale.getDefault())
        try {
            // getFromLocation blocks while it runs and can throw IOException, which is caught and
            // printed below.
            val addressList: List<Address> = geocoder.getFromLocation(Lat, Lang, 1)
            if (addressList.isEmpty()) return
            val cityName = addressList?.get(0)?.getAddressLine(0)
            val stateName = addressList?.get(0)?.countryName
            val countrySN = addressList?.get(0)?.countryCode
            val state = addressList?.get(0)?.adminArea
            val postalCode = addressList?.get(0)?.postalCode
            val district = addressList?.get(0)?.subAdminArea
            val locality = addressList?.get(0)?.locality
            val sublocality = addressList?.get(0)?.subThoroughfare

            var dd = cityName + "\n" + stateName + "\n" + countrySN + "\n" + state + "\n" + postalCode + "\n" + district +"\n"+ locality +"\n"+ sublocality
            MyLog.v("IGA", "Address" + dd)
        } catch (e: IOException) {
            e.printStackTrace();
        }
    }

    @Throws(IOException::class)
     private fun getCityNameByCoordinates(lat: Double, lon: Double): String? {
        val addresses = mGeocoder.getFromLocation(lat, lon, 1)
        return if (addresses != null && addresses.size > 0) {
            addresses[0].locality
        } else null
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the list's layout space, so the screen does not jump
        // while loading.
        rvsearchresult.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        rvsearchresult.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

}
