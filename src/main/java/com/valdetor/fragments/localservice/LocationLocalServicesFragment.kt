/*
 * Lets the user type a place name, shows the matching predictions in a list, and when one is
 * tapped resolves it to coordinates, reverse-geocodes them and opens
 * DescriptionLocalServicesFragment with the locality. Each text change goes through
 * getBusinessLocation, which cancels the previous request, empties searchLocationList and starts a
 * new search whose response refills that same list. A tapped row goes to getLatLong, whose success
 * path calls getAddress and then changeFragment. Both kinds of request share the one volleyRequest
 * field, which onDestroyView cancels. showLoading and hideLoading swap the list and the spinner
 * around every request.
 */
package com.valdetor.fragments.localservice

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.SearchLocationAdapter
import com.valdetor.customViews.MediumAutoCompleteEditText
import com.valdetor.model.getBusinessLocationSearchNew.GetBusinessLocationSearchNew
import com.valdetor.model.getBusinessLocationSearchNew.Prediction
import com.valdetor.model.getLatLngFromPlaceId.GetLatLngFromPlaceId
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.io.IOException
import java.util.Locale

/**
 * Needs the categoryid argument that newInstance sets, because getAddress reads it with
 * arguments!! once a place is picked.
 */
class LocationLocalServicesFragment : BaseFragement() {

    lateinit var rootview: View
    private val TAG = this::class.java.simpleName
    /**
     * Backs the SearchLocationAdapter built in initView; it is cleared and refilled in place and
     * never reassigned, and every change is followed by notifyDataSetChanged on the list's
     * adapter.
     */
    var searchLocationList = ArrayList<Prediction>()

    /**
     * Holds the most recent request of either kind, search or coordinate lookup; it stays null
     * until the first text change or tap.
     */
    var volleyRequest: VolleyRequest? = null

