/*
 * Signup step that collects an email address, checks its format on the device, asks the server
 * whether it can be used, then requests an OTP for it and moves on to the OTP step. A click on the
 * round button runs the local checks, then posts to the email check endpoint; only when that
 * reply's status is true does the OTP request follow, and only when that reply's status is true is
 * OTPFragment added. Both steps read the current text of edtEmail and write it into the host
 * activity's shared draft. showLoading and hideLoading swap the button for the loading view around
 * each request.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_email_register.*
import kotlinx.android.synthetic.main.fragment_email_register.view.*

import java.util.HashMap

class EmailFragment : Fragment() {
    private val TAG: String = javaClass.simpleName

    /**
     * Set in onCreateView and used as the anchor for every snackbar, including those shown from
     * network callbacks.
     */
    lateinit var rootview:View
    companion object {
        /**
         * Takes no arguments and sets no bundle, so the fragment holds no state of its own beyond
         * the email field.
         */
        fun newInstance(): EmailFragment {
            return EmailFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootview = inflater.inflate(R.layout.fragment_email_register, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Going back is left to the activity's own back handling, so the signup activity decides
        // what closing this step means.
        requireView().imgclose.setOnClickListener {
            activity?.onBackPressed()
        }
        // Run once at setup so the button shows the matching enabled or disabled background before
        // any typing, for example when text was restored.
        isvalid();
        requireView().fabemail.setOnClickListener {
            if(edtEmail.text.toString().trim().isEmpty())
            {
                Constants.showSnackBarToast(rootview, "Please Enter Email")
                return@setOnClickListener
            }else
            {
                if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.text.toString().trim()).matches()) {
                    Constants.showSnackBarToast(rootview, resources.getString(R.string.the_email_must_be_a_valid_email_address))
                    return@setOnClickListener
                }
            }
            isEmailExist()
        }


        requireView().edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts untrimmed characters, so a lone space shows the check icon while isvalid
                // still treats the field as empty and greys the button.
                if(s.length>0){
                    requireView().edtEmail.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.correct_svg_icon, 0
                    )
                }else{
                    requireView().edtEmail.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        0, 0
                    )
                }
                isvalid()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * Changes only the button background; it does not block clicks, which the click handler checks
     * on its own.
     */
    private fun isvalid():Boolean{
        if(edtEmail.text.toString().trim().isEmpty())
        {
            requireView().fabemail.setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        }else
        {
            requireView().fabemail.setBackgroundResource(R.drawable.gradient_circle_shape)
            return true
        }
    }

    //------------------------------------------------------------------------------
    // Api Calling
    //------

    /**
     *  This is Method is to check wheater email is exist or not
     */
    private fun isEmailExist() {
        // Hiding the button while the request is in flight keeps it from being pressed again.
        showLoading();
        val request = VolleyRequest(context,
            VolleyRequest.Method.POST,
            Constants.ISEMAILEXISTS,
            getisEmailExistParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    hideLoading()
                    // The fragment's view may be gone by the time the reply arrives; returning
                    // here stops edtEmail and the activity from being touched.
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        MyLog.e(TAG, "isEmailExist : " + responce.message)
                        // The draft lives on the host activity and carries the collected fields
                        // across signup steps; the cast requires the host to be SignupActivity.
                        val draft: Draft = (activity as SignupActivity).draft
                        draft.email = edtEmail.text.toString().trim()
                        // Starts the second request, which shows the loading view again.
                        sendOTP()
                    } else {
                        Constants.showSnackBarToast(
                            rootview, responce.message
                        )
                    }

                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    hideLoading()
                    // Only a lost connection gets its own message; auth failures and all other
                    // types share the generic one. Exceptions are swallowed, for example when
                    // resources is read after the fragment has been detached.
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == ErrorType.AuthFailureError) {  //Authentication failures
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
                    } catch (ex: Exception) {

                    }
                }
            })
        request.call()
    }

    /**
     * Builds a body with the single key "email" holding the trimmed text, the same body that
     * getsendOTPParam builds.
     */
    private fun getisEmailExistParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        param.put("email", edtEmail.text.toString().trim())
        return param
    }

    /**
     * This is send otp api call
     */
    private fun sendOTP() {
        showLoading();
        val request = VolleyRequest(context,
            VolleyRequest.Method.POST,
            Constants.GENERATEOTP,
            getsendOTPParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Unlike the first request, hideLoading runs only after the reply is handled,
                    // so the loading view stays up while OTPFragment is being added.
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        MyLog.e(TAG, "sendOTP : " + responce.message)
                        // Writes the email into the draft again, so it matches the text at the
                        // moment the OTP was sent, then hands control to the OTP step.
                        val draft: Draft = (activity as SignupActivity).draft
                        draft.email = edtEmail.text.toString().trim()
                        (activity as SignupActivity).addFragmentToActivity(OTPFragment.newInstance())
                    } else {
                        Constants.showSnackBarToast(
                            rootview, responce.message
                        )
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    // The same error handling as the email check applies, so a failed OTP request
                    // leaves the user on this screen to try again.
                    hideLoading()
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == ErrorType.AuthFailureError) {  //Authentication failures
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
                    } catch (ex: Exception) {

                    }
                }
            })
        request.call()
    }

    private fun getsendOTPParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        param.put("email", edtEmail.text.toString().trim())
        return param
    }


    //------------------------------------------------------------------------------
    // Dilouge Management
    //------

    fun hideLoading() {
        // Callbacks can arrive after the view is destroyed, so a missing view makes this return
        // quietly instead of throwing.
        val v = view ?: return
        v.fabemail.visibility = View.VISIBLE
        v.avLoadingView.visibility = View.INVISIBLE
    }


    /**
     * Uses requireView, so it must only run while the view exists; both calls start from the click
     * path, when it does.
     */
    fun showLoading() {
        requireView().fabemail.visibility = View.INVISIBLE
        requireView().avLoadingView.visibility = View.VISIBLE
    }
}
