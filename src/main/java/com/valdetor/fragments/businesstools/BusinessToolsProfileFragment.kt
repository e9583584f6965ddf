/*
 * Builds the business profile screen: logo, name and type come from shared preferences, and three
 * counters (views, leads, responses) are shown with singular or plural wording. On view creation
 * the screen is filled first from stored preferences. Rows are shown or hidden by business type,
 * and click listeners push fragments through BusinessToolsActivity or start
 * MyBusinessCardActivity. businessCheck then fetches fresh counts, writes them back into the same
 * preference keys and calls setDataDesc, which reads the preferences again to render. The temp
 * flag and the preferences are the state shared between the request callback and later view
 * recreations.
 */
package com.valdetor.fragments.businesstools

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.fragments.servicefragment.ServiceUserFragmentMobileandWebsite
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.fragments.setting.MyBusinessSettingFragment
import com.valdetor.model.businessCheck.BusinessCheck
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

class BusinessToolsProfileFragment : Fragment() {

    /**
     * Assigned in onCreateView and used as the snackbar anchor in both request callbacks, so it
     * must be set before businessCheck runs.
     */
    lateinit var rootview: View
    /**
     * Stays 0 until a response with a true status arrives and is then set to 1. While it is 0,
     * each onViewCreated starts a request; once it is 1, a recreated view shows only the cached
     * preference values until the user swipes to refresh.
     */
    var temp = 0
    /**
     * Simple class name, used as the log tag for MyLog.
     */
    val TAG = javaClass.simpleName
    companion object {
        /**
         * Takes no arguments; every value the screen shows comes from preferences or the network.
         */
        fun newInstance(): BusinessToolsProfileFragment {
            return BusinessToolsProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in rootview as well as returned, because the network callbacks need a view to
        // attach snackbars to.
        rootview = inflater.inflate(R.layout.fragment_businesstools_profile, container, false)
        return rootview
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow hands control to the host activity's back handling.
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener { activity!!.onBackPressed() }
        // Shows the placeholder while the stored logo loads and the error drawable if loading
        // fails.
        Glide.with(context!!)
            .load(Pref.getValue(context!!, Constants.BUSINESSLOGO, "", Constants.PREF_FILE))
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleImageView))
        requireView().findViewById<BoldTextView>(R.id.tvbusinessname).text =
            Pref.getValue(context!!, Constants.BUSINESSNAME, "", Constants.PREF_FILE)
        requireView().findViewById<MediumTextView>(R.id.tvbusinesstype).text =
            Pref.getValue(context!!, Constants.BUSINESSTYPE, "", Constants.PREF_FILE)
      // Logs the stored view count, defaulting to "0" when no request has stored it yet.
      MyLog.e(TAG, "---- " + Pref.getValue(context!!, Constants.BUSINESSVIEW, 0.toString(), Constants.PREF_FILE))
        // Renders the cached counters at once, so the text is filled before the network result
        // replaces it.
        setDataDesc()
        showLeadsResponse()

