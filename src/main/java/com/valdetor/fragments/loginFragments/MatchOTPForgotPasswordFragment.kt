/*
 * Verifies the reset code the user types for an email given in the fragment's arguments, and lets
 * them ask for a new code. onViewCreated reads the email, fills the description text, and wires
 * the close, resend and verify clicks plus a watcher on the pin field. isValid keeps the verify
 * button enabled only for a six-character entry. matchOTP posts the email and code and, on
 * success, opens ResetPasswordFragment in the host activity; resendOTP posts the email again. Each
 * request swaps its control for a spinner through showLoading, and both callbacks restore
 * everything through hideLoading.
 */
package com.valdetor.fragments.loginFragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.MainActivity
import com.valdetor.SplashScreenActivity
import com.valdetor.customViews.BoldTextView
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

class MatchOTPForgotPasswordFragment : Fragment() {

    private val TAG = this.javaClass.simpleName
    /**
     * Set in onCreateView and used as the snackbar anchor in the network callbacks, so it must not
     * be read before the view is inflated.
     */
    lateinit var rootview: View
    /**
     * Stays empty until onViewCreated; it is then sent in both requests and passed on to
     * ResetPasswordFragment.
     */
    var mEmail = ""

    companion object {
        private const val POS = "pos"


        /**
         * The value is stored under POS and read back as the email in onViewCreated.
         */
        fun newInstance(pos: String,) =
            MatchOTPForgotPasswordFragment().apply {
                arguments = bundleOf(POS to pos)

            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_match_otp_forgot_password, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing, getString returns null and toString turns it into the
        // four-letter text "null" rather than leaving the field empty.
        mEmail = arguments?.getString(POS).toString()
        requireView().findViewById<MediumTextView>(R.id.tvverifyemailaddressdesc).text =
            getString(R.string.we_have_sent_a_4_digit_pin_code_to_email, mEmail)
        MyLog.e(TAG, "email $mEmail")

        // Uses the window token of the fragment's root view, so the soft keyboard closes whichever
        // field in this view has focus.
        hideKeyboard(requireContext(), requireView().findViewById<ImageView>(R.id.imgclose))

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {

            activity?.onBackPressed()
        }

        requireView().findViewById<MediumTextView>(R.id.tvresendotp).setOnClickListener {
            resendOTP()

        }

        requireView().findViewById<BoldTextView>(R.id.tvmatchotp).setOnClickListener {
            matchOTP()

        }

        // Completing the pin does nothing here; enabling the button is left to the text watcher
        // below.
        requireView().findViewById<SquarePinField>(R.id.otpedt)
            .setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
                override fun onTextComplete(enteredText: String): Boolean {
                    return true
                }
            })
        requireView().findViewById<SquarePinField>(R.id.otpedt).addTextChangedListener(object :
            TextWatcher {

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Each edit re-runs isValid, so the button state follows the typed text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValid()
            }
        })

        // Run once at start so an empty field leaves the button disabled.
        isValid()

    }

    private fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)

    }

    /**
     * Enabled only if the trimmed text is not blank and the raw length is exactly 6. For example,
     * "12345" (length 5) disables it, "123456" enables it, and six spaces are blank and disable
     * it.
     */
    private fun isValid() {

        requireView().findViewById<BoldTextView>(R.id.tvmatchotp).isEnabled =
            !(requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString()
                .trim().isBlank() || requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().length != 6)
    }

    private fun matchOTP() {
        // 0 selects the verify button and its spinner.
        showLoading(0)
        val request = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.MATCH_OTP_FORGOT_PASSWORD,
            getmatchOTPParam(),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The body is parsed as CommonResponce, and its status decides whether to move
                    // on or show the server message.
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        // as? yields null for the activity type that is not the host, so only the
                        // matching host's addFragmentToActivity runs.
                        val next = ResetPasswordFragment.newInstance(mEmail)
                        (activity as? SplashScreenActivity)?.addFragmentToActivity(next)
                        (activity as? MainActivity)?.addFragmentToActivity(next)

                    } else {
                        Constants.showSnackBarToast(rootview, responce.message)

                    }

                    // view is null once the fragment's view is destroyed; hideLoading calls
                    // requireView, which would throw, so the call is skipped then.
                    if (view != null) hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {

                    if (view != null) hideLoading()
                    // resources throws if the fragment has been detached from its context; any
                    // exception in this block is silently dropped.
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
            }
        )
        request.call()
    }

    /**
     * Built when the request is created, so the code is read from the pin field at the moment of
     * the click, with surrounding spaces trimmed.
     */
    private fun getmatchOTPParam(): Map<String, String> {
        val mParams = HashMap<String, String>()
        mParams["email"] =  mEmail
        mParams["otp"] = requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().trim()

        return mParams
    }
    private fun resendOTP() {
        // Any value other than 0 selects the resend link and the second spinner.
        showLoading(1)
        val request = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.FORGOT_PASSWORD,
            getForgotPasswordParam(),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // A successful resend shows nothing; only a failure message from the server
                    // reaches the user.
                    if (!responce.status) {

                        Constants.showSnackBarToast(rootview, responce.message)

                    }

                    if (view != null) hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {

                    if (view != null) hideLoading()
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
            }
        )
        request.call()
    }

    private fun getForgotPasswordParam(): Map<String, String> {
        val mParams = HashMap<String, String>()
        mParams["email"] =  mEmail

        return mParams
    }

    /**
     * INVISIBLE, not GONE, keeps the hidden control's space in the layout, so the spinner takes
     * its place without shifting other views.
     */
    fun showLoading(pos: Int) {
        if (pos == 0) {
            requireView().findViewById<BoldTextView>(R.id.tvmatchotp).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvresendotp).visibility =
                View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        }
    }

    /**
     * Resets both control/spinner pairs whichever request started, so the caller does not pass
     * which one finished.
     */
    fun hideLoading() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        requireView().findViewById<BoldTextView>(R.id.tvmatchotp).visibility = View.VISIBLE

        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvresendotp).visibility = View.VISIBLE
    }
}
