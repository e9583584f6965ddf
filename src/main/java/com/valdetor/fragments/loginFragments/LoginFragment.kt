/*
 * Handles email-and-password sign-in on a screen hosted by MainActivity. Tapping the login text
 * runs loginUser, which checks the two fields, builds the POST body with getLoginParam and sends
 * it through VolleyRequest, while showLoading swaps the button for a spinner. A successful
 * response is parsed with Gson, and its user fields are written to the preference file before
 * HomeActivityNew starts and the host activity finishes. A rejected login or a network error shows
 * a snackbar instead, and hideLoading restores the button. The rootview set in onCreateView
 * anchors every snackbar.
 */
package com.valdetor.fragments.loginFragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.MainActivity
import com.valdetor.R
import com.valdetor.model.login.Login
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : Fragment() {
    // Log tag taken from the runtime class name and used by the MyLog calls below.
    private val TAG = javaClass.simpleName

    // Assigned only in onCreateView, so touching it before the view exists throws
    // UninitializedPropertyAccessException.
    lateinit var rootview: View

    companion object {
        private val POS: String = "pos"
        /**
         * Stores pos in the argument bundle under the key "pos", so the value survives the system
         * recreating the fragment.
         */
        fun newInstance(pos: Int): LoginFragment {
            val loginFragment = LoginFragment()
            val args = Bundle()
            args.putInt(POS, pos)
            loginFragment.arguments = args
            return loginFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_login, container, false)
        return rootview

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back image forwards to the host activity's back handling, and the ?. call does
        // nothing when no activity is attached.
        imageView2.setOnClickListener {
            activity?.onBackPressed()
        }
        loginTxt.setOnClickListener {
            loginUser()
        }
        tvforgotpassword.setOnClickListener {

            // The cast assumes the host is MainActivity and throws ClassCastException under any
            // other host.
            val fragment: Fragment = ForgotPasswordFragment.newInstance(1)
            (activity as MainActivity).addFragmentToActivity(fragment)

        }
    }

    private fun loginUser() {

        // Both fields are trimmed, so input made only of spaces counts as empty.
        val uemail: String = edusername.text.toString().trim()
        val password: String =
            edpassword.text.toString().trim()
        if (uemail.isNotEmpty() && password.isNotEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(uemail).matches()) {
                Constants.showSnackBarToast(
                    rootview,
                    getString(R.string.the_email_must_be_a_valid_email_address)
                )
                return
            } else {


                // The spinner replaces the login text before the request starts, and an invisible
                // view takes no taps, so the button cannot be pressed again until hideLoading runs
                // in either callback.
                showLoading()
                VolleyRequest(
                    context, VolleyRequest.Method.POST,
                    Constants.LOGIN, getLoginParam(), 0, false,
                    true,
                    object : VolleyInterface {
                        override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                            // The whole response body is mapped onto Login, and its status flag
                            // decides between storing the session and showing the failure sheet.
                            val login: Login = Gson().fromJson<Login>(
                                volleyResponse.output,
                                Login::class.java
                            )
                            if (login.status) {

                                // Every write below uses context!!, so this callback throws if it
                                // arrives after the fragment has been detached.
                                Pref.setValue(context!!, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                                Pref.setValue(context!!, Constants.IS_GOOGLE_USER, "0", Constants.PREF_FILE)
                                val token: String = login.token
                                Pref.setValue(context!!, Constants.TOKEN, token, Constants.PREF_FILE)
                                // The id passes through toInt before it is turned into text, so
                                // only its integer form is stored.
                                Pref.setValue(
                                    context!!,
                                    Constants.ID,
                                    login.data.id.toInt().toString(),
                                    Constants.PREF_FILE
                                )
                                Pref.setValue(
                                    context!!,
                                    Constants.FIRST_NAME,
                                    login.data.firstName,
                                    Constants.PREF_FILE
                                )
                                Pref.setValue(
                                    context!!,
                                    Constants.LAST_NAME,
                                    login.data.lastName,
                                    Constants.PREF_FILE
                                )


                                Pref.setValue(
                                    context!!,
                                    Constants.BIRTH_DATE,
                                    login.data.dob,
                                    Constants.PREF_FILE
                                )

                                Pref.setValue(
                                    context!!,
                                    Constants.GENDER,
                                    login.data.gender,
                                    Constants.PREF_FILE
                                )

                                // The phone is written only when present; otherwise any NUMBER
                                // value already in the file stays as it was.
                                if (login.data.phone != null)
                                    Pref.setValue(
                                        context!!,
                                        Constants.NUMBER,
                                        login.data.phone,
                                        Constants.PREF_FILE
                                    )
                                Pref.setValue(
                                    context!!,
                                    Constants.EMAIL,
                                    login.data.email,
                                    Constants.PREF_FILE
                                )
                                // The password is read again from the field, trimmed the same way
                                // as in the request, and does not come from the response.
                                Pref.setValue(
                                    context!!,
                                    Constants.PASSWORD,
                                    edpassword.text.toString().trim(),
                                    Constants.PREF_FILE
                                )

                                Pref.setValue(
                                    context!!,
                                    Constants.IMAGE,
                                    login.data.image,
                                    Constants.PREF_FILE
                                )

                                MyLog.d(
                                    TAG, "emil : " + login.data.email
                                )


                                // The home activity starts and the current one finishes, so back
                                // navigation does not return to this login screen.
                                startActivity(
                                    Intent(
                                        activity,
                                        HomeActivityNew::class.java
                                    )
                                )
                                activity!!.finish()


                            } else {
                                // When the status is false, the server's message is shown and the
                                // invalid-login sheet opens on the activity's fragment manager.
                                Constants.showSnackBarToast(rootview, login.message)
                                val bottomSheet = LoginInvalidValidationBottomSheetDialogFragment()
                                bottomSheet.show(activity!!.supportFragmentManager, bottomSheet.tag)
                            }
                            // Runs after both branches and restores the login text after either
                            // success or failure.
                            hideLoading()

                        }

                        override fun getVolleyRequestError(
                            error: VolleyError, tag: Int,
                            type: VolleyRequest.ErrorType,
                            message: String
                        ) {
                            // The error path restores the button first and then picks a message by
                            // error type.
                            hideLoading()
                            // Reading resources needs an attached fragment and throws otherwise,
                            // and the catch discards that exception so a late error leaves the
                            // screen as it is.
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
                                } else{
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
        } else {
            // Reached when either field is empty: both the email validation sheet and the snackbar
            // are shown.
            val bottomSheet = EmailValidationBottomSheetDialogFragment()
            bottomSheet.show(activity!!.supportFragmentManager, bottomSheet.tag)
            Constants.showSnackBarToast(rootview, getString(R.string.please_fill_all_the_field))
        }
    }


    // Builds the form fields for the login POST: the trimmed credentials, the device type
    // constant, the ANDROID_ID, the stored FCM token and a fixed version string.
    private fun getLoginParam(): HashMap<String, String> {
        // The FCM token comes from the preference file, and when none was stored, the default
        // passed to getValue is what gets sent.
        val hashMap = HashMap<String, String>()
        /* ***************** FCM token ************************* */
        val fcmToken: String = Pref.getValue(context!!, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : $fcmToken")

        // ANDROID_ID is read from the system secure settings and sent as device_id.
        val deviceId = Settings.Secure.getString(
            context!!.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        MyLog.d(TAG, "device_id : $deviceId")

        // Get Email
        hashMap["email"] = edusername.text.toString().trim()
        // Get Password
        hashMap["password"] = edpassword.text.toString().trim()
        /*********************** Other Details  ********************************************/
        hashMap["device_type"] = Constants.DEVICE_TYPE
        hashMap["device_id"] = deviceId  /*Set Device ID*/

        hashMap["firebase_android_id"] = fcmToken
        // A fixed literal, not read from the package info.
        hashMap["current_android_version"] = "1.9"
        return hashMap
    }


    // INVISIBLE rather than GONE keeps the login text's space in the layout, so the spinner
    // appears without the surrounding views moving.
    fun showLoading() {
        loginTxt.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    // Reverses showLoading and is called from both Volley callbacks.
    fun hideLoading() {
        loginTxt.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }



}
