/*
 * Lets the user type a place query, fetches matching predictions with a GET request that carries
 * the Places key, and shows them in a list; tapping one asks for that place's coordinates and
 * returns them to the caller. The single volleyRequest field holds whichever request was started
 * last, the search or the coordinate lookup, so each keystroke cancels the previous one.
 * searchLocationList is handed to the adapter once, then refreshed by clearing, adding and calling
 * notifyDataSetChanged. showLoading and hideLoading swap the list and the spinner around each
 * request, and two Geocoder helpers turn coordinates into address text or a locality.
 */
package com.valdetor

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

class LocationSearchActivity : AppCompatActivity() {
    val TAG: String = LocationSearchActivity::class.java.simpleName
    private val mContext: Context = this@LocationSearchActivity
    /**
     * Must be changed in place, with clear and addAll, because the adapter got this instance in
     * onCreate and is only told to redraw.
     */
    var searchLocationList: ArrayList<Prediction> = ArrayList()

    /**
     * Null until the first keystroke or tap; afterwards it holds the most recent request of either
     * kind.
     */
    var volleyRequest: VolleyRequest? = null
    /**
     * Has to be assigned before getCityNameByCoordinates runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGeocoder: Geocoder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_search)

        // The optional "title" extra replaces the heading; without it the layout's own text stays.
        if (intent.hasExtra("title")) {
            tvlocation.text = intent.getStringExtra("title")
        }

        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        edbuisnesslocationsearch.setThreshold(1)
        edbuisnesslocationsearch.addTextChangedListener(object : TextWatcher {
            // Fires on every edit, deletions included, so typing "abc" starts three searches and
            // clearing the field sends an empty input.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                getBusinessLocation(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        rvsearchresult.layoutManager = GridLayoutManager(mContext, 1)
        rvsearchresult.itemAnimator = DefaultItemAnimator()

        rvsearchresult.adapter = SearchLocationAdapter(mContext,searchLocationList, object :SearchLocationAdapter.OnItemClick{
            // Only the tapped prediction's placeId is used, to look up its coordinates.
            override fun getPosition(model : Prediction) {
                val intent = Intent()
                getLatLong(model.placeId)
            }
        })

        rvsearchresult.setNestedScrollingEnabled(false)

    }
    /**
     * Asks the input method service to close the soft keyboard for the window that holds the given
     * view, with no flags.
     */
    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows the spinner, then looks up one place's geometry by place id; on success the activity
     * closes with the coordinates as its result.
     */
    private fun getLatLong(placeId: String) {
        showLoading()
        volleyRequest = VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONLATLONGSEARCH,
            getBusinessLocationLatLongParam(placeId),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val getLatLngFromPlaceId =
                        Gson().fromJson(volleyResponse.output, GetLatLngFromPlaceId::class.java)
                    // Any status other than "OK" only logs, so the activity stays open with the
                    // list visible.
                    when (getLatLngFromPlaceId.status) {
                        "OK" -> {
                            MyLog.e(TAG, "getLatLong  : " + getLatLngFromPlaceId.status)
                            hideKeyboardFrom(mContext, rvsearchresult)

                            // Here intent is the activity's own launching intent, so any extras it
                            // came with, such as "title", go back to the caller along with "lat"
                            // and "lng".
                            intent.putExtra("lat", getLatLngFromPlaceId.result.geometry.location.lat)
                            intent.putExtra("lng", getLatLngFromPlaceId.result.geometry.location.lng)
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                        else -> {

                            MyLog.d(TAG, "Not Found")
                        }
                    }
                    // Also runs on the "OK" path, after finish() has already been requested.
                    hideLoading()

                }


                // Every failure type shows a snackbar; only NoConnectionError gets the internet
                // message, the other two branches show the same generic text, and any exception
                // raised while showing it is discarded.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

            })
        // Starts the request; results come back through the callbacks above.
        volleyRequest!!.call()

    }

    private fun getBusinessLocationLatLongParam(placeId: String): Map<String, String> {

        val params = HashMap<String, String>()
        params["key"] = Constants.GOOGLE_PLACE_API
        params["placeid"] = placeId

        // The key is filtered out before logging, so a lookup logs only {placeid=...}.
        MyLog.d(TAG, "getBusinessLocationLatLongParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Runs one prediction search for the current text, after cancelling the previous request and
     * emptying the list.
     */
    private fun getBusinessLocation(keyWord: String) {

        // a new query replaces the one still in flight
        if (volleyRequest != null) {
            MyLog.d(TAG,"#########volley request not null")
            volleyRequest!!.cancelRequests()
        }

        // Emptying the list before the new request keeps predictions for older text off screen
        // while the spinner shows.
        searchLocationList.clear()
        rvsearchresult.adapter?.notifyDataSetChanged()

        showLoading()
        volleyRequest = VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONSEARCH_BUSINESS,
            getBusinessLocationParam(keyWord),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    var searchLocation =
                        Gson().fromJson(volleyResponse.output, GetBusinessLocationSearchNew::class.java)

                    // Cleared again when the response arrives, so a non-"OK" status leaves the
                    // list empty rather than stale.
                    searchLocationList.clear()

                        when (searchLocation.status) {
                            "OK" -> {
                                MyLog.e(TAG, "getBusinessLocation of $keyWord: " + searchLocation.status)
                                searchLocationList.addAll(searchLocation.predictions)

                                rvsearchresult.adapter!!.notifyDataSetChanged()
                            }
                            else -> {
                                rvsearchresult.adapter!!.notifyDataSetChanged()
                                MyLog.d(TAG, "Not Found")
                            }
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
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

            })
        volleyRequest!!.call()


    }

    /**
     * Builds the search query: types=geocode limits results to geocoding matches, components takes
     * the country filter from Constants, and input is the raw text, so typing "Par" sends
     * input=Par.
     */
    private fun getBusinessLocationParam(keyWord: String): Map<String, String> {

        val params = HashMap<String, String>()
        params["key"] = Constants.GOOGLE_PLACE_API
        params["types"] = "geocode"
        params["components"] = Constants.COUNTRY_LIST_SEARCH
        params["input"] = keyWord

        MyLog.d(TAG, "getBusinessLocationParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Reverse-geocodes the coordinates and only logs the first match; it returns early when the
     * geocoder gives null or an empty list.
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(mContext, Locale.getDefault())
        try {
            val answer: Address = geocoder.getFromLocation(lat, lng, 1)?.firstOrNull() ?: return
            val addressLine = answer.getAddressLine(0)
            var addressDescription = ""
            // String concatenation writes a missing field as the text "null", so an address with
            // no postal code logs "null" on that line.
            addressDescription += addressLine + "\n"
            addressDescription += answer.countryName + "\n"
            addressDescription += answer.countryCode + "\n"
            addressDescription += answer.adminArea + "\n"
            addressDescription += answer.postalCode + "\n"
            addressDescription += answer.subAdminArea + "\n"
            addressDescription += answer.locality + "\n"
            addressDescription += answer.subThoroughfare
            MyLog.v("IGA", "Address$addressDescription")
        } catch (ex: IOException) {
            // An IOException from the geocoder is printed and swallowed, so nothing is logged for
            // that call.
            ex.printStackTrace()
        }
    }

    /**
     * Returns the locality of the first match, or null when the geocoder gives no addresses or the
     * match has no locality; IOException reaches the caller.
     */
    @Throws(IOException::class)
    private fun getCityNameByCoordinates(lat: Double, lon: Double): String? {
        var cityName: String? = null
        val addresses = mGeocoder.getFromLocation(lat, lon, 1)
        if (addresses != null && addresses.size > 0) {
            cityName = addresses[0].locality
        }
        return cityName
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout, so the spinner appears
     * without the screen shifting.
     */
    fun showLoading() {
        rvsearchresult.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    /**
     * Called when either request finishes or fails, to show the list again and hide the spinner.
     */
    fun hideLoading() {
        rvsearchresult.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

}
