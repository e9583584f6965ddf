/*
 * Checks that the user owns a phone number using Firebase phone auth, then registers the confirmed
 * number with the backend and moves on to a location screen. When the view is created, the country
 * code and number from the arguments are joined and sent to PhoneAuthProvider. The shared
 * mCallbacks object records the verification id and resend token that later steps read. The verify
 * button builds a credential from that id and the typed six-digit code, signs in, signs straight
 * out again and then posts the number with Volley. A successful post stores the number in
 * preferences and swaps in the next fragment, while showLoading and hideLoading toggle three view
 * and spinner pairs throughout.
 */
package com.valdetor.fragments.localservice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_verify_phone_setting.*

import java.util.concurrent.TimeUnit

/**
 * Expects the arguments "countrycode", "phonenumber" and "pos" as newInstance sets them; the !!
 * reads throw if the first two are absent.
 */
class VerifyPhoneLocalServiceFragment : Fragment() {
    private var mAuth: FirebaseAuth? = null
    lateinit var rootview: View
    private val TAG: String = VerifyPhoneLocalServiceFragment::class.java.simpleName
    /**
     * Stays empty until onCodeSent stores an id; verifyPhoneNumberWithCode reads whatever value is
     * here at the moment verify is tapped.
     */
    private var mVerificationId: String = ""
    /**
     * Null until the first onCodeSent; resendVerificationCode uses it to choose between a forced
     * resend and a fresh send.
     */
    private var mResendToken: ForceResendingToken? = null

    /**
     * The initial send and the resend share this object, so both paths update the same id and
     * token fields and clear the same spinners.
     */
    var mCallbacks: OnVerificationStateChangedCallbacks = object :
        OnVerificationStateChangedCallbacks() {
        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            try {
                // The credential delivered here only fills the OTP field and does not sign in, so
                // the user still taps verify; the try block turns any failure while filling the
                // field into a log line.
                var code: String? = phoneAuthCredential.smsCode
                MyLog.e(TAG, "onVerificationCompleted : $code")
                otpedt.setText(code)
                hideLoading()
            } catch (e: Exception) {
                MyLog.e(TAG, e.message.toString())
            }
        }

