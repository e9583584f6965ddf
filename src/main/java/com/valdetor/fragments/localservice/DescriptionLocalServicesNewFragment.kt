/*
 * Collects a free-text description for a local service request and submits the whole request built
 * up in the host activity's draft. Each edit to the description field is copied straight into that
 * draft, so the request parameters are built from the draft rather than from the view. Tapping
 * submit swaps the button for a loading indicator and posts the draft fields through
 * VolleyRequest. On success it asks the host to move to its next fragment; otherwise it shows the
 * server's message or an error text. Every call to the activity casts it to
 * LocalServiceQuestionActivity.
 */
package com.valdetor.fragments.localservice

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.android.volley.VolleyError
import com.valdetor.LocalServiceQuestionActivity
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_description_local_services_new.*

import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

class DescriptionLocalServicesNewFragment : BaseFragement() {
    private val TAG = javaClass.simpleName
    lateinit var rootview: View

    companion object {

        /**
         * Stores the string in the fragment's arguments under the "data" key, so it survives when
         * the system re-creates the fragment.
         */
        fun newInstance(data: String): DescriptionLocalServicesNewFragment {
            val f = DescriptionLocalServicesNewFragment()
            val args = Bundle()
            args.putString("data", data)
            f.arguments = args
            return f
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself. It is kept in rootview as the anchor for snackbars shown from the
        // network callbacks.
        rootview =
            inflater.inflate(R.layout.fragment_description_local_services_new, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView runs here because the synthetic view accessors resolve through the fragment's
        // view, which exists only after onCreateView has returned.
        initView()
    }

    private fun initView() {

        btnsubmit.setOnClickListener { view ->
            MyLog.e(
                TAG,
                " ============ " + ((activity as LocalServiceQuestionActivity).draft.mAnswer.toString())
            )
            submitData()
        }

        // Keep the parent from stealing scroll gestures while the description field is touched
        eddesc.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (v.id == R.id.eddesc) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    // Masking the action strips the pointer index bits, so ACTION_UP still matches
                    // on multi-touch events. Returning false lets the EditText go on handling the
                    // touch for its cursor and scrolling.
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })

        eddesc.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Copying every edit into draft.mDesc means submitData never reads the EditText.
            // Clearing the field stores an empty string.
            override fun afterTextChanged(s: Editable) {
                (activity as LocalServiceQuestionActivity).draft.mDesc = s.toString()
            }
        })
    }

    private fun enableNext(isEnable: Boolean) {
        (activity as LocalServiceQuestionActivity).enableButton(isEnable)
    }

    private fun submitData() {
        // Making the submit button invisible while the request is in flight blocks repeat taps
        // until hideLoading shows it again.
        showLoading()

        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.HIRE_SERVICE_REQUEST,
            getSubmitHireServiceRequestParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The raw output is parsed as CommonResponce. Its status flag chooses between
                    // moving on and showing the returned message.
                    var response = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    ) as CommonResponce

                    var status = response.status
                    if (status) {
                        // With the nullable cast, a response that arrives after the fragment has
                        // left its activity does not throw. In that case the callback returns
                        // without navigating.
                        val host = activity as? LocalServiceQuestionActivity ?: return
                        host.changeFragment()
                    } else {
                        var msg = response.message
                        showSnackBarToast(rootview, msg)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    errorTag: Int,
                    errorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    // Restored before anything else so the button comes back even if showing the
                    // message fails.
                    // Reading resources throws once the fragment is detached, and swallowing that
                    // keeps a late error callback from crashing.
                    try {
                        hideLoading()
                        // AuthFailureError and every other type show the same generic message.
                        // Only a missing connection gets its own text.
                        when (errorType) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                            else -> {
                                showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }

                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Each value is read from the activity's draft. The description is sent only when it has
     * non-whitespace text, and then trimmed: "  fix sink " becomes "fix sink", while "   " leaves
     * the key out entirely.
     */
    private fun getSubmitHireServiceRequestParam(): MutableMap<String, String> {

        val cal = Calendar.getInstance()
        val tz = cal.timeZone
        // The short, standard-time display name (for example "IST") is only logged. The value sent
        // as time_zone is the zone ID, such as "Asia/Kolkata".
        val time_zone =
            tz.getDisplayName(false, TimeZone.SHORT)
        val time_zone_abbreviation = tz.id

        MyLog.d(TAG, "time_zone_abbreviation = $time_zone and time_zone = $time_zone_abbreviation")


        val data: MutableMap<String, String> = HashMap()
        data["category_id"] = (activity as LocalServiceQuestionActivity).draft.catID
        data["location"] = (activity as LocalServiceQuestionActivity).draft.mLocation
        data["city"] = (activity as LocalServiceQuestionActivity).draft.mCity
        data["state"] = (activity as LocalServiceQuestionActivity).draft.mState
        data["country"] = (activity as LocalServiceQuestionActivity).draft.mCountry
        if (!(activity as LocalServiceQuestionActivity).draft.mDesc.isBlank()) {
            data["description"] = (activity as LocalServiceQuestionActivity).draft.mDesc.trim()
        }
        // question_answer is whatever mAnswer's toString produces, so its format depends on the
        // type of mAnswer.
        data["question_answer"] = (activity as LocalServiceQuestionActivity).draft.mAnswer.toString()
        data["time_zone"] = time_zone_abbreviation

        MyLog.d(TAG, "getSubmitHireServiceRequestParam : $data")
        return data
    }

    /**
     * Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry. The pop is queued
     * before this commit, so it runs first. The transaction itself is not added to the back stack,
     * so Back cannot return to the state it replaces.
     */
    private fun changeFragment(targetFragment: Fragment) {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.frameLayoutBiddingContainer, targetFragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        activity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.commit()
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the button's space reserved, so the layout does not
        // shift when the button and the loader swap.
        btnsubmit.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        btnsubmit.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }
}
