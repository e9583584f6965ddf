/*
 * Runs phone-number verification for a settings screen through Firebase phone auth. When the view
 * is created it requests an SMS code for the country code and number in its arguments, and the
 * shared callback object stores the verification id and resend token that the later verify and
 * resend steps need. Tapping verify turns the typed code into a credential and signs in; on
 * success it signs straight back out, copies the number into the hosting SettingActivity, marks it
 * verified and goes back. A separate Volley path posts the number to a server and saves it in
 * preferences, while numbered loader slots hide parts of the form during each request.
 */
package com.valdetor.fragments.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.google.gson.Gson
import com.poovam.pinedittextfield.SquarePinField
import kotlinx.android.synthetic.main.fragment_verify_phone_setting.view.*
import java.util.concurrent.TimeUnit

/**
 * Expects "countrycode" and "phonenumber" arguments as set by newInstance; nearly every step reads
 * them with arguments!!, so a fragment created without them throws.
 */
class VerifyPhoneSettingFragment : Fragment() {

    /**
     * Set in onCreateView and used by the callbacks as the anchor for snackbars; being lateinit,
     * any read before inflation throws.
     */
    lateinit var rootview: View
    private val TAG = this.javaClass.simpleName
    /**
     * Stays empty until onCodeSent stores the id, so pressing verify before the SMS is sent passes
     * no real id to getCredential.
     */
    private var mVerificationId: String = ""
    /**
     * Null until onCodeSent runs; while null, resendVerificationCode falls back to a first-time
     * send.
     */
    private var mResendToken: ForceResendingToken? = null
    /**
     * Assigned only when a sign-in starts.
     */
    private var mAuth: FirebaseAuth? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_verify_phone_setting, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The code request runs on every view creation, so a recreated view asks for a new SMS.
        super.onViewCreated(view, savedInstanceState)

        //send OTP on phonenumber
        sendVerificationCode("${arguments!!.getString("countrycode")}", "${arguments!!.getString("phonenumber")}", 1)

        //display alert text
        view.findViewById<MediumTextView>(R.id.tvverifyphonenumberdesc).text = getString(R.string.we_have_sent_a_6_digit_pin_code_to_number, "${arguments!!.getString("countrycode")}-${arguments!!.getString("phonenumber")}")