        requireView().findViewById<MediumTextView>(R.id.tveditprofile).setOnClickListener {
            // An exact match on "Local Service" opens the settings fragment. Any other stored
            // type, including the default for a missing key, opens the list fragment instead.
            if(Pref.getValue(context!!, Constants.BUSINESSTYPE, "", Constants.PREF_FILE) == "Local Service") {
                // The cast requires the fragment to be hosted by BusinessToolsActivity, otherwise
                // it throws ClassCastException.
                val addSubScriptionFragment = MyBusinessSettingFragment.newInstance()
                (context as BusinessToolsActivity).addFragmentToActivity(addSubScriptionFragment, 0)
            } else {
                val addSubScriptionFragment = AppGameWebsiteListBusinessFragment.newInstance()
                (context as BusinessToolsActivity).addFragmentToActivity(addSubScriptionFragment, 0)
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvviewprofile).setOnClickListener {
            if(Pref.getValue(context!!, Constants.BUSINESSTYPE, "", Constants.PREF_FILE) == "Local Service") {
                val addSubScriptionFragment =
                    ServiceUserFragmentSoftwareCompany.newInstance("")
                (activity as BusinessToolsActivity).addFragmentToActivity(
                    addSubScriptionFragment,
                    0
                )
            } else {
                val addSubScriptionFragment =
                    ServiceUserFragmentMobileandWebsite.newInstance("")
                (activity as BusinessToolsActivity).addFragmentToActivity(
                    addSubScriptionFragment,
                    0
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.myBusinCardRl).setOnClickListener {
            val intent: Intent = Intent(context, MyBusinessCardActivity::class.java)
            startActivity(intent)
        }
        // This row and the responses row are only visible for the "Local Service" type (see
        // showLeadsResponse), so these listeners can only fire for that type.
        requireView().findViewById<RelativeLayout>(R.id.lnleads).setOnClickListener {
            val addSubScriptionFragment =
                LeadsFragment.newInstance()
            (context as BusinessToolsActivity).addFragmentToActivity(addSubScriptionFragment, 0)
        }
        requireView().findViewById<RelativeLayout>(R.id.lnresponse).setOnClickListener {
            val addSubScriptionFragment =
                ResponsesFragment.newInstance()
            (context as BusinessToolsActivity).addFragmentToActivity(addSubScriptionFragment, 0)
        }
        // The refresh spinner is cleared immediately, because showLoading inside businessCheck
        // provides the progress indicator instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing =
                    false
                businessCheck()
            }
        // Automatic fetch only while no successful response has arrived for this fragment
        // instance.
        if (temp == 0) businessCheck()
    }

    /**
     * Uses the same type test as the edit and view listeners. GONE removes the rows from the
     * layout, so they take up no space for other types.
     */
    private fun showLeadsResponse() {
        if(Pref.getValue(context!!, Constants.BUSINESSTYPE, "", Constants.PREF_FILE) == "Local Service") {
            requireView().findViewById<RelativeLayout>(R.id.lnleads).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lnresponse).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.lnleads).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lnresponse).visibility = View.GONE
        }
    }

    private fun businessCheck() {
        // Hides the content and shows the indicator. INVISIBLE keeps the scroll view's layout in
        // place until hideLoading restores it.
        showLoading()
        // Sends a GET request to the business check endpoint with the empty map from
        // getbusinessCheckParam.
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.BUSINESSCHECK, getbusinessCheckParam(), 0,
            false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(result: VolleyRequestResponse) {
                    // A null view means the fragment's view was destroyed while the request was in
                    // flight. Returning here avoids requireView and the view lookups, which would
                    // throw.
                    if (view == null) return
                    // When status is true, data must hold at least one entry, because only data[0]
                    // is read below.
                    val businessCheck = Gson().fromJson(result.output, BusinessCheck::class.java)
                    if(businessCheck.status) {
                        temp = 1
                        // Each counter is stored through toInt() as a whole-number string, which
                        // the Integer.parseInt calls in setDataDesc need.
                        Pref.setValue(
                            context!!,
                            Constants.BUSINESSVIEW,
                            businessCheck.data[0].businessView.toInt().toString(),
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            context!!,
                            Constants.LEADS_COUNT,
                            businessCheck.data[0].leadsCount.toInt().toString(),
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            context!!,
                            Constants.RESPONSE_COUNT,
                            businessCheck.data[0].responseCount.toInt().toString(),
                            Constants.PREF_FILE
                        )
                        // Re-renders from the preferences just written rather than from the parsed
                        // object.
                        setDataDesc()
                    } else {
                        // On a false status, the server's message is shown. The stored counts and
                        // temp are left unchanged, so the next view creation retries.
                        Constants.showSnackBarToast(rootview, businessCheck.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    responseCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same destroyed-view guard as on success, and it also skips hideLoading.
                    if (view == null) return
                    hideLoading()
                    // Any exception raised while building the snackbar is swallowed, so the user
                    // then sees no message.
                    try {
                        // Only a missing connection gets its own text. Auth failures and all other
                        // errors show the same generic message.
                        if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        }
                        else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                        else {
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
            .call()
    }

    /**
     * For each counter, the stored string is parsed and compared with 1: a value of 5 selects the
     * plural resource, while 0 or 1 selects the singular one. The raw string is the format
     * argument in both cases. A missing key defaults to "0", so a profile that was never fetched
     * shows the singular text with 0.
     */
    private fun setDataDesc(){
        if(Integer.parseInt(Pref.getValue(context!!, Constants.BUSINESSVIEW, 0.toString(), Constants.PREF_FILE)!!) > 1) {
            requireView().findViewById<RegularTextView>(R.id.tvview).text = getString(
                R.string.user_views,
                Pref.getValue(context!!, Constants.BUSINESSVIEW, 0.toString(), Constants.PREF_FILE)
            )
        } else {
            requireView().findViewById<RegularTextView>(R.id.tvview).text = getString(
                R.string.user_view,
                Pref.getValue(context!!, Constants.BUSINESSVIEW, 0.toString(), Constants.PREF_FILE)
            )
        }
        // Same rule for leads: above 1 uses the plural format, otherwise the singular.
        if(Integer.parseInt(Pref.getValue(context!!, Constants.LEADS_COUNT, 0.toString(), Constants.PREF_FILE)!!) > 1) {
            requireView().findViewById<RegularTextView>(R.id.tvleadsview).text = getString(
                R.string.user_leads,
                Pref.getValue(context!!, Constants.LEADS_COUNT, 0.toString(), Constants.PREF_FILE)
            )
        } else {
            requireView().findViewById<RegularTextView>(R.id.tvleadsview).text = getString(
                R.string.user_lead,
                Pref.getValue(context!!, Constants.LEADS_COUNT, 0.toString(), Constants.PREF_FILE)
            )
        }
        // Same rule again for responses, read from RESPONSE_COUNT.
        if(Integer.parseInt(Pref.getValue(context!!, Constants.RESPONSE_COUNT, 0.toString(), Constants.PREF_FILE)!!) > 1) {
            requireView().findViewById<RegularTextView>(R.id.tvresponseview).text = getString(
                R.string.user_responses,
                Pref.getValue(context!!, Constants.RESPONSE_COUNT, 0.toString(), Constants.PREF_FILE)
            )
        } else {
            requireView().findViewById<RegularTextView>(R.id.tvresponseview).text = getString(
                R.string.user_response,
                Pref.getValue(context!!, Constants.RESPONSE_COUNT, 0.toString(), Constants.PREF_FILE)
            )
        }
    }

    /**
     * Returns a new empty map, so the request carries no parameters.
     */
    private fun getbusinessCheckParam(): Map<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    /**
     * Called at the start of each businessCheck, before the request is sent.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    /**
     * Called from both callbacks once the view is known to exist, restoring the content hidden by
     * showLoading.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE

    }
}
