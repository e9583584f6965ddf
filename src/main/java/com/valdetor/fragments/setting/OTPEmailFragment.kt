/*
 * Runs the email-verification step of the settings flow, where the user enters a six-character
 * code sent to an email address. The address comes in through the fragment arguments and is kept
 * in mEmail. A resend request and a verify request both post form parameters through VolleyRequest
 * and parse the reply as a CommonResponce. While a request is in flight, showLoading swaps a
 * button for its spinner, and hideLoading restores the whole screen when the reply or error
 * arrives. A successful match writes the email and its verified flag into the host
 * SettingActivity, then closes the screen with a back press.
 */
package com.valdetor.fragments.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SettingActivity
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

class OTPEmailFragment : Fragment() {

    lateinit var rootview : View
    private val TAG: String = this::class.java.simpleName
    /**
     * Filled in onViewCreated from the arguments, and sent as the "email" parameter in both
     * requests.
     */
    var mEmail = ""

    companion object {
        /**
         * Builds the fragment with the address stored under the "email" key, which onViewCreated
         * reads back.
         */
        fun newInstance(email: String): OTPEmailFragment {
            val fragment = OTPEmailFragment()
            val args = Bundle()
            args.putString("email", email)
            fragment.setArguments(args)
            return fragment
        }
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootview = inflater.inflate(R.layout.fragment_otp_email_register_detail, container, false)
        return rootview

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the key is absent, the null result becomes the text "null" through toString, so
        // mEmail is empty only if an empty string was passed.
        mEmail = arguments?.getString("email").toString()

        // An empty address leaves the description showing a fixed example address in place of a
        // blank.
        if (mEmail.length == 0) {
            requireView().findViewById<MediumTextView>(R.id.tvverifyemailaddressdesc).setText(getString(R.string.we_have_sent_a_4_digit_pin_code_to_email, "user@mail.example"))
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvverifyemailaddressdesc).setText(getString(R.string.we_have_sent_a_4_digit_pin_code_to_email, mEmail))
        }

        // The close icon and the update-address link both leave the screen the same way, so the
        // user returns to wherever the address was entered.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<MediumTextView>(R.id.tvupdateemailaddress).setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<MediumTextView>(R.id.tvverify).setOnClickListener {
            matchOTP()
        }

        // Verify starts hidden and is shown only by the text watcher below once the field holds
        // six characters.
        requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.GONE

        requireView().findViewById<MediumTextView>(R.id.tvsendagain).setOnClickListener {
            // Step 2 makes showLoading replace the resend link with its own spinner, leaving the
            // rest of the form visible.
            sendOTP(2)
        }

        requireView().findViewById<SquarePinField>(R.id.otpedt).setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return true
            }
        })

        requireView().findViewById<SquarePinField>(R.id.otpedt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Example: typing the sixth character gives s.length 6 and shows Verify; deleting one
            // gives 5 and hides it again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 6) {
                    requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.GONE
                }
            }
        })

    }
    /*------------------------- Send OTP ------------------------------*/
    private fun sendOTP(step: Int) {

        showLoading(step)
        val help = VolleyRequest(
            context, VolleyRequest.Method.POST, Constants.GENERATEOTP, sendOTPParam, 0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The reply can arrive after the fragment's view is destroyed, and requireView
                    // below would throw in that case, so late replies are dropped.
                    if (view == null) return
                    val commonResponce: CommonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)

                    if (commonResponce.status) {
                        MyLog.e(TAG, "sendOTP : " + commonResponce.status)
                        // On success the pin field is emptied so the user can type the newly sent
                        // code.
                        requireView().findViewById<SquarePinField>(R.id.otpedt).text?.clear()
                    } else {
                        Constants.showSnackBarToast(rootview, commonResponce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    if (view == null) return
                    hideLoading()
                    // Any exception raised while building or showing the error message is
                    // swallowed here, after the spinners are already hidden.
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            VolleyRequest.ErrorType.AuthFailureError  -> Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            else -> Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }

                }

            })
        help.call()
    }

    /**
     * Rebuilt on every read, so it carries whatever mEmail holds when the request is created.
     */
    private val sendOTPParam: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["email"] = mEmail
            return params
        }

    /*---------------------------- Match OTP --------------------------------*/
    private fun matchOTP() {

        // Rejects a trimmed entry that is not exactly six characters, for example "12 34" trimmed
        // to five, before any network call is made.
        if (requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().trim().isEmpty() || requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().trim().length != 6) {
            Constants.showSnackBarToast(rootview, "Please add 6 digit OTP")
            return
        }
        // Step 3 falls into the else branch of showLoading, which hides Verify and shows the
        // spinner next to it.
        showLoading(3)
        val help = VolleyRequest(
            context, VolleyRequest.Method.POST, Constants.MATCHOTP, matchOTPParam, 0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val commonResponce: CommonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)

                    // The casts below require the host activity to be a SettingActivity and throw
                    // otherwise; the verified address and flag are saved before the screen is
                    // popped.
                    if (commonResponce.status) {
                        MyLog.e(TAG, "matchOTP : " + commonResponce.status)
                        (activity as SettingActivity).setEmail(mEmail)
                        (activity as SettingActivity).setMEmailVerify(true)
                        activity!!.onBackPressed()

                    } else {
                        Constants.showSnackBarToast(rootview, commonResponce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    if (view == null) return
                    hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            VolleyRequest.ErrorType.AuthFailureError -> Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            else -> Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }

                }

            })
        help.call()
    }

    /**
     * The code is read from the pin field and trimmed when the request is built, the same way
     * matchOTP validated it.
     */
    private val matchOTPParam: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["email"] = mEmail
            params["otp"] = requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().trim()
            return params
        }

    /**
     * Chooses which control to hide and which spinner to show. Step 0 hides the whole form group
     * and the resend link behind the main spinner, step 2 covers only the resend link, and any
     * other value covers only Verify.
     */
    fun showLoading(step: Int) {
        when (step) {
            0 -> {
                requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
                requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resets the states of all three steps at once, whichever step started the loading, so it also
     * shows Verify even when the field has fewer than six characters.
     */
    fun hideLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.GONE
        requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
    }
}
