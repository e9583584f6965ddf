/*
 * Collects a free-text description for a local service hire request and posts it, together with
 * the category, location and city handed in through the fragment arguments and the device time
 * zone ID, to the hire-service endpoint. newInstance stores those three values, and
 * getSubmitHireServiceRequestParam reads them back under the same keys. rootview is set in
 * onCreateView and every later view lookup goes through it, so nothing here may run before the
 * view exists. On a successful response the whole back stack is cleared and the thank-you fragment
 * is added. A failed status shows the server message, and a transport error shows a generic
 * snackbar.
 */
package com.valdetor.fragments.localservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumEditText
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.Calendar
import java.util.TimeZone

class DescriptionLocalServicesFragment : BaseFragement() {
    private val TAG = javaClass.simpleName
    lateinit var rootview: View

    companion object {
        fun newInstance(categoryId: Int, location: String, city: String): DescriptionLocalServicesFragment {
            val fragment = DescriptionLocalServicesFragment()
            val args = Bundle()
            // These keys must stay identical to the ones read in getSubmitHireServiceRequestParam.
            // A missing key would be sent as 0 for the category or as the text "null" for the
            // strings.
            args.putInt("categoryid", categoryId)
            args.putString("location", location)
            args.putString("city", city)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_description_local_services, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        rootview.findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }

        rootview.findViewById<BoldTextView>(R.id.btnsubmit).setOnClickListener {
            // Only a completely empty field is rejected here. The text is trimmed later, when the
            // request map is built.
            if (rootview.findViewById<MediumEditText>(R.id.edbiotdesc).text.toString().length == 0) {
                Constants.showSnackBarToast(rootview, "Please fill description")
            } else {
                submitHireServiceRequest()
            }

        }

        // Keep the parent from intercepting touches while the description field is scrolled
        rootview.findViewById<MediumEditText>(R.id.edbiotdesc).setOnTouchListener { v, event ->
            if (v.id == R.id.edbiotdesc) {
                // While a finger is down on the field, the parent container may not take over the
                // gesture, so the field can scroll its own text.
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK strips the pointer index bits, so the release is detected even when
                // the event carries them.
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the EditText, so cursor placement and scrolling
            // still work.
            false
        }
    }

    /*Submit Hire Service Request*/
    private fun submitHireServiceRequest() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.HIRE_SERVICE_REQUEST,
                getSubmitHireServiceRequestParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The body is parsed as a CommonResponce. Its status flag alone decides between
                // the thank-you screen and showing its message.
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    val thankyouFragement = SubmitLocalServicesFragment.newInstance()
                    changeFragment(thankyouFragement)
                } else {
                    Constants.showSnackBarToast(rootview, responce.message)
                }
                // Runs on both branches, which brings the submit button back after a rejected
                // request.
                hideLoading()
            }

            // Every error type other than no-connection ends in the same generic message. Any
            // exception from reaching resources, such as the fragment no longer being attached, is
            // swallowed.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                hideLoading()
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
        }).call()
    }

    private fun getSubmitHireServiceRequestParam(): Map<String, String> {
        val hashMap = HashMap<String, String>()
        // If the arguments bundle is absent, the safe call yields null and toString() turns it
        // into the literal "null".
        hashMap.put("category_id", arguments?.getInt("categoryid").toString())
        hashMap.put("location", arguments?.getString("location").toString())
        hashMap.put("city", arguments?.getString("city").toString())
        hashMap.put("description", rootview.findViewById<MediumEditText>(R.id.edbiotdesc).text.toString().trim())

        val tz = Calendar.getInstance().timeZone
        // The short display name is only logged. The server receives the region ID, such as
        // "Europe/Paris".
        val time_zone_abbreviation = tz.getDisplayName(false, TimeZone.SHORT)

        val timeZone: TimeZone = Calendar.getInstance().getTimeZone()
        val time_zone = timeZone.id
        MyLog.d(TAG, "time_zone_abbreviation = $time_zone_abbreviation and time_zone = $time_zone")

        hashMap.put("time_zone", time_zone)
        MyLog.d(TAG, "getSubmitHireServiceRequestParam : $hashMap")
        return hashMap
    }

    /* ============================ Change Fragment  ============================= */

    private fun changeFragment(fragment: Fragment) {
        // Without an attached activity the navigation is silently dropped.
        val fragmentManager: FragmentManager = activity?.supportFragmentManager ?: return
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.main_container, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry. The new fragment
        // is not added to the back stack, so back cannot return to this form.
        fragmentManager.popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        fragmentTransaction.commit()
    }

    fun showLoading() {
        // Hiding the button while the indicator spins prevents a second submission while the
        // request is in flight.
        rootview.findViewById<BoldTextView>(R.id.btnsubmit).visibility = View.INVISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        rootview.findViewById<BoldTextView>(R.id.btnsubmit).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

}