        override fun onVerificationFailed(e: FirebaseException) {
            MyLog.e(TAG, "onVerificationFailed : " + e.message)
            hideLoading()
            // An invalid-credential error at this stage means Firebase rejected the number, and
            // too-many-requests means the SMS quota; every other failure shows a generic retry
            // toast.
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

        override fun onCodeSent(
            verificationId: String,
            forceResendingToken: PhoneAuthProvider.ForceResendingToken
        ) {
            super.onCodeSent(verificationId, forceResendingToken)
            MyLog.e(TAG, "onCodeSent ")
            hideLoading()
            // These two values feed verifyPhoneNumberWithCode and the forced resend; each later
            // onCodeSent overwrites both with the newest pair.
            mVerificationId = verificationId
            mResendToken = forceResendingToken

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_verify_phone_setting, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sending starts as soon as the view exists, with mode 1 hiding the whole scroll content
        // until a callback calls hideLoading.
        var countrycode = arguments?.getString("countrycode")!!
        var phonenumber = arguments?.getString("phonenumber")!!
        sendVerificationCode(countrycode, phonenumber, 1)

        // Example: country code "+1" and number "5550100" are shown as "+1-5550100", while the
        // number actually sent to Firebase has no hyphen.
        tvverifyphonenumberdesc.text =
            getString(
                R.string.we_have_sent_a_6_digit_pin_code_to_number,

                arguments?.getString("countrycode")!!.plus("-")
                    .plus(arguments?.getString("phonenumber")!!)
            )

        imgclose.setOnClickListener { activity!!.onBackPressed() }

        tvsendagain.setOnClickListener { resendVerificationCode() }

        // Returning true only acknowledges that input is complete; verification starts only from
        // the verify button.
        otpedt.setOnTextCompleteListener {
            return@setOnTextCompleteListener true
        }

        tvverify.setOnClickListener {

            hideKeyboard(context!!, tvverify)

            // An empty field and any length other than six get separate messages, and only exactly
            // six characters reach verification.
            if (otpedt.getText().toString().length == 0) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_otp))
            } else if (otpedt.getText().toString().length != 6) {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_6_digit_otp))
            } else {
                verifyPhoneNumberWithCode(mVerificationId, otpedt.getText().toString())
            }
        }
    }

    /**
     * Hides the soft keyboard through the window token of the fragment's root view; getView() must
     * be non-null when this runs.
     */
    private fun hideKeyboard(context: Context, view: View) {
        var imm: InputMethodManager =
            activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getView()!!.windowToken, 0)
    }

    private fun resendVerificationCode() {
        // With a stored token, a forced resend goes out with spinner mode 2 over the "send again"
        // text; without one, it falls back to a normal send in mode 1.
        if (mResendToken != null && mCallbacks != null) {
            var countrycode = arguments?.getString("countrycode")!!
            var phonenumber = arguments?.getString("phonenumber")!!
            showLoading(2)
            MyLog.e(TAG, "resendVerificationCode to $countrycode$phonenumber")
            // The country code and number are concatenated with no separator, e.g. "+1" and
            // "5550100" become "+15550100", the same as in the initial send.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                countrycode.plus(phonenumber),
                60,
                TimeUnit.SECONDS,
                activity!!,
                mCallbacks,
                mResendToken
            )
        } else {
            var countrycode = arguments?.getString("countrycode")!!
            var phonenumber = arguments?.getString("phonenumber")!!
            sendVerificationCode(countrycode, phonenumber, 1)
        }
    }

    /**
     * progressbar chooses the showLoading mode; the 60-second timeout is passed to Firebase, and
     * the callbacks are tied to the hosting activity.
     */
    private fun sendVerificationCode(countryCode: String, mobile: String, progressbar: Int) {
        showLoading(progressbar)
        MyLog.e(TAG, "sendVerificationCode to $countryCode$mobile")
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            countryCode.plus(mobile),
            60,
            TimeUnit.SECONDS,
            activity!!,
            mCallbacks
        )
    }

    /**
     * Any exception while building or using the credential is only logged, so no spinner appears
     * and the user sees no message.
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        try {
            val credential = PhoneAuthProvider.getCredential(verificationId, code)
            signInWithPhoneAuthCredential(credential)
        } catch (e: Exception) {
            MyLog.e(TAG, "OTP ERROR ")
        }
    }

    /**
     * Mode 3 swaps the verify button for its spinner, and hideLoading in the completion listener
     * restores it on both success and failure.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        showLoading(3)
        mAuth = FirebaseAuth.getInstance()
        MyLog.d(TAG, "signInWithPhoneAuthCredential() called with: credential = [" + credential.getSmsCode()!!.toString() + "]")
        try {
            if (mAuth != null) {
                val task = mAuth!!.signInWithCredential(credential)
                if (task != null) {
                    task.addOnCompleteListener(
                        activity!!,
                        OnCompleteListener<AuthResult?> { task ->
                            hideLoading()
                            if (task.isSuccessful) {
                                MyLog.d(TAG, "signInWithCredential:success")
                                // Signing in only serves to prove the code is valid; the session
                                // is dropped at once so no Firebase user stays signed in, and the
                                // backend call follows.
                                FirebaseAuth.getInstance().signOut()
                                addBusinessPhone()
                            } else {
                                MyLog.w(TAG, "signInWithCredential:failure " + task.exception)
                                // An invalid-credential failure at this point means the typed code
                                // did not match, which is shown as an invalid OTP; other failures
                                // get a generic message.
                                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                                    Constants.showSnackBarToast(
                                        rootview,
                                        getString(R.string.invalid_otp)
                                    )
                                } else {
                                    Constants.showSnackBarToast(rootview, getString(R.string.toast_something_wrong))
                                }
                            }
                        })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Spinner mode 3 stays visible on success because the screen is replaced; it is hidden only on
     * a false status or a request error.
     */
    private fun addBusinessPhone() {
        showLoading(3)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ADDBUSINESSNETWORKPHONE,
            getBusinessPhoneParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response body is parsed into CommonResponce, and only its status and
                    // message fields are read.
                    val responce =
                        Gson().fromJson(
                            volleyResponse.output,
                            CommonResponce::class.java
                        )
                    if (responce.status) {

                        MyLog.e(TAG, "addBusinessPhone : " + responce.status)

                        // Stores the number without its country code, plus a "1" flag under a
                        // separate key, both in Constants.PREF_FILE.
                        Pref.setValue(
                            context!!,
                            Constants.BIZBUNDLENETWORKNUMBER,
                            arguments?.getString("phonenumber")!!,
                            Constants.PREF_FILE
                        )


                        Pref.setValue(
                            context!!,
                            Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,
                            "1",
                            Constants.PREF_FILE
                        )

                        // When allowPermissions returns false, the permission screen comes next;
                        // otherwise the location screen does, and both receive the "pos" argument
                        // unchanged.
                        if (!allowPermissions()) {
                            val fragment =
                                AllowLocationLocalServiceFragment.newInstance(arguments!!.getInt("pos"))
                            changeFragment(fragment)
                        } else {
                            val fragment =
                                YourLocationLocalServiceFragment.newInstance(arguments!!.getInt("pos"))
                            changeFragment(fragment)
                        }

                    } else {
                        hideLoading()
                        Constants.showSnackBarToast(rootview, responce.message)
                        MyLog.d("TAG", "status false : " + responce.message)
                    }
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        // Only a missing connection gets its own message; auth failures and
                        // everything else share the generic one, and any exception while showing
                        // the message is swallowed.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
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
     * Sends the bare number under "phone" and the country code separately under "dialing_code",
     * unlike the joined string used for Firebase.
     */
    private fun getBusinessPhoneParam(): Map<String, String> {
        val params = java.util.HashMap<String, String>()
        params["phone"] = arguments?.getString("phonenumber")!!
        params["dialing_code"] = arguments?.getString("countrycode")!!
        MyLog.e(TAG, "getBusinessPhoneParam : " + params)
        return params
    }

    /**
     * Delegates to a new BaseFragement instance with the fine and coarse location permissions; the
     * result decides which fragment addBusinessPhone shows.
     */
    private fun allowPermissions(): Boolean {
        return BaseFragement().isPermissionsGranted(
            context,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }


    /**
     * The new fragment is added over R.id.overlayfrag rather than replacing the current one, and
     * the transaction itself is not added to the back stack.
     */
    private fun changeFragment(fragment: Fragment?) {
        val fragmentManager: FragmentManager = activity!!.getSupportFragmentManager()
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.overlayfrag, fragment!!)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Clear the back stack so the new screen replaces the phone verification flow
        activity!!.getSupportFragmentManager().popBackStack(null, 1)
        // The pop above is queued before this commit, so it runs first and the newly added
        // fragment is not part of what is popped.
        fragmentTransaction.commit()

    }

    /**
     * Walks indexes up to the back-stack entry count, checks the fragment list at each index, and
     * pops once for each PhoneNumberLocalServiceFragment it finds.
     */
    private fun removeFragmentFromBackStack() {
        val fm: FragmentManager = activity!!.getSupportFragmentManager()
        for (entry in 0 until activity!!.getSupportFragmentManager().getBackStackEntryCount()) {
            if (activity!!.getSupportFragmentManager()
                    .getFragments().get(entry) is PhoneNumberLocalServiceFragment
            ) {
                fm.popBackStack()
            }
        }
    }

    companion object {
        /**
         * Packs the arguments under the keys the rest of the fragment reads with !!, so code and
         * phone must be non-null.
         */
        fun newInstance(
            code: String,
            phone: String,
            pos: Int
        ): VerifyPhoneLocalServiceFragment {
            val fragment =
                VerifyPhoneLocalServiceFragment()
            val args = Bundle()
            args.putString("countrycode", code)
            args.putString("phonenumber", phone)
            args.putInt("pos", pos)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Mode 1 covers the whole form during the first send, mode 2 covers the "send again" text
     * during a resend, and any other value covers the verify button during sign-in and the backend
     * call.
     */
    fun showLoading(i: Int) {
        when (i) {
            1 -> {
                nestedscroll.visibility = View.INVISIBLE
                avLoadingView.visibility = View.VISIBLE
            }
            2 -> {
                tvsendagain.visibility = View.INVISIBLE
                avLoadingView2.visibility = View.VISIBLE
            }
            else -> {
                tvverify.visibility = View.INVISIBLE
                avLoadingView3.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resets all three pairs at once rather than only the one shown, so any callback can end
     * whichever loading state is active.
     */
    fun hideLoading() {
        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE

        tvsendagain.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE

        tvverify.visibility = View.VISIBLE
        avLoadingView3.visibility = View.INVISIBLE
    }

}