    companion object {
        /**
         * Stores categoryId under the key "categoryid", which getAddress reads back and passes on
         * to the next screen.
         */
        fun newInstance(categoryId: Int) =
            LocationLocalServicesFragment().apply {
                arguments = Bundle().apply {
                    putInt("categoryid", categoryId)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_location_local_services, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView runs here rather than in onCreateView because it uses requireView(), which
        // throws until onCreateView has returned the view.
        initView()
    }

    override fun onDestroyView() {
        // Cancels the pending request before the view goes away, because both response callbacks
        // call requireView(), which throws once the view is destroyed.
        volleyRequest?.cancelRequests()
        super.onDestroyView()
    }

    private fun initView() {

        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edsearch).threshold =
            1 //will start working from first character

        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edsearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                // Searches on every change, deletions included. Typing "Par" sends "P", then "Pa",
                // then "Par", each call cancelling the one before, and clearing the field sends an
                // empty input.
                override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                    getBusinessLocation(s.toString())
                }

                override fun afterTextChanged(p0: Editable?) {

                }
            })

        val context: Context = requireContext()
        // A grid with one column, so the results lay out as a single vertical list.
        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).layoutManager =
            GridLayoutManager(
                context,
                1
            )
        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).itemAnimator =
            DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).adapter =
            SearchLocationAdapter(
                context, searchLocationList, object : SearchLocationAdapter.OnItemClick {
                    // The tapped prediction's placeId starts the coordinate lookup that leads to
                    // the next screen.
                    override fun getPosition(model: Prediction) {
                        getLatLong(model.placeId)
                    }
                })

        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).isNestedScrollingEnabled= false

    }

    /**
     * Adds rather than replaces, so this fragment stays under the new one in fragment_container.
     * addToBackStack(null) lets Back undo the add and show this search screen again.
     */
    private fun changeFragment(newFragment: Fragment) {
        val transaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, newFragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun hideKeyboardFrom(context: Context?, view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard with no conditions. The given view only supplies the window
        // token.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sends the placeId to the coordinate endpoint. Only when the parsed status is "OK" does it
     * hide the keyboard and pass lat and lng to getAddress. Any other status is only logged, and
     * the user stays on the list.
     */
    private fun getLatLong(placeId: String) {
        showLoading()
        volleyRequest =

            VolleyRequest(
                context,
                VolleyRequest.Method.GET,
                Constants.GETBUSINESSLOCATIONLATLONGSEARCH,
                getBusinessLocationLatLongParam(placeId),
                0,
                false,
                true,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        val getLatLngFromPlaceId =
                            Gson().fromJson(
                                volleyResponse.output,
                                GetLatLngFromPlaceId::class.java
                            )


                        // The status string decides the branch. The coordinates are read only on
                        // the "OK" path.
                        if (getLatLngFromPlaceId.status == "OK") {
                            MyLog.e(TAG, "getLatLong  : ${getLatLngFromPlaceId.status}")
                            hideKeyboardFrom(
                                requireContext(),
                                requireView().findViewById<RecyclerView>(R.id.rvsearchresult)
                            )
                            getAddress(
                                getLatLngFromPlaceId.result.geometry.location.lat,
                                getLatLngFromPlaceId.result.geometry.location.lng
                            )

                        } else {
                            MyLog.d(TAG, "Not Found")
                        }
                        // Runs after both branches, so the spinner clears even when nothing is
                        // found. On success it runs after getAddress has already committed the
                        // next fragment.
                        hideLoading()

                    }

                    override fun getVolleyRequestError(
                        error: VolleyError?,
                        tag: Int,
                        errorType: VolleyRequest.ErrorType?,
                        errorStr: String?
                    ) {
                        hideLoading()
                        // Accessing resources throws when the fragment is detached. The empty
                        // catch swallows that, so a late error callback simply shows nothing.
                        try {
                            if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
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
                        } catch (e: Exception) {

                        }


                    }
                })

        volleyRequest?.call()

    }

    /**
     * Builds the lookup's query: the API key plus the placeid being resolved.
     */
    private fun getBusinessLocationLatLongParam(placeId: String): MutableMap<String, String> {
        val params: MutableMap<String, String> =
            HashMap()

        params["key"] = Constants.GOOGLE_PLACE_API

        params["placeid"] = placeId

        // The API key is left out of the log
        MyLog.d(TAG, "getBusinessLocationLatLongParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Drives the live search. It cancels the previous request, clears the rows so stale results
     * vanish at once, shows the spinner and sends the new text. The response then replaces the
     * list contents.
     */
    private fun getBusinessLocation(s: String) {

        if (volleyRequest != null) {
            MyLog.d(TAG, "#########volley request not null")
            // This can be the previous search or a pending coordinate lookup, because both share
            // this field.
            volleyRequest?.cancelRequests()
        }
        searchLocationList.clear()
        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).adapter?.notifyDataSetChanged()
        showLoading()

        volleyRequest =

            VolleyRequest(
                context,
                VolleyRequest.Method.GET,
                Constants.GETBUSINESSLOCATIONSEARCH,
                getBusinessLocationParam(s),
                0,
                false,
                true,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        val getBusinessLocationSearch =
                            Gson().fromJson(
                                volleyResponse.output,
                                GetBusinessLocationSearchNew::class.java
                            )

                        // Cleared again when the response arrives, so the list holds only this
                        // response's predictions, whatever was added after the request started.
                        searchLocationList.clear()

                        if (getBusinessLocationSearch.status == "OK") {
                            MyLog.e(
                                TAG,
                                "getBusinessLocation of $s: ${getBusinessLocationSearch.status}"
                            )
                            searchLocationList.addAll(getBusinessLocationSearch.predictions)
                            requireView().findViewById<RecyclerView>(R.id.rvsearchresult).adapter!!.notifyDataSetChanged()
                        } else {
                            MyLog.d(TAG, "Not Found")
                            // Notifying on a non-OK status too redraws the already cleared list as
                            // empty.
                            requireView().findViewById<RecyclerView>(R.id.rvsearchresult).adapter!!.notifyDataSetChanged()
                        }

                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError?,
                        tag: Int,
                        errorType: VolleyRequest.ErrorType?,
                        errorStr: String?
                    ) {
                        // Error handling matches getLatLong: the spinner hides first, then a
                        // snackbar on rootview picks its text from the error type.
                        hideLoading()
                        try {
                            if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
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
                        } catch (e: Exception) {

                        }


                    }
                })

        volleyRequest?.call()

    }

    /**
     * Builds the search query: the API key, a fixed types value of "(cities)" and the raw text
     * from the field as input.
     */
    private fun getBusinessLocationParam(s: String): MutableMap<String, String> {
        val params: MutableMap<String, String> =
            HashMap()

        params["key"] = Constants.GOOGLE_PLACE_API

        params["types"] = "(cities)"

        params["input"] = s

        // The API key is left out of the log
        MyLog.d(TAG, "getBusinessLocationParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Reverse-geocodes on the calling thread and asks for at most one result. The multi-line
     * address string is built only for the verbose log; a missing field appears there as the text
     * "null". Only locality and adminArea go forward. For example, locality "Lyon" and adminArea
     * "Rhône" become the label "Lyon, Rhône" plus "Lyon".
     */
    fun getAddress(lat: Double, lng: Double) {

        val context: Context = requireContext()
        val geoCoder = Geocoder(context, Locale.getDefault())
        try {
            // getFromLocation can return null or an empty list. Either way the elvis returns
            // early, so no screen opens.
            val obj: Address = geoCoder.getFromLocation(lat, lng, 1)?.firstOrNull() ?: return
            var add = obj.getAddressLine(0)
            add = add + "\n" + obj.countryName

            add = add + "\n" + obj.countryCode
            add = add + "\n" + obj.adminArea
            add = add + "\n" + obj.postalCode
            add = add + "\n" + obj.subAdminArea
            add += "\n" + obj.locality
            add += "\n" + obj.subThoroughfare
            MyLog.v(TAG, "Address $add")


            // Bundle.getInt returns 0 if "categoryid" is absent. The !! assumes arguments were
            // set, as newInstance does.
            changeFragment(
                DescriptionLocalServicesFragment.newInstance(
                    arguments!!.getInt("categoryid"),
                    "${obj.locality}, ${obj.adminArea}",
                    obj.locality
                )
            )

        } catch (e: IOException) {
            // A geocoder IOException is only printed. No screen opens and no message is shown, and
            // the spinner was already hidden by the caller.
            e.printStackTrace()
        }


    }

    /**
     * INVISIBLE rather than GONE keeps the list's layout space, so the spinner appears without the
     * screen reflowing.
     */
    fun showLoading() {
        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * Reverses showLoading. It is called from both response and error callbacks so the list comes
     * back whatever the outcome.
     */
    fun hideLoading() {
        requireView().findViewById<RecyclerView>(R.id.rvsearchresult).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }
}
