/*
 * Shows a business's detail page: opening hours, address with a static map image, a list of
 * services, extra facts, and a button that opens driving directions. The business arrives as a
 * Parcelable argument that onViewCreated reads and hands to setData, which fills the hours, map
 * and address itself, then calls getService and setAdditionalInfo. The directions button checks
 * the GPS provider: if it is on, getLatLng fetches the last known location and getDirection
 * launches a maps intent; if it is off, enablegps asks Play services to change the location
 * settings, and an accepted dialog returns through onActivityResult to getLatLng. The destination
 * coordinates are set by setData and the source ones by getLatLng, and getDirection reads both, so
 * setData must have run before a route can be built.
 */
package com.valdetor.fragments.servicefragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.adapter.ServiceAdapterMoreInfo
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getYourBusinessDetail.GetYourBusinessDetail
import com.valdetor.model.getYourBusinessDetail.Service
import com.valdetor.utils.Constants
import com.valdetor.utils.GetLastKnowLatLong
import com.valdetor.utils.MyLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.wang.avi.AVLoadingIndicatorView

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Fragment that renders one GetYourBusinessDetail and routes the user to it; it keeps the
 * coordinates and the service list as mutable fields shared between its view setup and its
 * location callbacks.
 */
class ServiceUserFragmentMoreInfo : Fragment() {

    /**
     * Holds the view returned by onCreateView; the rest of the class looks views up through
     * requireView() rather than this field.
     */
    lateinit var rootview: View
    val TAG = ServiceUserFragmentMoreInfo::class.java.simpleName
    var status = 0
        private set
    /**
     * Handed to the adapter when the RecyclerView is set up and filled in place later by
     * getService, which then calls notifyDataSetChanged.
     */
    var serviceList = ArrayList<Service>()
    /**
     * Device coordinates as text, written by getLatLng from Location.latitude and longitude; they
     * stay empty strings until a location has been delivered.
     */
    var sourceLatitude = ""
    var sourceLongitude = ""
    /**
     * Business coordinates as Double.toString text, for example "12.97", written in setData and
     * used by both the static map URL and getDirection.
     */
    var destinationLatitude = ""
    var destinationLongitude = ""
    /**
     * Request code passed to startResolutionForResult in enablegps and matched in onActivityResult
     * to recognise the location-settings dialog outcome.
     */
    val REQUEST_CHECK_SETTINGS = 111
    /**
     * Taken from the business data in setData and passed to ServiceMediaFragment when a service
     * row is tapped.
     */
    var mBusinessName = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_service_user_more_info, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon goes through the activity's back handling rather than removing this
        // fragment directly.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<MediumTextView>(R.id.tvgetdirections).setOnClickListener {

