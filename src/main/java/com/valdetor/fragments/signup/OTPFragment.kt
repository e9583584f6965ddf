/*
 * Runs the sign-up step where the user types a six-digit code sent to their email, asks for a new
 * code, or submits the code for checking. Both actions POST the email held in the host
 * SignupActivity's draft. The submit also sends the typed code. Each request goes through
 * VolleyRequest, and the reply is parsed into CommonResponce. A true status adds the next fragment
 * through the activity, either a fresh copy of this fragment after a resend or PasswordFragment
 * after a match. A false status shows the server's message. showLoading swaps the button being
 * used for a spinner while a request is pending, and hideLoading restores both controls when any
 * reply or error arrives.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.poovam.pinedittextfield.PinField
import com.poovam.pinedittextfield.SquarePinField
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap

class OTPFragment : Fragment() {

    /**
     * Set in onCreateView and used as the snackbar anchor everywhere, including network callbacks;
     * reading it before onCreateView runs would throw because it is lateinit.
     */
    lateinit var rootview: View
    /**
     * Log tag taken from the runtime class name, used with MyLog in the success branches.
     */
    private val TAG: String = this.javaClass.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_otp_register, container, false)
        return rootview
    }

    companion object {
        /**
         * Takes no arguments; the email comes from the activity's draft and the code from the pin
         * field when a request is built.
         */
        fun newInstance(): OTPFragment {
            return OTPFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon uses the activity's back handling rather than removing this fragment
        // directly.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        // The submit icon starts with the disabled background, but only its look changes; it stays
        // clickable and the click handler does its own checks.
        requireView().findViewById<ImageView>(R.id.fabotp)
            .setBackgroundResource(R.drawable.disable_gradient_circle_shape)

        // Checks run in order: a blank code shows "Please enter OTP", a trimmed length other than
        // 6 shows the six-digit message, and anything else sends the code. For example, "123"
        // gives length 3 and only the message, while "123456" calls matchOTP.
        requireView().findViewById<ImageView>(R.id.fabotp).setOnClickListener {
            val text = requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString()
            if (text.trim().isEmpty()) {
                Constants.showSnackBarToast(rootview, "Please enter OTP")
            } else if (requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString()
                    .trim().length != 6
            ) {
                Constants.showSnackBarToast(rootview, "Please enter 6 digit code")
            } else {
                matchOTP()
            }
        }

        requireView().findViewById<MediumTextView>(R.id.tvResend).setOnClickListener {
            sendOTP()
        }

        requireView().findViewById<SquarePinField>(R.id.otpedt).onTextCompleteListener =
            object : PinField.OnTextCompleteListener {
                override fun onTextComplete(enteredText: String): Boolean {
                    return true
                }
            }

        requireView().findViewById<SquarePinField>(R.id.otpedt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Updates only the submit icon's background on each change, enabled style at exactly
            // six characters and disabled style otherwise; no request is started here.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 6) {
                    requireView().findViewById<ImageView>(R.id.fabotp)
                        .setBackgroundResource(R.drawable.gradient_circle_shape)
                } else {
                    requireView().findViewById<ImageView>(R.id.fabotp)
                        .setBackgroundResource(R.drawable.disable_gradient_circle_shape)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Shows the resend spinner, then posts the draft email to the generate endpoint; the reply or
     * error callback later restores the controls.
     */
    private fun sendOTP() {
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.GENERATEOTP,
            getsendOTPParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the fragment's view is destroyed; returning
                    // early avoids requireView throwing inside showSnackBarToast or hideLoading.
                    if (view == null) return
                    // The raw output is parsed into CommonResponce, whose status chooses the
                    // branch and whose message is shown on failure.
                    val responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (responce.status) {
                        MyLog.e(TAG, "sendOTP : ${responce.status}")
                        (activity as SignupActivity).addFragmentToActivity(
                            OTPFragment.newInstance(),
                        )
                    } else {
                        Constants.showSnackBarToast(rootview, responce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same guard as the success path; loading is cleared before the message so the
                    // controls come back whatever the error type.
                    if (view == null) return
                    hideLoading()
                    try {
                        // Only a missing connection gets its own text; auth failures and every
                        // other error type show the generic message.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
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

            }).call()
    }

    /**
     * The only key is the email from SignupActivity's draft; the cast throws ClassCastException if
     * the fragment is hosted by any other activity.
     */
    private fun getsendOTPParam(): Map<String, String> {
        val stringMap: MutableMap<String, String> = HashMap()
        stringMap["email"] = (activity as SignupActivity).draft.email
        return stringMap
    }

    /**
     * Flag 2 hides the submit icon while the check is pending, so the user cannot send the same
     * code twice from it.
     */
    private fun matchOTP() {
        showLoading(2)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.MATCHOTP,
            getmatchOTPParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    // A true status moves the sign-up on to the password step; a false status
                    // leaves the user here with the server's message.
                    if (responce.status) {
                        MyLog.e(TAG, "matchOTP : ${responce.status}")
                        (activity as SignupActivity).addFragmentToActivity(
                            PasswordFragment.newInstance(),
                        )
                    } else {
                        Constants.showSnackBarToast(rootview, responce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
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

            }).call()
    }

    /**
     * Sends the same email as the resend request, plus the pin text trimmed, matching the trimmed
     * length the click handler checked.
     */
    private fun getmatchOTPParam(): Map<String, String> {
        val stringMap: MutableMap<String, String> = HashMap()
        stringMap["email"] = (activity as SignupActivity).draft.email
        stringMap["otp"] = requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().trim()
        return stringMap
    }

    /**
     * Flag 1 swaps the resend text for the second spinner; any other value swaps the submit icon
     * for the first spinner. For example, showLoading(2) affects only the submit area.
     */
    fun showLoading(flag: Int) {
        if (flag == 1) {
            requireView().findViewById<MediumTextView>(R.id.tvResend).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.fabotp).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        }
    }

    /**
     * Resets both areas whatever flag was used, so one call after either request shows both
     * controls again and hides both spinners.
     */
    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.fabotp).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvResend).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }
}
