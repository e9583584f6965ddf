/*
 * Lets the user build a list of service-area locations: it loads the saved areas page by page from
 * the server, suggests places as the user types, turns a chosen suggestion into coordinates and
 * then into city, state and country with the platform Geocoder, and posts the whole list when
 * saved. locationList backs ServiceAreaAdapter and searchLocationList backs SuggestionAdapter;
 * network callbacks change these lists and then notify the adapters. Tapping a suggestion calls
 * getLatLong, whose callback calls getAddress, which appends the new entry. Each change to
 * locationList is sent to the host activity through OnServiceAreaData when that activity is an
 * EditPreferenceActivity, and showLoading/hideLoading share the visibility state of the loading
 * views.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager

import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.EditPreferenceActivity
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessLocationSearchNew.GetBusinessLocationSearchNew
import com.valdetor.model.getBusinessLocationSearchNew.Prediction
import com.valdetor.model.getLatLngFromPlaceId.GetLatLngFromPlaceId
import com.valdetor.model.getServiceArea.GetServiceArea
import com.valdetor.model.getServiceArea.GetServiceAreaData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.showSnackBarToast
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_service_area.*
import kotlinx.android.synthetic.main.fragment_service_area.view.*
import kotlinx.android.synthetic.main.raw_additional_category.view.*
import kotlinx.android.synthetic.main.raw_suggestion_category.view.*

import java.io.IOException
import java.util.Locale

/**
 * Every list, paging counter and request handle lives in fields of this fragment, so the adapters,
 * the Volley callbacks and the view helpers all read and change the same state.
 */