            // The GPS provider state selects the path: enabled means the location can be read now;
            // disabled means the settings request in enablegps runs first. Any exception raised
            // during the check is caught with an empty handler, so the tap then has no effect.
            val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var gps_enabled = false
            try {
                gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                MyLog.e(TAG, "gps_enabled $gps_enabled")
                if (gps_enabled) {
                    getLatLng()
                } else {
                    enablegps()
                }
            } catch (ex: Exception) {
            }
        }
        // The adapter is installed before setData runs, so getService's
        // adapter?.notifyDataSetChanged() has an adapter to notify instead of being skipped by the
        // null-safe call.
        requireView().findViewById<RecyclerView>(R.id.rvservice).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvservice).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvservice).adapter =
            ServiceAdapterMoreInfo(requireContext(), serviceList, object : ServiceAdapterMoreInfo.OnItemClick {
                override fun getClick(model: Service) {
                    // add rather than replace keeps this fragment in R.id.frame underneath the
                    // media screen, and addToBackStack(null) lets Back remove the added fragment
                    // again.
                    val fragment = ServiceMediaFragment.newInstance(mBusinessName, model)
                    val fragmentManager: FragmentManager = activity!!.supportFragmentManager
                    val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.add(R.id.frame, fragment)
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }
            })
        // Both the arguments bundle and the "GetBusinessDetail" entry are forced non-null, so this
        // fragment expects to be built by newInstance(model), which stores the model under that
        // key; the cast then requires that exact type.
        val arguments = arguments!!
        val data = arguments.getParcelable<Parcelable>("GetBusinessDetail")!!
        setData(data as GetYourBusinessDetail)
    }

    private fun setData(model: GetYourBusinessDetail) {
        mBusinessName = model.data.businessName
        // Three cases: "always_open" shows the always-open label and hides the weekday grid; a
        // null or blank type hides the whole hours section together with the directions divider;
        // any other value shows the weekday grid, which setBusinessHours fills in.
        if (model.data.businessHoursType == "always_open") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.groupweek).visibility = View.GONE
        } else {
            if (model.data.businessHoursType == null || model.data.businessHoursType.isNullOrBlank()) {
                requireView().findViewById<MediumTextView>(R.id.tvbusinesshours).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupweek).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewdirectionstop).visibility = View.GONE
            } else {
                requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupweek).visibility = View.VISIBLE
                setBusinessHours(model)
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvdirectionsdesc).text = model.data.address
        // The coordinates become strings here because they are joined into URLs, both for the map
        // image below and for getDirection.
        destinationLatitude = model.data.latitude.toString()
        destinationLongitude = model.data.longitude.toString()
        // Static map request centred on the business at zoom 14, asking for a 600x300 image.
        val url =
            "https://maps.googleapis.com/maps/api/staticmap?center=$destinationLatitude," + "$destinationLongitude&zoom=14&size=600x300&key=YOUR_MAPS_API_KEY"
        // The image is center-cropped to the ImageView first, then its corners are rounded with a
        // 16-pixel radius.
        val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))
        Glide.with(context!!).asBitmap().load(url).apply(options)
            .into(requireView().findViewById(R.id.map) as ImageView)
        getService(model)
        setAdditionalInfo(model)
    }

    private fun setAdditionalInfo(model: GetYourBusinessDetail) {
        MyLog.e(TAG, "businessStartDate : " + model.data.businessStartDate)
        MyLog.e(TAG, "employees : " + model.data.employees)
        MyLog.e(TAG, "yearOfExperience : " + model.data.yearOfExperience)
        // The whole additional-info block is hidden only when all three values are empty: no start
        // date, no employee text and less than one year of experience. For example, a date of ""
        // with employees "" and experience 0.5 hides everything, while the same 0.5 with a date
        // present goes to the else branch and shows "Experience : 0.5 years".
        if (model.data.businessStartDate.length == 0 &&
            model.data.employees.length == 0 &&
            model.data.yearOfExperience < 1
        ) {
            requireView().findViewById<View>(R.id.viewheadquarterbottom).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvadditionalinfo).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvfounded).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvemployees).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvexperience).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.viewheadquarterbottom).visibility = View.VISIBLE
            // Reformats the stored date, for example "2015-03-07" becomes "07-Mar-2015", with
            // month names in the default locale. If parsing fails, the error is logged and the
            // label keeps whatever text the layout gave it.
            if (model.data.businessStartDate.isNotEmpty()) {
                try {
                    val dtfInput: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val dtfOutPut: DateFormat = SimpleDateFormat("dd-MMM-yyyy")
                    val inputDateStr = model.data.businessStartDate
                    val inputDate = dtfInput.parse(inputDateStr)
                    val dateString = dtfOutPut.format(inputDate)
                    requireView().findViewById<MediumTextView>(R.id.tvfounded).text = "Founded since : $dateString"
                } catch (ex: Exception) {
                    MyLog.e(TAG, "getAdditionalInfo Date format error: ${ex.message}")
                }
            } else {
                requireView().findViewById<MediumTextView>(R.id.tvfounded).visibility = View.GONE
            }
            // A non-empty value such as "25" shows as "Employees : 25"; an empty value hides the
            // row.
            if (!model.data.employees.isNullOrEmpty()) {
                requireView().findViewById<MediumTextView>(R.id.tvemployees).text =
                    "Employees : " + model.data.employees
            } else {
                requireView().findViewById<MediumTextView>(R.id.tvemployees).visibility = View.GONE
            }
            // The row is hidden for NaN or exactly zero, where zero is detected by comparing the
            // text form with "0.0"; any other value is printed as a Double, so 3 shows as
            // "Experience : 3.0 years".
            if (model.data.yearOfExperience.isNaN() || model.data.yearOfExperience.toString() == "0.0") {
                requireView().findViewById<MediumTextView>(R.id.tvexperience).visibility = View.GONE
            } else {
                requireView().findViewById<MediumTextView>(R.id.tvexperience).text =
                    "Experience : " + model.data.yearOfExperience.toString() + " years"
            }
        }
    }

    /**
     * Each weekday is handled the same way. Only an open value equal to the string "false" shows
     * the closed text; any other value, including "true" or empty, shows "from to", for example
     * "09:00 to 17:00". Each day writes its own status view.
     */
    private fun setBusinessHours(model: GetYourBusinessDetail) {
        if (model.data.businessHours.monday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursmondaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursmondaystatus).text =
                model.data.businessHours.monday.from + " to " + model.data.businessHours.monday.to
        }

        if (model.data.businessHours.tuesday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourstuesdaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourstuesdaystatus).text =
                model.data.businessHours.tuesday.from + " to " + model.data.businessHours.tuesday.to
        }

        if (model.data.businessHours.wednesday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourswednesdaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourswednesdaystatus).text =
                model.data.businessHours.wednesday.from + " to " + model.data.businessHours.wednesday.to
        }

        if (model.data.businessHours.thursday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursthursdaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursthursdaystatus).text =
                model.data.businessHours.thursday.from + " to " + model.data.businessHours.thursday.to
        }

        if (model.data.businessHours.friday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursfridaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursfridaystatus).text =
                model.data.businessHours.friday.from + " to " + model.data.businessHours.friday.to
        }

        if (model.data.businessHours.saturday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssaturdaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssaturdaystatus).text =
                model.data.businessHours.saturday.from + " to " + model.data.businessHours.saturday.to
        }

        if (model.data.businessHours.sunday.open == "false") {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssundaystatus).text =
                getString(R.string.closed)
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssundaystatus).text =
                model.data.businessHours.sunday.from + " to " + model.data.businessHours.sunday.to
        }
    }

    /**
     * Appends, rather than replaces, the business's services, so every call adds the model's
     * services to whatever the list already holds. An empty list hides the services heading, the
     * list and the divider above the headquarters section.
     */
    private fun getService(model: GetYourBusinessDetail) {
        showLoading()
        MyLog.e(TAG, "#############getService")
        serviceList.addAll(model.data.service)
        requireView().findViewById<RecyclerView>(R.id.rvservice).adapter?.notifyDataSetChanged()
        if (serviceList.isEmpty()) {
            requireView().findViewById<MediumTextView>(R.id.tvservice).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvservice).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewheadquartertop).visibility = View.GONE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvservice).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvservice).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewheadquartertop).visibility = View.VISIBLE
        }
        hideLoading()
    }

    /**
     * Builds a maps URL with saddr as source and daddr as destination, for example
     * saddr=12.90,77.50&daddr=12.97,77.59. setPackage limits the intent to the Google Maps app. If
     * no activity can handle it, startActivity throws and the exception is logged.
     */
    private fun getDirection() {
        try {
            val uri =
                "http://maps.google.com/maps?saddr=" + sourceLatitude + "," + sourceLongitude + "&daddr=" + destinationLatitude +
                        "," + destinationLongitude
            MyLog.e(TAG, "getDirection $uri")
            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage("com.google.android.apps.maps")
            startActivity(intent)
        } catch (ex: Exception) {
            MyLog.e(TAG, "getDirection : ${ex.message}")
        }
    }

    /**
     * The high-accuracy request, with a 2000 ms interval and a 1000 ms fastest interval, only
     * describes the settings to check; no location updates are requested here. setAlwaysShow(true)
     * asks Play services to always show the enable dialog.
     */
    fun enablegps() {
        val plocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval((2 * 1000).toLong())
            .setFastestInterval((1 * 1000).toLong())
        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(plocationRequest)
        builder.setAlwaysShow(true)
        val client = LocationServices.getSettingsClient(activity!!)
        val task = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener(OnCompleteListener<LocationSettingsResponse> { task1 ->
            try {
                // getResult throws ApiException when the current settings do not satisfy the
                // request; when they already do, nothing more happens here, so no location read
                // follows from this path.
                task1.getResult(ApiException::class.java)
            } catch (exception: ApiException) {
                // RESOLUTION_REQUIRED opens the system dialog with REQUEST_CHECK_SETTINGS so
                // onActivityResult can pick up the answer; the other two listed codes only show a
                // toast, and any remaining code is ignored.
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->             //  GPS IS OFF
                        try {
                            Constants.showToast(context, "GPS IS OFF")
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(
                                activity,
                                REQUEST_CHECK_SETTINGS
                            )
                        } catch (ex: IntentSender.SendIntentException) {
                            Constants.showToast(context, "PendingIntent unable to execute request.")
                        }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->         //  GPS settings are unavailable
                        Constants.showToast(context, "Something is wrong in your GPS")

                    LocationSettingsStatusCodes.SUCCESS_CACHE -> Constants.showToast(context, "already on")
                }
            }
        })
    }

    /**
     * Directions depend on this callback: a non-null location is stored as text and getDirection
     * runs right away, while a null location ends the flow without any message.
     */
    private fun getLatLng() {
        MyLog.e(TAG, "getLatLng...")

        GetLastKnowLatLong(activity, object : GetLastKnowLatLong.LastLocationCallback {
            override fun lastLocation(location: Location?) {
                if (location != null) {
                    sourceLatitude = location.latitude.toString()
                    sourceLongitude = location.longitude.toString()
                    MyLog.d(TAG, "mLatitude $sourceLatitude mLongitude $sourceLongitude")
                    getDirection()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        // Only an accepted location-settings dialog with request code 111 leads on to reading the
        // location, 10000 ms later.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({
                getLatLng()
            }, 10000)
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            // A declined settings dialog only repeats the GPS-off toast; no location read or
            // directions follow.
            Constants.showToast(context, "GPS IS OFF")
        }
    }

    /**
     * showLoading and hideLoading are exact opposites: each shows one of the scroll content or the
     * indicator and hides the other.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.GONE
    }

    companion object {
        /**
         * The only path that sets the "GetBusinessDetail" argument that onViewCreated reads back.
         */
        fun newInstance(model: GetYourBusinessDetail): ServiceUserFragmentMoreInfo {
            val fragment = ServiceUserFragmentMoreInfo()
            val bundle = Bundle()
            bundle.putParcelable("GetBusinessDetail", model)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(): ServiceUserFragmentMoreInfo {
            val fragment = ServiceUserFragmentMoreInfo()
            return fragment
        }

    }
}
