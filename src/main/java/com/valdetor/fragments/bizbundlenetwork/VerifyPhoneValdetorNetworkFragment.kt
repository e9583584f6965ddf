/*
 * Verifies a phone number with Firebase phone authentication and then registers it with the server
 * as the business network phone. When the view is created, it asks Firebase to send an SMS code to
 * the country code plus number taken from the arguments. The shared callbacks object stores the
 * verification id and resend token that later steps read. Pressing Verify checks the code, signs
 * in with the resulting credential, signs straight back out, and posts the number to the server.
 * On success it saves two preferences and hands over to the detail activity; showLoading and
 * hideLoading swap buttons and spinners throughout.
 */
package com.valdetor.fragments.bizbundlenetwork

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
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
import com.google.gson.Gson
import com.poovam.pinedittextfield.PinField
import com.poovam.pinedittextfield.SquarePinField
import com.wang.avi.AVLoadingIndicatorView

import java.util.concurrent.TimeUnit

class VerifyPhoneValdetorNetworkFragment : Fragment() {
    private val TAG = javaClass.simpleName
    lateinit var rootview: View
    /**
     * Stays empty until onCodeSent runs, and the Verify click passes it to getCredential exactly
     * as it is.
     */
    private var mVerificationId: String = ""
    private var mAuth: FirebaseAuth? = null
    /**
     * Null on the first request. Every verifyPhoneNumber call passes it, and whether it is set
     * decides which spinner a resend shows.
     */
    private var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    /**
     * One callbacks object serves both the first request and every resend, so each reply
     * overwrites the same id and token fields.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // Auto-verification only fills the pin field with the received code and clears the
        // spinners; the user still has to press Verify before any sign-in happens.
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            try {
                val code = phoneAuthCredential.smsCode
                MyLog.e(TAG, "onVerificationCompleted")
                view!!.findViewById<SquarePinField>(R.id.otpedt).setText(code)
                hideLoading()
            } catch (e: Exception) {
                MyLog.e(TAG, e.message.toString())
            }
        }
    
        // Every failure clears all spinners. Two exception types get fixed snackbar texts, and any
        // other failure shows its localized message in a toast.
        override fun onVerificationFailed(e: FirebaseException) {
            MyLog.e(TAG, "onVerificationFailed : ${e.message}")
            hideLoading()
            if (e is FirebaseAuthInvalidCredentialsException) {
                Constants.showSnackBarToast(rootview, "Invalid phone number.")
            } else if (e is FirebaseTooManyRequestsException) {
                Constants.showSnackBarToast(rootview, "Quota exceeded.")
            } else {
                Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        }
    
        // The id and token kept here are what verifyPhoneNumberWithCode and resendVerificationCode
        // rely on later.
        override fun onCodeSent(verificationId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken)
            MyLog.e(TAG, "onCodeSent ")
            hideLoading()
            mVerificationId = verificationId
            mResendToken = forceResendingToken
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in a field so that callbacks and network replies can anchor snackbars without
        // looking up the view.
        rootview = inflater.inflate(R.layout.fragment_verify_phone_valdetor_network, container, false)
        return rootview
    }
    
    companion object {
        /**
         * The "countrycode" and "phonenumber" keys are read with !! in several methods, so the
         * fragment has to be built through this factory.
         */
        fun newInstance(code: String, phone: String): VerifyPhoneValdetorNetworkFragment {
            val verifyPhoneValdetorNetworkFragment = VerifyPhoneValdetorNetworkFragment()
            val args = Bundle()
            args.putString("countrycode", code)
            args.putString("phonenumber", phone)
            verifyPhoneValdetorNetworkFragment.arguments = args
            return verifyPhoneValdetorNetworkFragment
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val countrycode = arguments!!.getString("countrycode")!!
        val phonenumber = arguments!!.getString("phonenumber")!!
        
        // Step 1 hides the whole form behind avLoadingView until one of the callbacks calls
        // hideLoading.
        sendVerificationCode(countrycode, phonenumber, 1)
        
        // Shows the number joined with a hyphen, while the request itself concatenates the parts;
        // for "+1" and "5550100" the user sees "+1-5550100" but Firebase receives "+15550100".
        view.findViewById<MediumTextView>(R.id.tvverifyphonenumberdesc).setText(getString(R.string.we_have_sent_a_6_digit_pin_code_to_number, "${arguments!!.getString("countrycode")}-${arguments!!.getString("phonenumber")}"))
        
        view.findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.onBackPressed()
            }
        })
        
        view.findViewById<MediumTextView>(R.id.tvsendagain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resendVerificationCode()
            }
        })
        
        // Always returns true and does nothing else, so verification starts only from the Verify
        // button.
        view.findViewById<SquarePinField>(R.id.otpedt).setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return true
            }
        })
        
        view.findViewById<MediumTextView>(R.id.tvverify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The empty check runs before the length check, so "12345" gets the 6-digit
                // message and an empty field gets the enter-OTP message.
                if (view.findViewById<SquarePinField>(R.id.otpedt).text.toString().isEmpty()) {
                    Constants.showSnackBarToast(view, getString(R.string.please_enter_otp))
                } else {
                    if (view.findViewById<SquarePinField>(R.id.otpedt).text.toString().length != 6) {
                        
                        Constants.showSnackBarToast(view, getString(R.string.please_enter_6_digit_otp))
                    } else {
                        
                        verifyPhoneNumberWithCode(mVerificationId, view.findViewById<SquarePinField>(R.id.otpedt).text.toString())
                    }
                }
            }
        })
    }
    
    private fun resendVerificationCode() {
        // Once a token exists, a resend uses step 2, which only swaps "send again" for
        // avLoadingView2 and keeps the form visible. Without a token, for example when the first
        // send failed, it repeats the full-screen step 1.
        if (mResendToken != null && mCallbacks != null) {
            val countrycode = arguments!!.getString("countrycode")!!
            val phonenumber = arguments!!.getString("phonenumber")!!
            sendVerificationCode(countrycode, phonenumber, 2)
        } else {
            val countrycode = arguments!!.getString("countrycode")!!
            val phonenumber = arguments!!.getString("phonenumber")!!
            sendVerificationCode(countrycode, phonenumber, 1)
        }
    }
    
    private fun sendVerificationCode(countryCode: String, mobile: String, progressbar: Int) {
        showLoading(progressbar)
        MyLog.e(TAG, "sendVerificationCode to ${countryCode}${mobile}")
        // Uses a 60-second timeout and binds the callbacks to the host activity; mResendToken is
        // passed even while it is still null.
        PhoneAuthProvider.getInstance().verifyPhoneNumber("${countryCode}${mobile}", 60, TimeUnit.SECONDS, activity!!, mCallbacks, mResendToken)
    }
    
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        try {
            // Any exception from building the credential is only logged, and no spinner has been
            // shown yet at this point.
            val credential = PhoneAuthProvider.getCredential(verificationId, code)
            signInWithPhoneAuthCredential(credential)
        } catch (e: Exception) {
            MyLog.e("OTP ERROR", activity.toString())
        }
    }
    
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // Step 3 replaces the Verify button with avLoadingView3 until the sign-in or the server
        // call resolves.
        showLoading(3)
        
        mAuth = FirebaseAuth.getInstance()
        MyLog.d(TAG, "signInWithPhoneAuthCredential() called")
        try {
            mAuth?.signInWithCredential(credential)?.addOnCompleteListener(activity!!) { task ->
                if (task.isSuccessful) {
                    MyLog.d(TAG, "signInWithCredential:success")
                    // The sign-in serves only to prove the code matched. The session is ended at
                    // once, and addBusinessPhone shows step 3 again, which is already visible.
                    FirebaseAuth.getInstance().signOut()
                    addBusinessPhone()
                } else {
                    MyLog.w(TAG, "signInWithCredential:failure ${task.exception.toString()}")
                    hideLoading()
                    // Rejected credentials are reported as a wrong OTP; every other failure gets
                    // the generic message.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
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
    
    private fun addBusinessPhone() {
        showLoading(3)
        // Posts the phone and dialing code from getBusinessPhoneParam; the reply goes to one of
        // the two callbacks below.
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDBUSINESSNETWORKPHONE, getBusinessPhoneParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The raw output is parsed into CommonResponce, whose status decides success and
                // whose message is shown on failure.
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (responce.status) {
                    MyLog.e(TAG, "addBusinessPhone : ${responce.status}")
                    // Stores the number without its country code, and sets the availability flag
                    // to "1".
                    Pref.setValue(context!!, Constants.BIZBUNDLENETWORKNUMBER, arguments!!.getString("phonenumber").toString(), Constants.PREF_FILE)
                    Pref.setValue(context!!, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "1", Constants.PREF_FILE)
                    // Finishing the host after starting the detail activity keeps Back from
                    // returning to this screen.
                    startActivity(Intent(context, ValdetorNetworkDetailActivity::class.java))
                    activity?.finish()
                } else {
                    MyLog.d(TAG, "status false : ${responce.message}")
                    hideLoading()
                    Constants.showSnackBarToast(rootview, responce.message)
                }
            }
            
            // All spinners are cleared first. Only NoConnectionError gets its own text;
            // AuthFailureError and every other type share the generic message. The empty catch
            // swallows errors from resources, for example when the fragment is no longer attached.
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
                } catch (cast: Exception) {
                }
            }
        }).call()
    }
    
    private fun getBusinessPhoneParam(): Map<String, String> {
        val param = HashMap<String, String>()
        // The server receives the plain number as "phone" and the country code separately as
        // "dialing_code".
        param["phone"] = arguments!!.getString("phonenumber")!!
        param["dialing_code"] = arguments!!.getString("countrycode")!!
        MyLog.e(TAG, "getBusinessPhoneParam : ${param.toString()}")
        return param
    }
    
    /**
     * Changes just one button/spinner pair: 1 covers the whole form, 2 the resend link, and any
     * other value the Verify button. The other pairs keep whatever state they had.
     */
    fun showLoading(step: Int) {
        when (step) {
            1 -> {
                requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.INVISIBLE
                requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.VISIBLE
            }
        }
    }
    
    /**
     * Resets all three pairs whichever one was shown. The try block covers requireView throwing
     * when a late callback arrives after the view is gone.
     */
    fun hideLoading() {
        try {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
            
            requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
            
            requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
        } catch (e: Exception) {
            MyLog.e(TAG, e.message.toString())
        }
    }
}
