/*
 * Shows a two-column grid of nearby entrepreneurs, fetched page by page from the server using the
 * device's last known position. On start or on pull-to-refresh, the GPS provider is checked. If it
 * is on, getLatLng stores the coordinates, reverse-geocodes the city, resets paging and calls
 * getNearestBusinessNetwork. If it is off, enablegps asks the settings client to turn location on,
 * and onActivityResult retries after the user accepts. Each response is appended to
 * entrepreneursList, which the adapter holds by reference. The adapter's bind step requests the
 * next page while the fields currentPage, TOTAL_PAGES and isLoading, shared with the inner
 * classes, allow it.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Rect
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetwork
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.utils.Constants
import com.valdetor.utils.GetLastKnowLatLong
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.Locale

class DiscoverEntrepreneursValdetorNetworkFragment : Fragment() {
    companion object {
        fun newInstance(): DiscoverEntrepreneursValdetorNetworkFragment {
            val myFragment = DiscoverEntrepreneursValdetorNetworkFragment()
            return myFragment
        }
    }

    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * The adapter is given this exact instance, so it must be cleared and appended in place, never
     * reassigned. It belongs to the fragment instance, not the view, so it keeps its rows when the
     * view is recreated.
     */
    var entrepreneursList: ArrayList<GetNearestBusinessNetworkData> = ArrayList()

    /**
     * currentPage is the last page asked for, counting from 1. TOTAL_PAGES comes from the server's
     * lastPage. isLoading blocks overlapping page requests.
     */
    private var currentPage = 0
    private var TOTAL_PAGES = 0
    private var isLoading = false

    private var mLatitude: String = ""
    private var mLongitude: String = ""
    private var mCity: String = ""
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    protected var mLastLocation: Location?=null
    /**
     * Request code that ties the location-settings resolution started in enablegps to the check in
     * onActivityResult.
     */
    val REQUEST_CHECK_SETTINGS = 111
    lateinit var lm: LocationManager
    var gps_enabled: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_discover_entrepreneurs_valdetor_network, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })

        view.findViewById<BoldTextView>(R.id.tvinvite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                shareApp()
            }
        })

        // Two spans here must match the spanCount given to GridSpacingItemDecoration below, or the
        // column math there is off.
        view.findViewById<RecyclerView>(R.id.recyclerviewentrepreneurs).layoutManager =
            GridLayoutManager(context, 2)
        // dpToPx(0) gives 0 px, so this decoration currently adds no offsets.
        view.findViewById<RecyclerView>(R.id.recyclerviewentrepreneurs).addItemDecoration(
            GridSpacingItemDecoration(
                2,
                dpToPx(0),
                true
            )
        )
        view.findViewById<RecyclerView>(R.id.recyclerviewentrepreneurs).itemAnimator = DefaultItemAnimator()
        // The adapter keeps a reference to entrepreneursList, so later appends show up after
        // notifyDataSetChanged.
        view.findViewById<RecyclerView>(R.id.recyclerviewentrepreneurs).adapter =
            EntrepreneursAdapter(requireContext(), entrepreneursList)

        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The swipe spinner is stopped at once; progress is shown by the
                // AVLoadingIndicatorView that showLoading makes visible.
                view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                // The same GPS check as at first load is repeated, so turning GPS on or off
                // between refreshes is picked up.
                lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                try {
                    gps_enabled = lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    MyLog.e(TAG, "gps_enabled ${gps_enabled}")
                    showLoading()
                    if (gps_enabled) {
                        getLatLng()
                    } else {
                        enablegps()
                    }
                } catch (ex: java.lang.Exception) {
                }
            }
        })

        view.findViewById<ImageView>(R.id.imgmybusiness).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val myConnectionFragment = MyConnectionFragment.newInstance(0)
                (requireActivity() as ValdetorNetworkProfileActivity).addFragmentToActivityAdd(myConnectionFragment as Fragment,0)
            }
        })

        // isProviderEnabled can throw, for example a SecurityException, and in that case
        // gps_enabled keeps its previous value.
        lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gps_enabled = lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MyLog.e(TAG, "gps_enabled ${gps_enabled}")
        } catch (ex: java.lang.Exception) {
        }

        // This skips a new fetch when the view is rebuilt, for example on return from the back
        // stack, and rows are already held.
        if (entrepreneursList.isEmpty()) {
            showLoading()
            if (gps_enabled) {
                getLatLng()
            } else {
                enablegps()
            }
        }

        // Initial description text; mCity is still empty on first load. It is overwritten by
        // getAddress and by the server's km value in the success branch.
        view.findViewById<MediumTextView>(R.id.tvdiscoverentrepreneursdesc).setText(getString(R.string.within_100km_city,"10000",mCity))
    }

    private fun getEntrepreneurs() {
    }

    private fun getNearestBusinessNetwork() {
        // The page is incremented before the params are built, so after getLatLng resets it to 0
        // the first request sends page "1". Every failure path decrements it again, so a later
        // call asks for the same page.
        currentPage++
        isLoading = true
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.GETNEARESTBUSINESSNETWORK,
            getNearestBusinessNetworkParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The view can be gone when the response arrives. In that case the paging
                    // state is rolled back and no UI is touched, since requireView would throw.
                    if (view == null) {
                        isLoading = false
                        currentPage--
                        return
                    }
                    // The raw response body is parsed into GetNearestBusinessNetwork with Gson.
                    val getNearestBusinessNetwork = Gson().fromJson(
                        volleyResponse.output,
                        GetNearestBusinessNetwork::class.java
                    )

                    if (getNearestBusinessNetwork.status) {
                        // A null lastPage keeps the previous TOTAL_PAGES, so paging limits from an
                        // earlier page still apply.
                        if (getNearestBusinessNetwork.lastPage != null) {
                            TOTAL_PAGES = getNearestBusinessNetwork.lastPage
                        }
                        // Rows are appended, not replaced, so pages accumulate; only getLatLng
                        // clears the list.
                        getNearestBusinessNetwork.data.forEach {
                            entrepreneursList.add(it)
                        }
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewentrepreneurs).adapter?.notifyDataSetChanged()
                        // The empty-state group and the scroll view are shown one at a time; this
                        // is the same rule as showListOrEmptyState.
                        if (entrepreneursList.isEmpty()) {
                            requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.GONE
                        } else {
                            requireView().findViewById<Group>(R.id.group).visibility = View.GONE
                            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
                        }

                        // The server's km value is cut to an integer, for example 99.7 becomes
                        // "99".
                        requireView().findViewById<MediumTextView>(R.id.tvdiscoverentrepreneursdesc).setText(getString(R.string.within_100km_city,getNearestBusinessNetwork.km.toInt().toString(),mCity))
                    } else {
                        // A status of false counts as a failed page, so the increment is undone
                        // and the current rows stay visible.
                        currentPage--
                        MyLog.d(TAG, "status false : ${getNearestBusinessNetwork.message}")
                        showListOrEmptyState()
                    }
                    // isLoading is cleared only after the list and views are updated, so binds
                    // triggered by notifyDataSetChanged cannot start another request early.
                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    tag: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) {
                        isLoading = false
                        currentPage--
                        return
                    }
                    isLoading = false
                    hideLoading()
                    showListOrEmptyState()
                    // The page counter is restored here as well, so a failed page can be requested
                    // again by a later bind or refresh.
                    currentPage--
                    try {
                        if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {

                    }
                }
            }).call()

    }

    /**
     * Latitude and longitude are sent as the decimal strings set in getLatLng, or as empty strings
     * if no fix has been stored yet.
     */
    private fun getNearestBusinessNetworkParam(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("latitude", mLatitude)
            put("longitude", mLongitude)
            put("page", currentPage.toString())
            MyLog.e(TAG, "getNearestBusinessNetworkParam : ${this.toString()}")
        }
    }

    fun getAddress(lat: Double, lng: Double) {
        // Geocoder.getFromLocation blocks the calling thread while it resolves the position and
        // throws IOException on network or service failure, which the catch below absorbs.
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            // No geocoding result for this position
            if (addresses.isNullOrEmpty()) {
                return
            }
            val obj = addresses[0]
            // The combined address string is only written to the log; only locality is used on
            // screen.
            var add = obj.getAddressLine(0)
            add = add + "\n" + obj.countryName
            add = add + "\n" + obj.countryCode
            add = add + "\n" + obj.adminArea
            add = add + "\n" + obj.postalCode
            add = add + "\n" + obj.subAdminArea
            add = add + "\n" + obj.locality
            add = add + "\n" + obj.subThoroughfare
            MyLog.v(TAG, "Address" + add)
            // mCity falls back to an empty string when the result has no locality, so later
            // description texts do not show "null".
            mCity = obj.locality ?: ""
            requireView().findViewById<MediumTextView>(R.id.tvdiscoverentrepreneursdesc)
                .setText(getString(R.string.within_100km_city,"10000",obj.locality))
            requireView().findViewById<MediumTextView>(R.id.tvlocation).setText("in "+obj.locality)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Splits spacing across columns so that every cell gets equal width. For example, with
     * spanCount 2 and spacing 20 with edges included, column 0 gets left 20 and right 10, and
     * column 1 gets left 10 and right 20. That gives 20 px at each outer edge and 10 + 10 between
     * the columns. Without edges, the result is 0/10 and 10/0.
     */
    inner class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount

                // The first row (positions 0 to spanCount-1) gets a top margin only when edges are
                // included; otherwise every row below the first gets one.
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }

    /**
     * Binds entrepreneur rows and starts the next page fetch as the user nears the end of the
     * list. It reads the fragment's paging fields directly, which is why it is an inner class.
     */
    inner class EntrepreneursAdapter(
        val mContext: Context, val serviceList: ArrayList<GetNearestBusinessNetworkData>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View-type ids returned by getItemViewType and checked in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val LOADING = 2
        private val DEFAULT = 1

        inner class ViewHolderEntrepreneursAdapter(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            var holder: RecyclerView.ViewHolder? = null

            /**
             * Any type other than DEFAULT gets the raw_loading layout, which has no data bound to
             * it.
             */
            if (viewType == DEFAULT) {
                val mInflater = LayoutInflater.from(mContext)
                val mainGroup =
                    mInflater.inflate(R.layout.raw_entrepreneurs, parent, false) as View
                holder = ViewHolderEntrepreneursAdapter(mainGroup)
            } else {
                val inflater = LayoutInflater.from(parent.context)
                val v1 = inflater.inflate(R.layout.raw_loading, parent, false)
                holder = LoadingViewHolder(v1)
            }

            return holder
        }

        inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Only DEFAULT holders get data; a loading row is skipped here but still takes part in
            // the pagination check below.
            if (holder.itemViewType == DEFAULT) {
                val data = serviceList.get(position)

                holder.itemView.findViewById<MediumTextView>(R.id.tventrepreneursname).setText(data.user.firstName)

                // The row shows city when one is present, and falls back to the full address when
                // city is null or empty.
                if (data.city.isNullOrEmpty()){
                    holder.itemView.findViewById<MediumTextView>(R.id.tvlocation).setText(data.address)
                } else {
                    holder.itemView.findViewById<MediumTextView>(R.id.tvlocation).setText(data.city)
                }
                holder.itemView.findViewById<MediumTextView>(R.id.tvposition).setText(data.headline)
                // Glide shows ic_user while the logo loads and also when it fails or the URL is
                // missing.
                Glide.with(mContext).load(data.user.logo).error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.circleimgentrepreneurs))

                // The listener is set again on every bind, so it always uses the data for the
                // row's current position.
                holder.itemView.findViewById<RelativeLayout>(R.id.cventrepreneurs).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The profile opens only when a first name is present or an industry is
                        // set; otherwise the tap is ignored.
                        if (data.user.firstName.length > 0 || data.industry != null) {
                            (mContext as ValdetorNetworkProfileActivity).addFragmentToActivity(
                                ProfileValdetorNetworkFragment.newInstance(
                                    data,
                                    "Valdetor network profile",
                                    data.user.id.toInt().toString()
                                ) as Fragment, 0
                            )
                        }
                    }
                })
            }

            // Prefetch rule: no request in flight, more pages remain, and the bound row is within
            // the last four. For example, with 20 rows, binding positions 16 to 19 starts the next
            // page. With 4 or fewer rows, every bind qualifies.
            if (!isLoading) {
                if (TOTAL_PAGES > currentPage) {
                    if (holder.adapterPosition > serviceList.size - 5) {
                        getNearestBusinessNetwork()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return serviceList.size
        }

        override fun getItemViewType(position: Int): Int {
            // The last real row is drawn with the loading layout while a request is in flight;
            // there is no separate placeholder item in serviceList.
            return if (position == serviceList.size - 1 && isLoading) {
                LOADING
            } else DEFAULT
        }
    }

    /**
     * INVISIBLE keeps the list and empty views in the layout while the indicator shows. Callers
     * must later call hideLoading and set the list or empty-state visibility.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        // Only the spinner is hidden; the response handlers decide whether the list or the empty
        // state appears.
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

    private fun showListOrEmptyState() {
        val empty = entrepreneursList.isEmpty()
        requireView().findViewById<Group>(R.id.group).visibility = if (empty) View.VISIBLE else View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * Asks the settings client whether high-accuracy updates (2 s interval, 1 s fastest) can be
     * served. If not, it starts the system dialog to enable location, whose result comes back with
     * REQUEST_CHECK_SETTINGS.
     */
    fun enablegps() {
        val mLocationRequest: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(2000)
            .setFastestInterval(1000)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        // setAlwaysShow(true) makes the settings dialog appear each time instead of being
        // suppressed after earlier refusals.
        builder.setAlwaysShow(true)
        val result = LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(
            builder.build()
        )
        result.addOnCompleteListener(OnCompleteListener<LocationSettingsResponse?> { task ->
            try {
                // getResult throws ApiException when the settings are not satisfied. On success
                // nothing more happens here, so no location is fetched from this path.
                task.getResult(ApiException::class.java)
            } catch (ex: ApiException) {
                when (ex.statusCode) {
                    -1 ->
                        Constants.showToast(context,"already on")
                    6 -> {
                        try {
                            Constants.showToast(context,"GPS IS OFF")

                            // Only this status code is cast to ResolvableApiException and used to
                            // start the resolution dialog.
                            val resolvable = ex as ResolvableApiException
                            resolvable.startResolutionForResult(
                                activity,
                                REQUEST_CHECK_SETTINGS
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Constants.showToast(
                                context,
                                "PendingIntent unable to execute request."
                            )
                        }
                    }
                    8502 ->
                        Constants.showToast(context,"Something is wrong in your GPS")
                }
            }
        })
    }

    private fun getLatLng() {
        MyLog.e(TAG, "getLatLng...")
        // GetLastKnowLatLong reports back through lastLocation; a null location leaves the state
        // unchanged and makes no request.
        GetLastKnowLatLong(
            activity,
            object : GetLastKnowLatLong.LastLocationCallback {
                override fun lastLocation(location: Location?) {
                    if (location != null) {
                        mLatitude = location.latitude.toString()
                        mLongitude = location.longitude.toString()
                        getAddress(location.latitude, location.longitude)
                        MyLog.d(TAG, "mLatitude $mLatitude mLongitude $mLongitude")
                        // The list and paging are reset before the fetch, so a refresh or retry
                        // replaces the old results instead of appending to them.
                        currentPage = 0
                        entrepreneursList.clear()
                        getNearestBusinessNetwork()
                    }
                }
            })
    }

    private fun shareApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // The share text is built from the stored first name (empty if none), the app name and the
        // store page for this package.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            Pref.getValue(requireContext(),Constants.FIRST_NAME,"",Constants.PREF_FILE) + " has invited you to join "+ getString(R.string.app_name) +". Grow your business with "+getString(R.string.app_name)+". https://play.google.com/store/apps/details?id="+requireActivity().packageName+" "
        )
        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
        sendIntent.type = "text/plain"
        // createChooser with a null title lets the system choose the chooser's heading.
        startActivity(Intent.createChooser(sendIntent, null))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        // After the user accepts the settings dialog, the location fetch waits 10 seconds so a fix
        // can be obtained. It only runs if the view still exists when the delay ends.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            // Handler() binds to the current thread's looper, which here is the main thread, so
            // getLatLng runs on the UI thread.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (view != null) getLatLng()
                }
            }, 10000)

        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            Constants.showToast(context,"GPS IS OFF")
        }
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest integer, for
     * example 8 dp at density 2.0 gives 16 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r = resources
        return Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
            )
        )
    }

}