class ServiceAreaFragment : Fragment() {
    lateinit var rootview: View
    val TAG = this.javaClass.simpleName
    /**
     * Holds the chosen service areas: pages from the server first, then entries added by
     * getAddress. It is also the list sent to the host and serialised by getaddServiceAreaParam.
     */
    var locationList = ArrayList<GetServiceAreaData>()
    /**
     * Suggestions from the latest search. getBusinessLocation clears it before each request and
     * again when the response arrives, so only one search's results are ever shown.
     */
    var searchLocationList = ArrayList<Prediction>()
    /**
     * Set from the server's lastPage after each successful page. The scroll check only requests
     * more while this is greater than currentPage.
     */
    private var TOTAL_PAGES = 0
    /**
     * The page number last requested. getServiceArea increments it before sending, so the first
     * request asks for page 1, and it is decremented again whenever that page fails.
     */
    private var currentPage = 0
    private var IS_LASTPAGE = false
    /**
     * True while a page of service areas is in flight. It blocks a second page request, and it
     * also makes the last row use the loading layout.
     */
    private var isLoading = false
    /**
     * Copied from the "pos" argument: 0, or no arguments at all, keeps the in-fragment action bar
     * visible, and any other value hides it.
     */
    var isActionbarVisible = 0
    /**
     * Assigned only when the host is an EditPreferenceActivity. setInterfaceValue checks the same
     * condition before using it, so the lateinit field is never read uninitialised.
     */
    private lateinit var mOnItemClickListener: OnServiceAreaData
    /**
     * One handle shared by the suggestion search and the place-detail lookup. Starting a new
     * search therefore cancels whichever of the two requests was stored last.
     */
    var volleyRequest: VolleyRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_service_area, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is EditPreferenceActivity) {
            mOnItemClickListener = activity as EditPreferenceActivity
        }
        if(arguments!=null)
        {
            // getInt with default 0 means a bundle without the key behaves like pos 0 and shows
            // the action bar.
            isActionbarVisible = arguments?.getInt(POS,0)!!
            if(isActionbarVisible==0){
                requireView().lnactionbar.visibility = View.VISIBLE

            }
            else{
                requireView().lnactionbar.visibility = View.GONE

            }
        }else {
            requireView().lnactionbar.visibility = View.VISIBLE

        }

        // Saving posts the whole current list in one request.
        requireView().tvsave.setOnClickListener {
            addServiceArea()
        }
        requireView().imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().tvcantfindservice.setOnClickListener {
        }

        //scroll the search field into view when it is touched
        requireView().edcategory.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            MyLog.e(TAG, "setOnTouchListener " + motionEvent)
            // The scroll runs 300 ms later through a new main-thread Handler. The listener returns
            // false, so the EditText still receives the touch and takes focus.
            Handler().postDelayed({
                scrollToView(requireView().nestedscroll, requireView().edcategory)
            }, 300)
            false
        })
        requireView().edcategory.addTextChangedListener(object : android.text.TextWatcher {

            override fun afterTextChanged(s: Editable) {

            }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            // A request starts on every text change, with no delay. Each one cancels the previous
            // request through getBusinessLocation.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val productCategorySearch = s.toString()
                getBusinessLocation(productCategorySearch)

            }
        })


        requireView().rvresult.layoutManager = LinearLayoutManager(activity)
        requireView().rvresult.itemAnimator = DefaultItemAnimator()
        // Both adapters are inner classes, so they read the fragment's lists directly instead of
        // holding copies.
        requireView().rvresult.adapter = SuggestionAdapter()


        requireView().rvcity.layoutManager = LinearLayoutManager(activity)
        requireView().rvcity.itemAnimator = DefaultItemAnimator()
        requireView().rvcity.adapter = ServiceAreaAdapter()

        // 0 shows the full-screen loader for the first page. Later pages are requested with 1 from
        // the list's bind logic.
        getServiceArea(0)


    }

    //check configuration change of keyboard
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Android calls this only when the hosting activity handles the configuration change
        // itself, so these keyboard messages depend on that setup.
        super.onConfigurationChanged(newConfig)

        MyLog.e(TAG, "onConfigurationChanged")
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            //The keyboard is currently visible
            MyLog.e(TAG, "onConfigurationChanged HARDKEYBOARDHIDDEN_NO")
            "keyboard visible".showSnackBarToast(rootview)

        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            //The keyboard is currently hidden
            MyLog.e(TAG, "onConfigurationChanged HARDKEYBOARDHIDDEN_YES")
            "keyboard hidden".showSnackBarToast(rootview)
        }

    }

    /**
     * Shows searchLocationList. A tap on a row starts the lookup that turns a prediction into a
     * stored service area.
     */
    inner class SuggestionAdapter :
        RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolderSuggestionAdapter {

            return ViewHolderSuggestionAdapter(
                LayoutInflater.from(context).inflate(
                    R.layout.raw_suggestion_category,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {

            val predictionData = searchLocationList[position]


            var location = ""
            var locality = ""

            // The terms are reversed in place so the loop can walk from the last term backwards.
            // They are reversed again below, because the Prediction object is shared and the next
            // bind of the same row must see the original order.
            predictionData.terms.reverse()

            // Keeps at most the last four terms, in their original order. Terms A,B,C,D,E reverse
            // to E,D,C,B,A, and the loop gives "E", then "D, E", then "C, D, E", then at i=3
            // locality "B" and location "B, C, D, E", and breaks at i=4. With only three terms
            // locality stays "".
            for (i in 0 until predictionData.terms.size) {
                when (i) {
                    0 -> location = predictionData.terms[i].value
                    1 -> location = "${predictionData.terms[i].value}, $location"
                    2 -> location = "${predictionData.terms[i].value}, $location"
                    3 -> {
                        locality = predictionData.terms[i].value
                        location = "${predictionData.terms[i].value}, $location"
                    }
                    else -> {
                        break
                    }
                }
            }

            predictionData.terms.reverse()
            holder.itemView.tvsuggestion.text = location


            //click on suggestion
            holder.itemView.setOnClickListener {

                // Duplicates are checked on the built location string, so two predictions that
                // render the same text count as the same area.
                val check = checkItem(location)

                if (check) {
                    // Clears the search field as well as hiding the keyboard. That clearing fires
                    // onTextChanged, which starts a new search with empty input.
                    hideKeyboardFrom(context!!, rvresult)
                    searchLocationList.clear()
                    // locality and location come from this row's terms. The entry is added only
                    // after the place lookup and the geocoding both succeed.
                    getLatLong(predictionData.placeId, locality, location)

                } else {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                }
            }

        }
        /**
         * Returns false when any entry in locationList already has exactly this location text. An
         * empty list always allows the item.
         */
        fun checkItem(location1: String): Boolean {

            var check = true

            for (data in locationList) {
                if (data.location == location1) {
                    check = false
                }
            }
            return check
        }
        override fun getItemCount(): Int {
            return searchLocationList.size
        }

        fun removeAt(position: Int) {
            searchLocationList.removeAt(position)
            notifyItemRemoved(position)
        }

    }

    inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Shows locationList with a remove button on each row and asks for the next page when the user
     * scrolls near the end.
     */
    inner class ServiceAreaAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var DEFAULT = 0
        private val LOADING = 2
        private var isLoadingAdded = false

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            return when (viewType) {
                DEFAULT -> ServiceAreaAdapterViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.raw_additional_category,
                        parent,
                        false
                    )
                )
                LOADING -> LoadingViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.raw_loading,
                        parent,
                        false
                    )
                )
                else -> ServiceAreaAdapterViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.raw_additional_category,
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemCount(): Int {
            return locationList.size

        }

        override fun getItemViewType(position: Int): Int {
            // While a page is loading, the last real entry is bound with the loading layout
            // instead of its data. The row count stays locationList.size, with no extra row.
            return if (position == locationList.size - 1 && isLoading) LOADING else DEFAULT
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (holder.itemViewType) {
                DEFAULT -> {
                    // Reads the adapterPosition instead of the bound position so the row index
                    // matches the list after earlier removals.
                    val data = locationList[holder.adapterPosition]
                    holder.itemView.tvadditionalcategory.text = data.location

                    //click on remove icon
                    holder.itemView.imgadditionalcategoryremove.setOnClickListener {
                        // A holder that is being removed or not yet laid out reports NO_POSITION.
                        // Without this check removeAt would be called with -1 and throw.
                        if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        locationList.removeAt(holder.adapterPosition)
                        // The host is told right after the removal, so its copy of the reference
                        // always reflects the current list.
                        setInterfaceValue(locationList)
                        notifyItemRemoved(holder.adapterPosition)

                        checkSuggestion()

                    }
                }
                LOADING -> {
                }
            }
            // Paging starts from binding. With 10 items, binding positions 6 to 9 (greater than 10
            // - 5) requests the next page. Setting isLoading in getServiceArea prevents a second
            // request until the first returns.
            if (!isLoading && TOTAL_PAGES > currentPage) {
                if (holder.adapterPosition > locationList.size - 5) {
                    getServiceArea(1)
                }
            }
        }
    }

    inner class ServiceAreaAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    //check whether the search results and the service area list are empty
    fun checkSuggestion() {

        // Each list and its title are shown or hidden together, so an empty list never leaves an
        // orphaned heading.
        if (searchLocationList.isEmpty()) {
            requireView().tvresult.visibility = View.GONE
            requireView().rvresult.visibility = View.GONE
        } else {
            requireView().tvresult.visibility = View.VISIBLE
            requireView().rvresult.visibility = View.VISIBLE
        }

        if (locationList.isEmpty()) {
            requireView().tvlivingin.visibility = View.GONE
            requireView().rvcity.visibility = View.GONE
        } else {
            requireView().tvlivingin.visibility = View.VISIBLE
            requireView().rvcity.visibility = View.VISIBLE
        }
    }


    //get service area list page by page
    private fun getServiceArea(from: Int) {

        // from 0 shows the full-screen loader for the first page. from 1 loads quietly under the
        // existing list.
        if (from == 0) {
            showLoading(0)
        }
        // Advanced before the request because getServiceAreaParam reads currentPage as the page to
        // ask for.
        currentPage++
        isLoading = true

        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GET_SERVICE_AREA,
            getServiceAreaParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {


                    val getData =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetServiceArea::class.java
                        )
                    // The response can arrive after the view is destroyed. The counters are rolled
                    // back so the next request asks for the same page again, and requireView below
                    // would otherwise throw.
                    if (view == null) { isLoading = false; currentPage--; return }

                    if (getData.status) {

                        MyLog.e(TAG, "getServiceArea : ${getData.status}")
                        // lastPage from the server limits how far scrolling keeps requesting
                        // pages.
                        TOTAL_PAGES = getData.lastPage
                        if (getData.data.isNotEmpty()) {
                            locationList.addAll(getData.data)
                            requireView().rvcity.adapter?.notifyDataSetChanged()

                        } else {
                            // An empty page hides the list and its title, even when earlier pages
                            // already filled them.
                            requireView().tvlivingin.visibility = View.GONE
                            requireView().rvcity.visibility = View.GONE
                        }
                        setInterfaceValue(locationList)





                    }
                    else {
                        // A false status counts as a failed page, so the same page number is
                        // requested again next time.
                        currentPage--
                        MyLog.d(TAG, "status false : ${getData.message}")
                    }

                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String
                ) {

                    isLoading = false
                    // Rolled back so a retry asks for the same page again.
                    currentPage--
                    hideLoading()
                    // resources throws once the fragment is detached. The catch silently drops the
                    // message in that case, as it does for any other exception here.
                    try {

                        if (errorType === ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )

                        } else if (errorType === ErrorType.AuthFailureError) {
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
                    } catch (ignored: Exception) {
                    }

                }

            }).call()

    }
    /**
     * Passes the fragment's own list object to the host, with no copy made, so the host sees any
     * later change to it.
     */
    fun setInterfaceValue(locationList: ArrayList<GetServiceAreaData>) {
        if (activity is EditPreferenceActivity) {
            mOnItemClickListener.onServiceAreaData(locationList)
        }
    }
    private fun getServiceAreaParam(): MutableMap<String, String> {
        val params = HashMap<String, String>()

        // The only parameter is the page number, taken from currentPage after getServiceArea has
        // incremented it.
        params["page"] = currentPage.toString()

        return params
    }


    /**
     * Returns the live list, not a copy, so callers share its state with the adapter.
     */
    fun getLocationListyData(): ArrayList<GetServiceAreaData> {

        return locationList
    }


    /*
    add service area
     */

    private fun addServiceArea() {

        // Saving is refused while the list is empty, and no request is sent.
        if (locationList.isEmpty()) {
            Constants.showSnackBarToast(rootview, "Please Add atleast one location")

        } else {
            // Mode 1 swaps the save button for the small spinner so the user cannot tap it again
            // during the request.
            showLoading(1)

            VolleyRequest(
                context,
                VolleyRequest.Method.POST,
                Constants.ADD_SERVICE_AREA,
                getaddServiceAreaParam(),
                0,
                false,
                false,
                object :
                    VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {


                        val getData =
                            Gson().fromJson(
                                volleyResponse.output,
                                CommonResponce::class.java
                            )
                        // The response is ignored if the view is gone, so the spinner is never
                        // touched on a destroyed view.
                        if (view == null) return

                        if (getData.status) {

                            MyLog.e(TAG, getData.message)
                            Constants.showToast(context, getData.message)
                            // Returns RESULT_OK with the activity's own starting intent before
                            // leaving the screen.
                            activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                            activity!!.onBackPressed()





                        }
                        else {
                            Constants.showSnackBarToast(rootview, getData.message)

                        }

                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        errorType: ErrorType,
                        message: String
                    ) {

                        hideLoading()
                        try {

                            if (errorType === ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )

                            } else if (errorType === ErrorType.AuthFailureError) {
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
                        } catch (ignored: Exception) {
                        }

                    }

                }).call()
        }

    }

    /**
     * The whole list goes as one form field whose value is the JSON array produced by Gson,
     * including entries loaded from earlier pages.
     */
    private fun getaddServiceAreaParam(): MutableMap<String, String> {

        MyLog.d(TAG, "Gson : " + Gson().toJson(locationList))
        val params = HashMap<String, String>()

        params["location"] = Gson().toJson(locationList)

        return params
    }


    // get latitude and longitude of the selected place
    fun getLatLong(placeId: String, locality: String, location: String) {
        // Mode 2 hides the suggestion heading and list while the place is looked up.
        showLoading(2)


        // Stored in the shared field, so typing during this lookup cancels it through
        // getBusinessLocation.
        volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONLATLONGSEARCH,
            getBusinessLocationLatLongParam(placeId),
            0,
            false,
            true,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val gblls =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetLatLngFromPlaceId::class.java
                        )
                    if (view == null) return


                    // Only the status string "OK" leads on to geocoding. Any other status just
                    // logs, and nothing is added.
                    if (gblls.status == "OK") {

                        MyLog.e(TAG, "getLatLong  : ${gblls.status}")
                        hideKeyboardFrom(context!!, rvresult)
                        val geo = gblls.result.geometry
                        val geoLoc = geo.location
                        // getAddress runs synchronously inside this callback and appends the entry
                        // before hideLoading resets the views.
                        getAddress(geoLoc.lat, geoLoc.lng, locality, location)


                    } else {
                        MyLog.d(TAG, "Not Found")
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String
                ) {

                    hideLoading()
                    try {

                        if (errorType === ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )

                        } else if (errorType === ErrorType.AuthFailureError) {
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
                    } catch (ignored: Exception) {
                    }

                }

            })
        volleyRequest!!.call()


    }


    /**
     * Sends the configured key and the chosen prediction's placeId. The logged copy drops the key.
     */
    private fun getBusinessLocationLatLongParam(placeId: String): MutableMap<String, String> {
        val params = HashMap<String, String>()

        params["key"] = Constants.GOOGLE_PLACE_API
        params["placeid"] = placeId

        // the API key is left out of the log
        MyLog.d(TAG, "getBusinessLocationLatLongParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Cancels the previous request, stored in the shared field, and empties the suggestions before
     * starting a new search, so results from an older query cannot be shown.
     */
    private fun getBusinessLocation(location: String) {

        if(volleyRequest!=null){
            MyLog.d(TAG,"#########volley request not null")
            volleyRequest!!.cancelRequests()
        }
        searchLocationList.clear()
        showLoading(2)


        volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSLOCATIONSEARCH,
            getBusinessLocationParam(location),
            0,
            false,
            true,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val gblsn =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetBusinessLocationSearchNew::class.java
                        )
                    if (view == null) return
                    // Cleared again here because the list may have been filled between this
                    // request starting and its response arriving.
                    searchLocationList.clear()

                    if (gblsn.status == "OK") {

                        MyLog.e(TAG, "getBusinessLocation of $location: ${gblsn.status}")
                        searchLocationList.addAll(gblsn.predictions)
                        requireView().rvresult.adapter!!.notifyDataSetChanged()

                        // Updates the visibility of both lists from their current contents after
                        // the new results are in.
                        checkSuggestion()

                    } else {
                        MyLog.d(TAG, "Not Found")
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String
                ) {

                    hideLoading()
                    try {

                        if (errorType === ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )

                        } else if (errorType === ErrorType.AuthFailureError) {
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
                    } catch (ignored: Exception) {
                    }

                }

            })
        volleyRequest!!.call()


    }

    /**
     * Asks for geocode-type predictions limited by Constants.COUNTRY_LIST_SEARCH, with the typed
     * text as input. An empty string is sent as it is.
     */
    private fun getBusinessLocationParam(location: String): MutableMap<String, String> {
        val params = HashMap<String, String>()

        params["key"] = Constants.GOOGLE_PLACE_API
        params["types"] = "geocode"
        params["components"] = Constants.COUNTRY_LIST_SEARCH
        params["input"] = location

        // the API key is left out of the log
        MyLog.d(TAG, "getBusinessLocationParam : ${params.filterKeys { it != "key" }}")

        return params
    }

    /**
     * Reverse-geocodes the point to one address and appends a service area built from it. No entry
     * is added if the geocoder returns nothing or throws IOException.
     */
    fun getAddress(lat: Double, lng: Double, locality: String, location: String) {

        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addressList = geocoder.getFromLocation(lat, lng, 1)
            if (addressList != null && addressList.isNotEmpty()) {
                val address = addressList[0]
                // This text goes only to the log. Null fields are appended as the text "null".
                val sb = StringBuilder()

                sb.append(address.getAddressLine(0)).append("\n")

                sb.append(address.countryName).append("\n")
                sb.append(address.countryCode).append("\n")
                sb.append(address.adminArea).append("\n")
                sb.append(address.postalCode).append("\n")
                sb.append(address.subAdminArea).append("\n")
                sb.append(address.locality).append("\n")
                sb.append(address.subThoroughfare)


                val result = sb.toString()
                MyLog.v(TAG, "Address $result")

                // A missing or blank city, state or country becomes "", so the stored entry never
                // holds null in these fields.
                val city: String = if (address.locality.isNullOrBlank()) {
                    ""
                } else {
                    address.locality
                }

                val state: String = if (address.adminArea.isNullOrBlank()) {
                    ""
                } else {
                    address.adminArea
                }

                val country: String = if (address.countryName.isNullOrBlank()) {
                    ""
                } else {
                    address.countryName
                }

                // The order of the arguments follows the GetServiceAreaData constructor: city, the
                // locality taken from the suggestion terms, country, state, then the displayed
                // location text.
                locationList.add(GetServiceAreaData(city, locality, country, state, location))
                // Only the new last row is inserted, so existing rows are not rebound.
                requireView().rvcity.adapter?.notifyItemInserted(locationList.size -1)
                setInterfaceValue(locationList)
                checkSuggestion()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    //hide keyboard and clear the search field after tapping on a suggestion
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from the activity's focused view, not from the view passed in. If
        // nothing has focus, nothing is hidden.
        activity?.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
        requireView().edcategory.text.clear()
    }


    //show loading indicator and hide dynamic textview and list
    fun showLoading(from: Int) {
        // Three modes: 0 hides the whole scroll area behind the main loader, 2 hides only the
        // suggestion section, and any other value swaps the save button for the second spinner.
        if (from == 0) {
            requireView().nestedscroll.visibility = View.INVISIBLE
            requireView().avLoadingView.visibility = View.VISIBLE
        } else if (from == 2) {
            requireView().tvresult.visibility = View.GONE
            requireView().rvresult.visibility = View.GONE
        } else {
            requireView().tvsave.visibility = View.INVISIBLE
            requireView().avLoadingView2.visibility = View.VISIBLE
        }

    }

    //hide loading indicator and show dynamic textview and list
    fun hideLoading() {
        // Returns early when the view is gone, because the callbacks calling this can outlive it.
        if (view == null) return
        // Every loading mode is undone here at once, whichever one was started, and the suggestion
        // section is shown again only when it has items.
        requireView().nestedscroll.visibility = View.VISIBLE
        requireView().avLoadingView.visibility = View.INVISIBLE
        requireView().tvsave.visibility = View.VISIBLE
        requireView().avLoadingView2.visibility = View.INVISIBLE
        if (searchLocationList.isEmpty()) {
            requireView().tvresult.visibility = View.GONE
            requireView().rvresult.visibility = View.GONE
        } else {
            requireView().tvresult.visibility = View.VISIBLE
            requireView().rvresult.visibility = View.VISIBLE
        }

    }

    /**
     * Scrolls vertically only. The x offset is worked out but not used.
     */
    fun scrollToView(scrollViewParent: NestedScrollView, view: View) {
        // Get deepChild Offset
        val childOffset = Point()
        getDeepChildOffset(
            scrollViewParent,
            view.parent,
            view,
            childOffset
        )
        // Scroll to child.
        scrollViewParent.smoothScrollTo(0, childOffset.y)
    }

    /**
     * Adds up the left and top of the child and of each parent in turn until mainParent is
     * reached. For a field at top 40 inside a layout at top 200 in the scroll view, y ends at 240.
     * The child must lie inside mainParent, or the cast fails once the walk reaches a parent that
     * is not a ViewGroup.
     */
    fun getDeepChildOffset(
        mainParent: ViewGroup,
        parent: ViewParent,
        child: View,
        accumulatedOffset: Point
    ) {
        val parentGroup = parent as ViewGroup
        accumulatedOffset.x += child.left
        accumulatedOffset.y += child.top
        if (parentGroup == mainParent) {
            return
        }
        getDeepChildOffset(
            mainParent,
            parentGroup.parent,
            parentGroup,
            accumulatedOffset
        )
    }

    /**
     * Implemented by the host activity to receive the current service-area list after every
     * change.
     */
    interface OnServiceAreaData {
        fun onServiceAreaData(locationList: ArrayList<GetServiceAreaData>)
    }
    companion object {
        private const val POS = "pos"

        fun newInstance(pos: Int): ServiceAreaFragment {
            val fragment = ServiceAreaFragment()
            // Uses the same "pos" key that onViewCreated reads through POS.
            fragment.arguments = bundleOf("pos" to pos)
            return fragment
        }
    }
}
