/*
 * Lets the user type a place query and lists matching locations fetched by VolleyRequest from the
 * GETBUSINESSLOCATIONSEARCH endpoint. Each text change cancels the request held in volleyRequest
 * and starts a new one through getBusinessLocation. That method empties searchLocationList and
 * shows the loading view. On an OK response it adds the first prediction and refreshes the
 * RecyclerView adapter built around that list in onViewCreated. Picking a result pops the back
 * stack. Both Volley callbacks check that the fragment still has a view before touching it,
 * because showLoading and hideLoading go through requireView. Reverse-geocoding and raw URL
 * reading sit alongside as standalone helpers.
 */
package com.valdetor.fragments.publishbusiness

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import com.valdetor.adapter.SearchLocationAdapter
import com.valdetor.model.getBusinessLocationSearchNew.GetBusinessLocationSearchNew
import com.valdetor.model.getBusinessLocationSearchNew.Prediction
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_location_search.view.*
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class LocationSearchFragment : Fragment() {
    companion object {
        fun newInstance() = LocationSearchFragment()
    }

    val TAG = javaClass.simpleName
    lateinit var rootview : View
    var AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Passed to SearchLocationAdapter in onViewCreated; getBusinessLocation clears and fills it,
     * then calls notifyDataSetChanged so the list on screen follows.
     */
    var searchLocationList : ArrayList<Prediction> = arrayListOf()
    /**
     * Keeps the latest search so the next keystroke can cancel it before sending another; stays
     * null until the first edit.
     */
    var volleyRequest: VolleyRequest? = null
    /**
     * Lateinit and read only by getCityNameByCoordinates, so it must be assigned before that runs
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mGeocoder: Geocoder


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootview = inflater.inflate(R.layout.fragment_location_search, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as PublishBusinessSubActivity).changeTitle("")
        (activity as PublishBusinessSubActivity).hidesave(1)
        (activity as PublishBusinessSubActivity).current = 41

        // Sets the AutoCompleteTextView threshold to one typed character.
        requireView().edbuisnesslocationsearch.threshold = 1

        requireView().edbuisnesslocationsearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Cancelling first keeps an older, slower query from answering after a newer one
                // has been sent.
                if (volleyRequest != null) {
                    MyLog.d(TAG, "#########volley request not null")
                    volleyRequest!!.cancelRequests()
                }
                // Runs on every edit, including one that empties the field, so an empty query is
                // sent too.
                getBusinessLocation(s.toString())
            }

            override fun afterTextChanged(editable: Editable) {
            }

        })


        requireView().rvsearchresult.layoutManager = GridLayoutManager(activity, 1)
        requireView().rvsearchresult.itemAnimator = DefaultItemAnimator()
        requireView().rvsearchresult.adapter =
            SearchLocationAdapter(
                requireContext(),
                searchLocationList,
                object : SearchLocationAdapter.OnItemClick {
                    // A tap on any row returns to the previous screen at once.
                    override fun getPosition(model: Prediction) {
                        activity!!.supportFragmentManager?.popBackStackImmediate()
                    }

                })
        requireView().rvsearchresult.isNestedScrollingEnabled = false

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }


    private fun getBusinessLocation(output: String) {

        // The list is emptied before the request goes out, and the adapter is told at once.
        searchLocationList.clear()
        // Clearing and notifying before the call keeps stale rows off screen while the new search
        // loads.
        requireView().rvsearchresult.adapter?.notifyDataSetChanged()
        showLoading()
        volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONSEARCH,
            getBusinessLocationParam(output),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // A reply can arrive after the view is destroyed, and requireView would then
                    // throw, so such replies are dropped.
                    if (this@LocationSearchFragment.view == null) return

                    val gblsn = Gson().fromJson(volleyResponse.output, GetBusinessLocationSearchNew::class.java)

                    if (gblsn.status == "OK") {
                        MyLog.e(
                            TAG,
                            "getBusinessLocation of ${output}: ${gblsn.status}"
                        )

                        // Only the first prediction is shown, so each OK reply yields one row.
                        searchLocationList.add(gblsn.predictions[0])

                        requireView().rvsearchresult.adapter!!.notifyDataSetChanged()

                    } else {
                        Constants.showSnackBarToast(rootview, "Not Found")
                    }
                    // Runs for both OK and other statuses, so the spinner always gives way to the
                    // list once a reply arrives while the view exists.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same view check as the success path, since hideLoading calls requireView.
                    if (this@LocationSearchFragment.view != null) hideLoading()
                    // Reading resources throws IllegalStateException once the fragment is
                    // detached; the empty catch absorbs that. Auth failures get the same generic
                    // message as other non-connection errors.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))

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

    /**
     * Builds the map handed to VolleyRequest: the API key constant and the raw query text.
     */
    private fun getBusinessLocationParam(query: String): Map<String, String> {
        val params = java.util.HashMap<String, String>()
        params["key"] = Constants.GOOGLE_PLACE_API
        params["query"] = query
        return params
    }


    /**
     * Reverse-geocodes to at most one match and logs its fields joined by newlines. Returns
     * quietly when there is no match.
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val obj: Address = geocoder.getFromLocation(lat, lng, 1)?.firstOrNull() ?: return
            // Fields are joined with "\n". A null field, such as a missing postal code, is
            // appended as the text "null" by Kotlin string concatenation.
            var add: String = obj.getAddressLine(0)
            add = add + "\n" + obj.countryName
            add = add + "\n" + obj.getCountryCode()
            add = add + "\n" + obj.getAdminArea()
            add = add + "\n" + obj.getPostalCode()
            add = add + "\n" + obj.getSubAdminArea()
            add = add + "\n" + obj.getLocality()
            add = add + "\n" + obj.getSubThoroughfare()
            MyLog.v(TAG, "Address" + add)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    @Throws(IOException::class)
    private fun getCityNameByCoordinates(lat: Double, lon: Double): String? {
        // Asks for at most one match and returns its locality, or null when there is none.
        // IOException from the geocoder propagates to the caller.
        val addresses: List<Address>? = mGeocoder.getFromLocation(lat, lon, 1)
        return if (addresses != null && addresses.isNotEmpty()) {
            addresses[0].locality
        } else null
    }


    /**
     * Returns only the first line of the response body, logging it one character at a time. For
     * the body "ab\ncd" the result is "ab". Any exception, including an empty body reaching
     * line!!, is logged and yields "". The stream and connection are closed in finally either way.
     */
    @Throws(IOException::class)
    private fun downloadUrl(strUrl: String): String {
        var data = ""
        var iStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(strUrl)

            // Creating an http connection to communicate with url
            urlConnection = url.openConnection() as HttpURLConnection

            // Connecting to url
            urlConnection.connect()

            // Reading data from url
            iStream = urlConnection.getInputStream()
            val br = BufferedReader(InputStreamReader(iStream))
            val sb = StringBuffer()
            var line: String? = br.readLine()
            for (c in line!!.iterator()) {
                Log.e(TAG, c.toString())
                sb.append(c.toString())
            }
            data = sb.toString()
            br.close()
        } catch (e: Exception) {
            MyLog.d("Exception while downloading url", e.toString())
        } finally {
            iStream?.close()
            urlConnection?.disconnect()
        }
        return data
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the spinner shows.
        requireView().rvsearchresult.visibility = View.INVISIBLE
        requireView().avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().rvsearchresult.visibility = View.VISIBLE
        requireView().avLoadingView.visibility = View.INVISIBLE
    }
}
