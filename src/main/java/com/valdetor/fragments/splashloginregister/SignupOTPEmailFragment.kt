/*
 * Runs the email OTP step of signup: it shows which address the code went to, asks the server to
 * send a code as soon as the view exists, and checks the entered code against the server. The
 * email arrives through the fragment arguments and is copied into a field that both request
 * builders read. Each request first calls showLoading with an id that picks which spinner replaces
 * which view, and both the success and error callbacks end by calling hideLoading, which resets
 * every view to the idle state. When the server accepts the code, the app restarts in
 * HomeActivityNew with a fresh task.
 */
package com.valdetor.fragments.splashloginregister

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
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

class SignupOTPEmailFragment: Fragment() {

    private val TAG = javaClass.simpleName
    /**
     * Assigned in onCreateView and used by every helper and network callback, so none of them may
     * run before the view is inflated.
     */
    lateinit var rootview : View
    /**
     * Filled from the arguments in onViewCreated and sent as the "email" field of both the send
     * and the match requests.
     */
    var mEmail : String =""

    companion object {
        /**
         * Stores the address under the "email" key that onViewCreated reads back, so it survives
         * fragment recreation like any other argument.
         */
        fun newInstance(email: String): SignupOTPEmailFragment {
            val mfragment = SignupOTPEmailFragment()
            val args = Bundle()
            args.putString("email", email)
            mfragment.arguments = args
            return mfragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_otp_email_register_detail, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any request is made, so sendOTP(0) below already sees the address.
        arguments.let {
            mEmail = it?.getString("email").toString()
        }

        // With an empty address, the description shows a fixed example address instead of a blank.
        if (mEmail.isEmpty()) {
            rootview.findViewById<MediumTextView>(R.id.tvverifyemailaddressdesc).text =
                getString(R.string.we_have_sent_a_4_digit_pin_code_to_email,"user@mail.example")
        } else {
            rootview.findViewById<MediumTextView>(R.id.tvverifyemailaddressdesc).text =
                getString(R.string.we_have_sent_a_4_digit_pin_code_to_email,mEmail)
        }
        rootview.findViewById<ImageView>(R.id.imgclose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                requireActivity().onBackPressed()
            }
        })
        rootview.findViewById<MediumTextView>(R.id.tvupdateemailaddress).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                requireActivity().onBackPressed()
            }
        })
        rootview.findViewById<MediumTextView>(R.id.tvverify).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                matchOTP()
            }
        })
        // The verify button stays hidden until the text watcher below counts six characters.
        rootview.findViewById<MediumTextView>(R.id.tvverify).visibility = View.GONE
        rootview.findViewById<MediumTextView>(R.id.tvsendagain).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                sendOTP(2)
            }
        })
        rootview.findViewById<SquarePinField>(R.id.otpedt).onTextCompleteListener = object :
            PinField.OnTextCompleteListener {
            override fun onTextComplete(enteredText: String): Boolean {
                return true
            }
        }

        rootview.findViewById<SquarePinField>(R.id.otpedt).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Six characters is the same length matchOTP requires, so the button only appears
                // when a tap can send a request; for example, 5 digits hide it and 6 show it.
                if(s.length == 6){
                    rootview.findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
                } else{
                    rootview.findViewById<MediumTextView>(R.id.tvverify).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // The code is requested each time the view is created, so recreating the view sends a new
        // code.
        sendOTP(0)
    }



    //Send OTP
    private fun sendOTP(id: Int) {
        // The id chooses the loading state: 0 covers the whole form on first load, 2 swaps only
        // the send-again link for a spinner, and any other value swaps the verify button.
        showLoading(id)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.GENERATEOTP,
            getsendOTPParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    // The response body is parsed into CommonResponce, and only its status and
                    // message are read.
                    val responce = Gson()
                        .fromJson(volleyRequestResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        MyLog.e(TAG, "sendOTP : " + responce.status)
                        // On success, any digits typed earlier are cleared so they are not checked
                        // against the new code.
                        rootview.findViewById<SquarePinField>(R.id.otpedt).text?.clear()
                    } else {
                        rootview.let { it1 -> Constants.showSnackBarToast(it1, responce.message) }
                    }
                    // hideLoading runs after either branch, so the loading state ends whatever the
                    // server answered.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    errorType: VolleyRequest.ErrorType,
                    rawResponse: String,
                ) {
                    hideLoading()
                    // The resources getter throws IllegalStateException if the fragment has
                    // detached before the response arrives, and this catch swallows that.
                    try {
                        // Only a missing connection gets its own message; auth failures and all
                        // other errors show the same generic text.
                        if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                            rootview.let {
                                Constants.showSnackBarToast(
                                    it,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }
                        } else if (errorType ===VolleyRequest. ErrorType.AuthFailureError) {
                            rootview.let {
                                Constants.showSnackBarToast(
                                    it,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        } else {
                            rootview.let {
                                Constants.showSnackBarToast(
                                    it,
                                    resources.getString(R.string.toast_something_wrong)
                                )
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        ).call()
    }

    private fun getsendOTPParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["email"] = mEmail
        return params
    }

    /**
     * Only a code of exactly six characters after trimming is sent; "12345" or an empty field
     * shows the snackbar at the end instead.
     */
    private fun matchOTP() {
        if (!(rootview.findViewById<SquarePinField>(R.id.otpedt).text.toString().trim()
                .isEmpty()) && rootview.findViewById<SquarePinField>(R.id.otpedt).text
                .toString().trim().length == 6
        ) {
            // Id 3 falls into the else branch of showLoading, which hides the verify button while
            // the match request runs.
            showLoading(3)
            VolleyRequest(
                context,
                VolleyRequest.Method.POST,
                Constants.MATCHOTP,
                getmatchOTPParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                        val responce = Gson().fromJson(
                            volleyRequestResponse.output,
                            CommonResponce::class.java
                        )
                        if (responce.status) {
                            MyLog.e(TAG, "matchOTP : " + responce.status)
                            // The server's status alone decides success; no field of the response
                            // other than status and message is read.
                            val intent = Intent(
                                activity,
                                HomeActivityNew::class.java
                            )
                            // NEW_TASK together with CLEAR_TASK starts the home screen as the root
                            // of a fresh task, and finishAffinity then closes this activity and
                            // any below it with the same affinity, so Back cannot return to
                            // signup.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            requireActivity().finishAffinity()
                        } else {
                            rootview.let {
                                Constants.showSnackBarToast(
                                    it,
                                    responce.message
                                )
                            }
                        }
                        // This call also runs on the success path after startActivity, while the
                        // fragment is still attached.
                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        volleyError: VolleyError,
                        requestCode: Int,
                        errorType: VolleyRequest.ErrorType,
                        rawResponse: String,
                    ) {
                        hideLoading()
                        try {
                            if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                                rootview.let {
                                    Constants.showSnackBarToast(
                                        it,
                                        resources.getString(R.string.please_check_internet)
                                    )
                                }
                            } else if (errorType ===
                                VolleyRequest.ErrorType.AuthFailureError
                            ) {
                                rootview.let {
                                    Constants.showSnackBarToast(
                                        it,
                                        resources.getString(R.string.toast_something_wrong)
                                    )
                                }
                            } else {
                                rootview.let {
                                    Constants.showSnackBarToast(
                                        it,
                                        resources.getString(R.string.toast_something_wrong)
                                    )
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            ).call()
        } else {
            rootview.let { Constants.showSnackBarToast(it, "Please add 6 digit OTP") }
        }
    }


    /**
     * Reads the entered code at call time and trims it the same way matchOTP validated it.
     */
    private fun getmatchOTPParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["email"] = mEmail
        params["otp"] =
            rootview.findViewById<SquarePinField>(R.id.otpedt).text.toString().trim()
        return params
    }


    /**
     * Each state pairs hiding one view with showing its own spinner (avLoadingView, avLoadingView3
     * or avLoadingView2), so hideLoading has to reverse all three pairs.
     */
    fun showLoading(id: Int) {
        when (id) {
            0 -> {
                rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
                rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)
                    .visibility = View.VISIBLE
            }
            2 -> {
                rootview.findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.INVISIBLE
                rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3)
                    .visibility = View.VISIBLE
            }
            else -> {
                rootview.findViewById<MediumTextView>(R.id.tvverify).visibility = View.INVISIBLE
                rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)
                    .visibility = View.VISIBLE
            }
        }
    }


    /**
     * It resets every view that any showLoading id may have changed, so it does not need to know
     * which id was used; the verify button becomes visible here whatever the pin length is.
     */
    fun hideLoading() {
        rootview.findViewById<Group>(R.id.group).visibility = View.VISIBLE
        rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        rootview.findViewById<MediumTextView>(R.id.tvsendagain).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.GONE
        rootview.findViewById<MediumTextView>(R.id.tvverify).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }

}