        //go back
        view.imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }

        //resend code
        view.tvsendagain.setOnClickListener { resendVerificationCode() }

        //enter code manually
        view.otpedt.setOnTextCompleteListener {
            true
        }

        //verify code
        view.tvverify.setOnClickListener {
            // Checks run in order: empty text shows the enter-OTP message, then any length other
            // than 6 (for example 5 characters) shows the 6-digit message, and only exactly six
            // characters reach verification.
            if ("${view.otpedt.text}".isEmpty()) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_otp))
            } else if ("${view.otpedt.text}".length != 6) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_6_digit_otp))
            } else {
                // Pairs the typed code with the id saved by onCodeSent.
                verifyPhoneNumberWithCode(mVerificationId, "${view.otpedt.text}")
            }
        }
    }

    //for resending opt to user
    private fun resendVerificationCode(){
        //resend code
        if (mResendToken != null && mCallbacks != null) {
            // This branch passes the stored token so a new SMS is sent, with the loader spinning
            // over the resend link; the first-time branch hides the whole form.
            showLoading(2)
            // Joins code and number with no separator, matching sendVerificationCode, and keeps
            // the same 60-second timeout so both paths behave alike.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("${arguments!!.getString("countrycode")}${arguments!!.getString("phonenumber")}", 60, TimeUnit.SECONDS, activity!!, mCallbacks, mResendToken!!)
        } else {
            //send opt first time
            sendVerificationCode(arguments!!.getString("countrycode")!!, arguments!!.getString("phonenumber")!!, 1)
        }
    }

    //this method send otp on entered phone number
    //progressbar 1 for send first time, and 2 for send again
    private fun sendVerificationCode(countrycode: String, mobile: String, progressbar: Int) {
        //display loader
        showLoading(progressbar)

        //otp sending process
        MyLog.e(TAG, "sendVerificationCode to $countrycode$mobile")
        // The number is the plain concatenation of the two arguments, unlike the on-screen text,
        // which puts a hyphen between them.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(countrycode + mobile, 60, TimeUnit.SECONDS, activity!!, mCallbacks);
    }

    //this method return callback according to sending otp
    var mCallbacks: OnVerificationStateChangedCallbacks = object : OnVerificationStateChangedCallbacks() {
        // Runs when the code is retrieved automatically. A retrieved code is only placed in the
        // field, and the user still taps verify to sign in; without a code the credential is used
        // directly.
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            // requireView throws once the fragment's view is gone, and this callback can arrive
            // after that, so the whole body is guarded and any exception is only logged.
            try {
                val otpcode = phoneAuthCredential.smsCode
                MyLog.e(TAG, "onVerificationCompleted")
                //an automatically retrieved code is filled into the field
                requireView().findViewById<SquarePinField>(R.id.otpedt).setText(otpcode)

                //hide loader
                hideLoading()

                //instant verification carries no code, so its credential is used directly
                if (otpcode == null) signInWithPhoneAuthCredential(phoneAuthCredential)
            } catch (e: Exception) {
                MyLog.e(TAG, e.message.toString())
            }
        }

        override fun onVerificationFailed(e: FirebaseException) {
            MyLog.e(TAG, "onVerificationFailed : " + e.message)
            // Returning early keeps hideLoading from calling requireView on a destroyed view.
            if (view == null) return

            //hide loader
            hideLoading()

            //show error
            if (e is FirebaseAuthInvalidCredentialsException) {
                Constants.showSnackBarToast(rootview, "Invalid phone number.")
            } else if (e is FirebaseTooManyRequestsException) {
                Constants.showSnackBarToast(rootview, "Quota exceeded.")
            } else {
                // Only the two recognised Firebase failures get specific snackbar text; every
                // other failure falls back to a generic toast.
                Toast.makeText(activity, resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCodeSent(verificationId: String, token: ForceResendingToken) {
            super.onCodeSent(verificationId, token)
            MyLog.e(TAG, "onCodeSent ")

            //hide loader
            if (view != null) hideLoading()

            //set object to global object
            mVerificationId = verificationId
            // Keeping the token is what lets a later resend take the token branch instead of
            // starting over.
            mResendToken = token
        }
    }

    //verify user entered otp and verification id which we received
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        try {
            // Any exception thrown while building the credential is caught below before a loader
            // is shown, so the form stays as it was and only a log line records it.
            val credential = PhoneAuthProvider.getCredential(verificationId, code)
            signInWithPhoneAuthCredential(credential)
        } catch (e: Exception) {
            MyLog.e(TAG, "OTP ERROR ")
        }
    }

    //verify phone number
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        //display loader
        showLoading(3)

        // Uses the default FirebaseAuth instance for the sign-in.
        mAuth = FirebaseAuth.getInstance()
        MyLog.d(TAG, "signInWithPhoneAuthCredential() called")

        try {
            // Binding the listener to the activity ties it to that activity's lifecycle; the view
            // check inside still guards against a destroyed fragment view.
            mAuth?.signInWithCredential(credential)?.addOnCompleteListener(activity!!) { task ->
                if (view == null) return@addOnCompleteListener

                //hide loader
                hideLoading()

                if (task.isSuccessful) {
                    MyLog.d(TAG, "signInWithCredential:success")
                    // Signing out at once means the sign-in only proves the code was right, and no
                    // Firebase session is kept.
                    FirebaseAuth.getInstance().signOut()

                    (activity as SettingActivity).country_code = "${arguments!!.getString("countrycode")}"
                    (activity as SettingActivity).phone = "${arguments!!.getString("phonenumber")}"
                    MyLog.d(TAG, "country code ${(activity as SettingActivity).country_code} phone:${(activity as SettingActivity).phone}")

                    //mark phone number as verified
                    (activity as SettingActivity).setMPhoneVerify(true)

                    // Leaves this screen only after the number and the verified flag are stored on
                    // SettingActivity.
                    activity!!.onBackPressed();

                } else {
                    MyLog.w(TAG, "signInWithCredential:failure " + task.exception)
                    // Failures other than a wrong code show a generic message.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        // A wrong or expired code shows the invalid-OTP text.
                        Constants.showSnackBarToast(rootview, getString(R.string.invalid_otp))
                    } else {
                        Constants.showSnackBarToast(rootview, getString(R.string.toast_something_wrong))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows slot 3, so only the verify button is replaced by a loader while the request runs.
     */
    private fun addBusinessPhone() {
        showLoading(3)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDBUSINESSNETWORKPHONE, getBusinessPhoneParam(), 0, false,false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The response body is parsed with Gson, and status!! throws if the server omits
                // the status field.
                var responce = Gson().fromJson<CommonResponce>(volleyResponse.output, CommonResponce::class.java)
                if (responce.status!!) {
                    MyLog.e(TAG, "addBusinessPhone : " + responce.status)

                    // Saves the number with a space between code and number, a third format beside
                    // the concatenated and hyphenated ones.
                    Pref.setValue(context!!, Constants.BIZBUNDLENETWORKNUMBER,"${arguments!!.getString("countrycode")} ${arguments!!.getString("phonenumber")}", Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "1", Constants.PREF_FILE)

                    // Finishing the current activity after starting the detail screen keeps back
                    // navigation from returning here.
                    startActivity(Intent(context, ValdetorNetworkDetailActivity::class.java))
                    activity?.finish()
                } else {
                    MyLog.d(TAG, "status false : " + responce.message)
                    // On a false status the loader is hidden only while the view still exists, and
                    // the server's message is shown.
                    if (view != null) hideLoading()
                    Constants.showSnackBarToast(rootview, responce.message)
                }
            }

            override fun getVolleyRequestError(volleyError: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, error: String) {
                hideLoading()
                try {
                    // Only a missing connection gets its own message; auth failures and every
                    // other error type share the generic one.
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
     * The server receives the number under "phone" and the country code under "dialing_code", both
     * taken unchanged from the arguments.
     */
    private fun getBusinessPhoneParam(): Map<String, String> {
        val params = HashMap<String, String>()
        params["phone"] = "${arguments!!.getString("phonenumber")}"
        params["dialing_code"] = "${arguments!!.getString("countrycode")}"
        MyLog.e(TAG, "getBusinessPhoneParam : $params")
        return params
    }

    //display loader
    fun showLoading(progressbar: Int) {
        // Slot 1 hides the whole scrolling form, slot 2 only the resend link, and any other value
        // only the verify button; signInWithPhoneAuthCredential and addBusinessPhone pass 3 and so
        // reach the last branch.
        when (progressbar) {
            1 -> {
                requireView().nestedscroll.visibility = View.INVISIBLE
                requireView().avLoadingView.visibility = View.VISIBLE
            }
            2 -> {
                requireView().tvsendagain.visibility = View.INVISIBLE
                requireView().avLoadingView2.visibility = View.VISIBLE
            }
            else -> {
                requireView().tvverify.visibility = View.INVISIBLE
                requireView().avLoadingView3.visibility = View.VISIBLE
            }
        }
    }

    //hide loader
    fun hideLoading() {
        // Restores all three slots whatever was shown, so one call clears any loader, and callers
        // need not remember which slot they used.
        requireView().nestedscroll.visibility = View.VISIBLE
        requireView().avLoadingView.visibility = View.INVISIBLE
        requireView().tvsendagain.visibility = View.VISIBLE
        requireView().avLoadingView2.visibility = View.INVISIBLE
        requireView().tvverify.visibility = View.VISIBLE
        requireView().avLoadingView3.visibility = View.INVISIBLE
    }

    companion object {
        /**
         * Stores the two values under the same keys that every arguments lookup in this class
         * reads.
         */
        fun newInstance(code: String, phone: String): VerifyPhoneSettingFragment {
            var frag = VerifyPhoneSettingFragment()
            var bundle = Bundle()
            bundle.putString("countrycode", code)
            bundle.putString("phonenumber", phone)
            frag.arguments = bundle
            return frag
        }
    }
}
