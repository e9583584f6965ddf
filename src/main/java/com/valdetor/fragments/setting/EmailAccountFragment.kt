/*
 * Collects an email address and keeps the next button enabled only while the address looks valid.
 * A tap then runs a two-step server exchange. isEmailExist posts the trimmed address to the
 * existence endpoint, and a true status chains into sendOTP. sendOTP posts the same address to the
 * OTP endpoint and, on success, replaces the container with OTPEmailFragment. Both requests use
 * showLoading and hideLoading to swap the button for a spinner, and a false status or an error
 * ends in a snackbar.
 */
package com.valdetor.fragments.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_email_account.*

class EmailAccountFragment : Fragment() {


    private val TAG = javaClass.simpleName
    // Filled from the arguments in onViewCreated. Later steps read the text field, not this value.
    var mEmail = ""
    // Kept so the network callbacks can anchor snackbars to it.
    lateinit var rootview: View


    companion object {

        /**
         * The "email" key here is the one onViewCreated reads back.
         */
        fun newInstance(email: String): EmailAccountFragment {
            val fragment = EmailAccountFragment()
            val bundle = Bundle()
            bundle.putString("email", email)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootview = inflater.inflate(R.layout.fragment_email_account, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, the field gets the text "null", because toString is called
        // on a nullable String.
        mEmail = arguments!!.getString("email").toString()
        edemail.setText(mEmail)
        // Runs once before any typing so that a prefilled address enables the button straight
        // away.
        isValid()

        imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity!!.onBackPressed()
            }
        })

        tvnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                isEmailExist()
            }
        })

        // Revalidates on every keystroke. The other two callbacks are left empty.
        edemail.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isValid()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

        })


    }


    private fun isValid(): Boolean {
        if (tvnext.text.trim().length > 0 && Patterns.EMAIL_ADDRESS.matcher(edemail.text.toString().trim()).matches()) {
            tvnext.isEnabled = true
            tvnext.setTextColor(ContextCompat.getColor(context!!, R.color.orange))
            return true
        }

        tvnext.isEnabled = false
        tvnext.setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
        return false
    }

    private fun isEmailExist() {

        // Type 1 hides only the next button behind the small spinner, and an invisible view takes
        // no taps, so a second request can't be started from it.
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ISEMAILEXISTS,
            getisEmailExistParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                // Returns early once the fragment's view is gone, so no widget is touched after
                // the view is destroyed.
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    hideLoading()
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // Only a true status moves on to the OTP request. Otherwise the server's
                    // message is shown and the user stays on this screen.
                    if (responce.status) {
                        MyLog.e(TAG, "isEmailExist : ${responce.message}")
                        sendOTP()
                    } else {
                        Constants.showSnackBarToast(rootview, responce.message)
                    }

                }

                // Every error type ends in a snackbar, and only NoConnectionError gets its own
                // text. A reply that arrives after the view is gone is dropped.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return
                    hideLoading()
                    // Any exception while fetching the string or showing the snackbar is
                    // swallowed.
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


    // Builds a single-entry map from "email" to the trimmed field text, the same map
    // getsendOTPParam builds.
    private fun getisEmailExistParam(): Map<String, String> {
        val param = hashMapOf<String, String>()
        param["email"] = edemail.text.toString().trim()
        return param
    }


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
                    if (view == null) return

                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        MyLog.e(TAG, "sendOTP : ${responce.message}")
                        // The address is read again from the field rather than from mEmail, so
                        // edits made since opening carry over. The replace is not added to the
                        // back stack.
                        val fragment = OTPEmailFragment.newInstance(edemail.text.toString().trim())
                        val manager = activity!!.supportFragmentManager
                        val ft = manager.beginTransaction()
                        ft.replace(R.id.container, fragment)
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        ft.commit()

                    } else {
                        Constants.showSnackBarToast(rootview, responce.message)
                    }
                    // Unlike isEmailExist, this callback clears the spinner only after handling
                    // the response, which includes committing the transaction.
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


    private fun getsendOTPParam(): Map<String, String> {
        val param = hashMapOf<String, String>()
        param["email"] = edemail.text.toString().trim()
        return param
    }


    // Type 0 hides the whole group behind the main spinner. Any other value hides only the next
    // button. Both calls in this file pass 1.
    fun showLoading(type: Int) {
        if (type == 0) {
            group.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {
            tvnext.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        }
    }

    // Resets both loading states, whichever showLoading type was used.
    fun hideLoading() {
        group.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
        tvnext.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE
    }

}
