/*
 * Verifies a business phone number by SMS code through Firebase phone auth, then registers that
 * number with the server and opens the publishing screen. onViewCreated reads the country code and
 * number that newInstance stored in the arguments and starts verification, and mCallbacks records
 * the verification id and resend token that the verify and send-again buttons later rely on. A
 * six-digit code goes through getCredential and signInWithCredential; on success the Firebase
 * session is signed out at once and addBusinessPhone posts the number, saves it in preferences and
 * moves on. showLoading and hideLoading swap three button/spinner pairs, chosen by the integers 1,
 * 2 and 3.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.android.volley.VolleyError
import com.valdetor.PublishBusinessActivity
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.Gson
import com.poovam.pinedittextfield.PinField
import com.poovam.pinedittextfield.SquarePinField
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap
import java.util.concurrent.TimeUnit

class VerifyPhoneBusinessToolsFragment : Fragment() {
    private val TAG: String = javaClass.simpleName
    /**
     * Holds the id from the latest onCodeSent and stays empty until then; the verify button passes
     * it to verifyPhoneNumberWithCode as it stands.
     */
    private var mVerificationId: String = ""
    /**
     * Assigned only when a code is submitted, in signInWithPhoneAuthCredential.
     */
    private var mAuth: FirebaseAuth? = null
    /**
     * Set in onCreateView; the Firebase and Volley callbacks anchor their snackbars on it.
     */
    lateinit var rootview: View

    /**
     * Null until the first onCodeSent; sendVerificationCode always passes the current value, so
     * once it is set every later request reuses it.
     */
    private var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootview = inflater!!.inflate(R.layout.fragment_verify_phone_setting, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both keys must be present, as newInstance writes them; the !! below throws if the
        // fragment was built without them.
        val countrycode = arguments!!.getString("countrycode")
        val phonenumber = arguments!!.getString("phonenumber")
        // Mode 1 hides the whole form behind the main spinner until Firebase answers.
        sendVerificationCode(countrycode!!, phonenumber!!, 1)
        // Shows the number joined with a dash, e.g. "+91" and "9876543210" give "+91-9876543210",
        // while Firebase receives them joined with no separator.
        requireView().findViewById<MediumTextView>(R.id.tvverifyphonenumberdesc).setText(getString(R.string.we_have_sent_a_6_digit_pin_code_to_number,(arguments!!.getString("countrycode")+"-"+arguments!!.getString("phonenumber"))))
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(View.OnClickListener {
            activity!!.onBackPressed()
        })
        requireView().findViewById<MediumTextView>(R.id.tvsendagain).setOnClickListener(View.OnClickListener {
            resendVerificationCode()
        })

        // Returning true keeps the keyboard open once every box is filled; nothing is verified
        // until the verify button is pressed.
        requireView().findViewById<SquarePinField>(R.id.otpedt).setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return true // Return true to keep the keyboard open else return false to close the keyboard
            }
        })

        requireView().findViewById<MediumTextView>(R.id.tvverify).setOnClickListener(View.OnClickListener {

            hideKeyboard(context!!, requireView().findViewById<MediumTextView>(R.id.tvverify))

            // Only a code of exactly six characters reaches verification: an empty field and, for
            // example, "1234" each get their own snackbar instead.
            if(requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().length == 0) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_otp))
            } else if(requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString().length != 6) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_6_digit_otp))
            } else {
                verifyPhoneNumberWithCode(mVerificationId, requireView().findViewById<SquarePinField>(R.id.otpedt).text.toString())
            }
        })
    }

    private fun hideKeyboard(context: Context, view : View) {
        // Closes the soft keyboard for the window that holds the fragment's root view; flag 0 adds
        // no extra hide conditions.
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    private fun resendVerificationCode() {
        // mCallbacks is a non-null property, so the branch depends on mResendToken: with a token
        // only the send-again link turns into a spinner (mode 2), without one the whole form is
        // hidden (mode 1).
        if (mResendToken != null && mCallbacks != null) {
            val countrycode = arguments!!.getString("countrycode")
            val phonenumber = arguments!!.getString("phonenumber")
            sendVerificationCode(countrycode!!, phonenumber!!, 2)
        } else {
            val countrycode = arguments!!.getString("countrycode")
            val phonenumber = arguments!!.getString("phonenumber")
            sendVerificationCode(countrycode!!, phonenumber!!, 1)
        }
    }

    private fun sendVerificationCode(countrycode: String, mobile: String, progressbar: Int) {

        showLoading(progressbar)
        MyLog.e(TAG, "sendVerificationCode to $countrycode$mobile")
        // Asks Firebase to send a code to the joined number with a 60-second timeout, tying the
        // callbacks to the host activity and passing the stored resend token, which is null on the
        // first send.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            countrycode + mobile, 60, TimeUnit.SECONDS, activity!!, mCallbacks, mResendToken)
    }

    /**
     * Verify the entered number on sending OTP
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // Fires when Firebase completes verification without the user typing the code; the
        // received code is put into the pin field, and the user still confirms with the verify
        // button.
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {

            try {
                val code = phoneAuthCredential.getSmsCode()
                MyLog.e(TAG, "onVerificationCompleted")
                // Any exception here, such as the fragment having no view by now, is only logged.
                view!!.findViewById<SquarePinField>(R.id.otpedt).setText(code)
                hideLoading()
            } catch (e: Exception) {
                MyLog.e(TAG, e.message.toString())
            }
        }

        // Maps the failure type to a message: a bad number format gives "Invalid phone number.",
        // too many requests gives "Quota exceeded.", anything else a short toast.
        override fun onVerificationFailed(e: FirebaseException) {
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            MyLog.e(TAG, "onVerificationFailed : " + e.message)
            hideLoading()
            if (e is FirebaseAuthInvalidCredentialsException) {
                Constants.showSnackBarToast(rootview, "Invalid phone number.")
            } else if (e is FirebaseTooManyRequestsException) {
                Constants.showSnackBarToast(rootview, "Quota exceeded.")
            } else {
                Toast.makeText(
                    activity,
                    resources.getString(R.string.try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Every send and resend overwrites the id and token, so the verify button always uses the
        // id from the newest code.
        override fun onCodeSent(verificationId: String,token: PhoneAuthProvider.ForceResendingToken) {
            super.onCodeSent(verificationId, token)
            MyLog.e(TAG, "onCodeSent ")
            hideLoading()

            // keep reference of verificationId and resendToken for resend verification
            mVerificationId = verificationId
            mResendToken = token
        }
    }



    /**
     * verify OTP
     *
     * @param verificationId verificationId
     * @param otp            otp
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, otp: String) {
        // A failure while building the credential is only logged; no spinner has been shown yet at
        // this point.
        try {
            // [START verify_with_code]
            val credential = PhoneAuthProvider.getCredential(verificationId, otp)
            // [END verify_with_code]
            signInWithPhoneAuthCredential(credential)
        } catch (e: Exception) {
            MyLog.e(TAG, "OTP ERROR ")
        }
    }

    /**
     * Sign in with phone otp otp is correct or not
     *
     * @param credential credential
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // Mode 3 replaces the verify button with its spinner until the sign-in completes.
        showLoading(3)
        mAuth = FirebaseAuth.getInstance()
        MyLog.d(TAG, "signInWithPhoneAuthCredential() called")
        try {
            // Registering with the activity removes the listener when that activity stops.
            mAuth?.signInWithCredential(credential)?.addOnCompleteListener(activity!!, object : OnCompleteListener<AuthResult?> {
                override fun onComplete(task: Task<AuthResult?>) {
                    hideLoading()
                    if (task.isSuccessful) {
                        MyLog.d(TAG, "signInWithCredential:success")
                        // The sign-in serves only to prove that the code matches; the session is
                        // ended straight away and the number is then registered with the server.
                        FirebaseAuth.getInstance().signOut()

                        addBusinessPhone()


                    } else {
                        MyLog.w(TAG, "signInWithCredential:failure " + task.exception)
                        // The verification code entered was invalid
                        if (task.exception is FirebaseAuthInvalidCredentialsException) {
                            Constants.showSnackBarToast(rootview, getString(R.string.invalid_otp))
                        } else {
                            Constants.showSnackBarToast(rootview, getString(R.string.toast_something_wrong))
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {

        /**
         * Stores the keys that onViewCreated, resendVerificationCode and getBusinessPhoneParam
         * read back.
         */
        fun newInstance(
            code: String,
            phone: String,
        ): VerifyPhoneBusinessToolsFragment {
            val bundle = Bundle()
            bundle.putString("countrycode", code)
            bundle.putString("phonenumber", phone)
            val fragment = VerifyPhoneBusinessToolsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun addBusinessPhone(){
        // The sign-in listener hid the spinners just before this call, so mode 3 is shown again
        // for the server request.
        showLoading(3)
        val getTermsConditionRequest = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ADDBUSINESSNETWORKPHONE,
            getBusinessPhoneParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // On a true status the number and the flag "1" are saved to preferences,
                    // PublishBusinessActivity is started and the host activity is finished, so the
                    // spinner is left showing; on false the form comes back with a generic error.
                    val commonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (commonResponce.status) {
                        MyLog.e(TAG, "addBusinessPhone : " + commonResponce.status)
                        Pref.setValue(context!!,Constants.BIZBUNDLENETWORKNUMBER,arguments!!.getString("phonenumber")!!,Constants.PREF_FILE)
                        Pref.setValue(context!!,Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,"1",Constants.PREF_FILE)
                        val intent = Intent(context!!, PublishBusinessActivity ::class.java)
                        startActivity(intent)
                        activity!!.finish()
                    } else {
                        MyLog.d("TAG", "status false : " + commonResponce.message)
                        hideLoading()
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                }

                // Every error hides the spinners first; a missing connection gets its own message
                // and all other types share the generic one.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        when (errorType) {
                            VolleyRequest.ErrorType.NoConnectionError -> run {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> run {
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
                    } catch (e: Exception) {
                    }
                }
            })
        getTermsConditionRequest.call()
    }


    /**
     * Sends the number and the dialing code as separate fields ("phone" and "dialing_code")
     * instead of the joined string used for Firebase.
     */
    private fun getBusinessPhoneParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        params.put("phone", arguments!!.getString("phonenumber")!!)
        params.put("dialing_code", arguments!!.getString("countrycode")!!)
        MyLog.e(TAG, "getBusinessPhoneParam : $params")
        return params
    }

    /**
     * True only when both the fine and the coarse location permissions are granted, checked
     * through a new BaseFragement instance.
     */
    private fun allowPermissions(): Boolean {
        val baseFragement = BaseFragement()
        return baseFragement.isPermissionsGranted(context, arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
    }

    /**
     * Adds the fragment to R.id.container with a fade, clears the whole back stack, including its
     * root entry, before committing.
     */
    private fun changeFragment(fragment: Fragment) {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction!!.add(R.id.container, fragment)
        transaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        activity!!.supportFragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction!!.commit()

    }




    /**
     * Mode 1 hides the form behind the main spinner, mode 2 swaps the send-again link, and any
     * other value swaps the verify button.
     */
    fun showLoading(progressbar: Int) {
        when (progressbar) {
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
     * Restores all three pairs regardless of which mode was shown, so one call undoes any
     * showLoading.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
    }

}
