/*
 * Shows the details of a single lead or a single response, chosen by the "messagestatus" argument
 * that newInstance stores along with an id. After the view is created, initView wires the buttons
 * and the message list, then calls getLeads or getResponse, which send a Volley GET with that id
 * and parse the JSON reply with Gson into GetSingleLeadHireService or GetResponseDetail. A
 * successful reply fills the text views through setTexViews and stores the user and hire fields
 * that the send-message button later passes to ResponsesChatFragment. showLoading and hideLoading
 * swap the scroll content and the spinner around each request.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.MessageUnreadAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getResponseDetail.GetResponseDetail
import com.valdetor.model.getResponses.Response
import com.valdetor.model.getSingleLeadHireService.GetSingleLeadHireService
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DetailsFragment : BaseFragement() {
    private val TAG = this.javaClass.simpleName

    /**
     * Assigned in onCreateView and later used as the anchor view for snackbars in both error
     * callbacks.
     */
    lateinit var rootview: View
    /**
     * These four values stay empty strings until a fetch succeeds, so the send-message button
     * passes empty values if it is tapped before then.
     */
    private var hireID = ""
    private var userID = ""
    private var userName = ""
    private var userImage = ""

    companion object {
        /**
         * A pos of 0 selects the lead path and any other value selects the response path; id is
         * later sent as hire_id or as response_id, depending on which path runs.
         */
        fun newInstance(pos: Int,id:Int): DetailsFragment {
            val myFragment = DetailsFragment()
            val args = Bundle()
            args.putInt("messagestatus", pos)
            args.putInt("id", id)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * The same list instance is handed to MessageUnreadAdapter, so appending to it and then
     * calling notifyDataSetChanged is how response rows reach the screen.
     */
    var mMessageList: ArrayList<Response> = java.util.ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootview = inflater.inflate(R.layout.fragment_details_leads_responses, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    private fun initView() {
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<BoldTextView>(R.id.tvsendmessage).setOnClickListener {
            // The final argument is always an empty string here, and the other four come from
            // whichever fetch last succeeded.
            val responsesChatFragment =
                ResponsesChatFragment.newInstance(userID, userName, userImage, hireID, "")
            // The chat fragment is stacked on top of this one rather than replacing it.
            addFragment(responsesChatFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.rvmessage).apply {
            layoutManager = LinearLayoutManager(this@DetailsFragment.context)
        }

        requireView().findViewById<RecyclerView>(R.id.rvmessage).apply {
            itemAnimator = DefaultItemAnimator()
        }

        // context!! throws if the fragment is not attached, and the item-click callback is left
        // empty, so tapping a row does nothing.
        requireView().findViewById<RecyclerView>(R.id.rvmessage).adapter =
            MessageUnreadAdapter(context!!, mMessageList, object :
                MessageUnreadAdapter.OnItemClick {
                override fun getPosition(id: Int) {

                }
            })

        // arguments!! assumes the fragment was built through newInstance; a missing key reads as 0
        // and so takes the lead path. The response path may hide the message group again once it
        // knows whether any messages arrived.
        if (arguments!!.getInt("messagestatus") == 0) {
            requireView().findViewById<Group>(R.id.groupmessage).visibility = View.GONE
            getLeads()
        } else {
            requireView().findViewById<Group>(R.id.groupmessage).visibility = View.VISIBLE
            getResponse()
        }

    }

    /*Get Response*/

    private fun getResponse() {
        // The spinner stays up until hideLoading runs in the success or error callback.
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GET_RESPONSE_DETAIL,
            getResponseParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Parsing happens before the view check, so the reply is parsed even when the
                    // fragment's view is already gone.
                    val getResponseDetail: GetResponseDetail = Gson().fromJson(
                        volleyResponse.output, GetResponseDetail::class.java
                    )
                    // If the view was destroyed while the request was running, every later
                    // requireView call would throw, so the callback returns early; hideLoading is
                    // skipped as well because there is no view left to update.
                    if (this@DetailsFragment.view == null) return
                    if (getResponseDetail.status) {
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvtime) as TextView,
                            getUtcToLocalTime(getResponseDetail.data.createdAt)
                        )
                        // Both ids go through toInt() before toString(), so the stored values are
                        // whole-number strings.
                        userID = getResponseDetail.data.user.id.toInt().toString()
                        userName = getResponseDetail.data.user.fullName
                        userImage = getResponseDetail.data.user.image
                        hireID = getResponseDetail.data.id.toInt().toString()
                        setTexViews(
                            requireView().findViewById<BoldTextView>(R.id.tvname) as TextView,
                            getResponseDetail.data.user.firstName
                        )
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvlookingfor) as TextView,
                            getString(R.string.looking_for, getResponseDetail.data.category.name)
                        )
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvlocation) as TextView,
                            getString(R.string.location_data, getResponseDetail.data.location)
                        )
                        setTexViews(
                            requireView().findViewById<BoldTextView>(R.id.tvdetails) as TextView,
                            getResponseDetail.data.description
                        )

                        // The list is appended to, not cleared first, before the adapter is told
                        // to refresh.
                        mMessageList.addAll(getResponseDetail.data.responses)
                        requireView().findViewById<RecyclerView>(R.id.rvmessage).adapter!!.notifyDataSetChanged()

                        // The message header group is shown only when at least one response
                        // exists, which overrides the VISIBLE set in initView.
                        if (mMessageList.isEmpty()) {
                            requireView().findViewById<Group>(R.id.groupmessage).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<Group>(R.id.groupmessage).visibility =
                                View.VISIBLE
                        }

                    } else {
                        // On a false status only a log line is written; the text views keep their
                        // layout defaults, and hideLoading still runs below.
                        MyLog.d(
                            TAG,
                            "status false : " + getResponseDetail.message
                        )
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // hideLoading needs the view, so it is guarded; the snackbar below uses the
                    // saved rootview instead.
                    if (this@DetailsFragment.view != null) hideLoading()
                    // resources throws if the fragment has been detached, and this catch absorbs
                    // that along with any other exception from showing the snackbar.
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }

                            // An auth failure shows the same generic message as every other
                            // non-connection error.
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }

                            else -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }

                    } catch (e: java.lang.Exception) {

                    }

                }
            }).call()
    }

    private fun getResponseParam(): Map<String, String> {
        val params = HashMap<String, String>()
        // Bundle.getInt returns 0 when the key is missing, so the request would then be sent with
        // response_id "0".
        params["response_id"] = arguments!!.getInt("id").toString()
        MyLog.e(
            TAG,
            "getResponseParam : $params "
        )
        return params
    }

    /*Get Leads*/

    private fun getLeads() {
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GET_SINGLE_LEAD_HIRE_SERVICE,
            getLeadsParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // This mirrors the getResponse callback, minus the message list, so the
                    // message group stays hidden as initView left it.
                    val getLeadHireService: GetSingleLeadHireService = Gson().fromJson(
                        volleyResponse.output, GetSingleLeadHireService::class.java
                    )
                    if (this@DetailsFragment.view == null) return
                    if (getLeadHireService.status) {
                        // The ids are saved before the views are filled; the order has no effect
                        // because none of the setTexViews calls read them.
                        userID = getLeadHireService.data.user.id.toInt().toString()
                        userName = getLeadHireService.data.user.fullName
                        userImage = getLeadHireService.data.user.image
                        hireID = getLeadHireService.data.id.toInt().toString()
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvtime) as TextView,
                            getUtcToLocalTime(getLeadHireService.data.createdAt)
                        )
                        setTexViews(
                            requireView().findViewById<BoldTextView>(R.id.tvname) as TextView,
                            getLeadHireService.data.user.firstName
                        )
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvlookingfor) as TextView,
                            getString(R.string.looking_for, getLeadHireService.data.category.name)
                        )
                        setTexViews(
                            requireView().findViewById<MediumTextView>(R.id.tvlocation) as TextView,
                            getString(R.string.location_data, getLeadHireService.data.location)
                        )
                        setTexViews(
                            requireView().findViewById<BoldTextView>(R.id.tvdetails) as TextView,
                            getLeadHireService.data.description
                        )
                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + getLeadHireService.message
                        )
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (this@DetailsFragment.view != null) hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }

                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }

                            else -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }

                    } catch (e: java.lang.Exception) {

                    }

                }
            }).call()
    }

    private fun getLeadsParam(): Map<String, String> {
        val params = HashMap<String, String>()
        // The same "id" argument is sent under the hire_id key on the lead path.
        params["hire_id"] = arguments!!.getInt("id").toString()
        MyLog.e(
            TAG,
            "getLeadsParam : $params "
        )
        return params
    }

    // Converts a UTC timestamp to local time, then to the display format;
    // falls back to the local timestamp if the second step fails
    fun getUtcToLocalTime(time: String): String {
        var converTime = ""
        // Both patterns are used in the two steps below: inputPattern for parsing and re-parsing,
        // outputPattern only for the final display string.
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "dd MMM 'at' hh:mm aa"
        try {
            val inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val datee = inputFormat.parse(time)
            inputFormat.timeZone = TimeZone.getDefault()
            converTime = inputFormat.format(datee)
        } catch (e: ParseException) {
            e.printStackTrace()
            // Input that cannot be parsed yields an empty string, and setTexViews then hides the
            // time view.
            return ""
        }
        try {
            // These formatters use the default locale, unlike the ENGLISH one above, so month
            // names and the AM/PM marker follow the device language.
            val outputFormat = SimpleDateFormat(inputPattern)
            val formatter = SimpleDateFormat(outputPattern)
            // The local string is parsed again and rendered in the display pattern; a local time
            // of 16:30:00 comes out as "04:30 PM" after the day and month.
            converTime = formatter.format(outputFormat.parse(converTime))
        } catch (e: ParseException) {
            // If this step fails, converTime still holds the local timestamp from the first step.
            e.printStackTrace()
        }
        return converTime
    }

    /**
     * Null or empty values hide the view with GONE, so it takes no layout space; any other value
     * is shown as the text.
     */
    private fun setTexViews(tvName: TextView, value: String?) {
        if (value != null && value.isNotEmpty()) {
            tvName.text = value
            tvName.visibility = View.VISIBLE
        } else {
            tvName.visibility = View.GONE
        }
    }

    private fun addFragment(fragment: Fragment) {
        // activity!! throws if the fragment is detached when the send-message button is tapped.
        activity!!.supportFragmentManager.beginTransaction().apply {
            add(
                R.id.activity_container_a,
                fragment
            )
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // Adding the transaction to the back stack lets the back button pop the chat and
            // reveal this fragment again, because it was never removed.
            addToBackStack(null)
            commit()
        }
    }

    fun showLoading() {
        // INVISIBLE, unlike GONE, keeps the scroll view's layout space, so the screen does not
        // reflow while the spinner shows.
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =
            View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
    }
}
