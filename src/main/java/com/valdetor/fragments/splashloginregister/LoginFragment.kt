/*
 * Shows the login screen and signs a user in either with the email and password fields or with a
 * Google account, posting to the backend through VolleyRequest. onViewCreated builds and connects
 * the GoogleApiClient first, then wires the buttons and keeps the login button disabled until both
 * fields hold non-blank text. For either path, a successful reply is parsed with Gson into Login,
 * its user fields are written to Pref, and HomeActivityNew replaces the current activity. A false
 * status shows the invalid-login sheet instead. The Google path runs from the sign-in intent
 * through onActivityResult and handleSignInResult to loginGoogleUser, with its own button and
 * spinner pair.
 */
package com.valdetor.fragments.splashloginregister

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SplashScreenActivity
import com.valdetor.fragments.loginFragments.EmailValidationBottomSheetDialogFragment
import com.valdetor.fragments.loginFragments.ForgotPasswordFragment
import com.valdetor.fragments.loginFragments.LoginInvalidValidationBottomSheetDialogFragment
import com.valdetor.model.login.Login
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_login_new.*

class LoginFragment : Fragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    // Log tag taken from the runtime class's simple name.
    private val TAG: String = javaClass.simpleName
    // Assigned in onCreateView; snackbars in loginUser and in both error callbacks anchor to it,
    // and reading it before onCreateView throws because it is lateinit.
    lateinit var rootview: View
    // Assigned only in checkGooglePlayService; the Google button, signOut and onDestroyView all
    // use it, so it must be built before any of them runs.
    lateinit var mApiClient: GoogleApiClient
    // Request code passed to startActivityForResult and matched in onActivityResult to pick out
    // the Google sign-in reply.
    private val RC_SIGN_IN = 100
    // Holds the account from the last successful Google sign-in; only handleSignInResult sets it.
    var acct: GoogleSignInAccount? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_login_new,container, false);
        return rootview;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the click listeners are set, so mApiClient is initialised by the time the
        // Google button can be tapped.
        checkGooglePlayService()

        imgclose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Close defers to the activity's back handling, so the host decides whether this
                // pops the fragment or finishes.
                activity?.onBackPressed()
            }

        })

        tvforgotpassword.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The host must be SplashScreenActivity, because the cast on the next line throws
                // ClassCastException under any other activity.
                val forgotPassword = ForgotPasswordFragment.newInstance(1)
                (activity as SplashScreenActivity).addFragmentToActivity(forgotPassword)
            }
        })

        loginTxt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                loginUser()
            }

        })

        googleSigninTxt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The intent carries the sign-in options registered on mApiClient, which include
                // email; the outcome returns to onActivityResult under RC_SIGN_IN.
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mApiClient)
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
        })

        edusername.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Both watchers rerun isValid on every keystroke, so the button's enabled state
            // follows the current text of both fields.
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                isValid()
            }
            override fun afterTextChanged(editable: Editable) {}
        })
        edpassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                isValid()
            }
            override fun afterTextChanged(editable: Editable) { }
        })
        // Sets the initial state before any typing, e.g. disabled when both fields start empty.
        isValid()
    }

    companion object {

        /**
         * Argument key under which newInstance stores its pos value.
         */
        private const val POS = "pos"

        fun newInstance(pos: Int) =
            LoginFragment().apply {
                // Values in the arguments bundle are kept by the fragment manager when the
                // fragment is recreated.
                arguments = bundleOf(POS to pos)
            }
    }

    private fun checkGooglePlayService() {
        val gso: GoogleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN
        // Starts from DEFAULT_SIGN_IN and adds the email request, so the returned account carries
        // an email.
        val gso2 = GoogleSignInOptions.Builder(gso)
            .requestEmail()
            .build()
        // activity!! requires the fragment to be attached; this fragment is registered as both
        // connection listeners, and the location API is added next to sign-in.
        mApiClient = GoogleApiClient.Builder(activity!!)
            .addApi(LocationServices.API)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso2)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        // connect is asynchronous, and its outcome goes to onConnected or onConnectionFailed,
        // which take no action, so signOut checks isConnected itself.
        mApiClient.connect()
        Log.e(TAG, "***** ***** ***** checkGooglePlayService")

    }

    override fun onConnected(p0: Bundle?) {

    }

    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the connect made in onViewCreated, so each created view opens one client and
        // its destruction closes it.
        mApiClient.disconnect()
    }

    // The login button is enabled only when both fields are filled in
    private fun isValid(){
        // Trimming makes whitespace-only input count as empty, e.g. a password of three spaces
        // leaves the button disabled.
        var f = false
        if(!TextUtils.isEmpty(edpassword.text.toString().trim()) &&
            !TextUtils.isEmpty(edusername.text.toString().trim())){
            f = true
        }
        loginTxt.isEnabled = f
    }

    private fun loginUser() {
        // Both values are trimmed, matching what isValid checks and what getLoginParam sends.
        val email: String = edusername.text.toString().trim()
        val password: String = edpassword.text.toString().trim()

        if (email.isNotEmpty() && password.isNotEmpty()) {

            // Requires a full match of the platform email pattern; e.g. "user@" fails, shows the
            // snackbar and sends nothing.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Constants.showSnackBarToast(rootview, getString(R.string.the_email_must_be_a_valid_email_address))
                return
            }

            // Hides the login button so a second tap cannot start another request; both callbacks
            // bring it back through hideLoading.
            showLoading()
            // POSTs the map from getLoginParam to Constants.LOGIN, and the reply or failure
            // arrives in the anonymous VolleyInterface below.
            VolleyRequest(
                context,
                VolleyRequest.Method.POST,
                Constants.LOGIN,
                getLoginParam(),
                0,
                false,
                true,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // Returns early if the fragment was detached before the reply arrived, so
                        // the context!! calls below are reached only while attached.
                        if (context == null) return
                        // The status field of the parsed Login decides between storing the session
                        // and showing the invalid-login sheet.
                        val login: Login =
                            Gson().fromJson(volleyResponse.output, Login::class.java)
                        if (login.status) {
                            Pref.setValue(context!!, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.IS_GOOGLE_USER, "0", Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.TOKEN, login.token, Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.ID, login.data.id.toInt().toString(), Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.FIRST_NAME, login.data.firstName, Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.LAST_NAME, login.data.lastName, Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.BIRTH_DATE, login.data.dob, Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.GENDER, login.data.gender, Constants.PREF_FILE)
                            // NUMBER is written only for a non-null phone, so a value stored by an
                            // earlier login stays in Pref when the reply has none.
                            if (login.data.phone != null) {
                                Pref.setValue(context!!, Constants.NUMBER, login.data.phone, Constants.PREF_FILE)
                            }
                            Pref.setValue(context!!, Constants.EMAIL, login.data.email, Constants.PREF_FILE)
                            // The password is taken from the field text at reply time, trimmed the
                            // same way as when it was sent.
                            Pref.setValue(context!!, Constants.PASSWORD, edpassword.text.toString().trim(), Constants.PREF_FILE)
                            Pref.setValue(context!!, Constants.IMAGE, login.data.image, Constants.PREF_FILE)
                            MyLog.d(TAG, "emil : " +login.data.email)
                            // Finishing after starting home removes the login screen, so back from
                            // home does not return here.
                            startActivity(Intent(activity, HomeActivityNew::class.java))
                            activity!!.finish()
                        } else {
                            LoginInvalidValidationBottomSheetDialogFragment().show(
                                activity!!.supportFragmentManager,
                                LoginInvalidValidationBottomSheetDialogFragment().tag)
                        }
                        // Runs after both branches, restoring the button even while the activity
                        // is finishing.
                        hideLoading()
                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        type: VolleyRequest.ErrorType,
                        message:String
                    ) {
                        // Skips the spinner reset once the view is destroyed, since the synthetic
                        // view lookups in hideLoading need a live view.
                        if (view != null) hideLoading()
                        // The try swallows exceptions from resources and the snackbar when the
                        // fragment is no longer attached; only a no-connection error gets its own
                        // message, and all other types share one.
                        try {
                            if (type == VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview,resources.getString(
                                        R.string.please_check_internet))
                            } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
                .call()

        } else {
            // Reached only when a field is blank after trimming; the sheet and the snackbar are
            // both shown.
            EmailValidationBottomSheetDialogFragment().show(
                this.activity!!.supportFragmentManager,
                EmailValidationBottomSheetDialogFragment().tag)

            Constants.showSnackBarToast(rootview,getString(R.string.please_fill_all_the_field))
        }
    }

    // Builds the POST body from the trimmed fields, the FCM token stored in Pref (an absent value
    // falls back to the default passed in) and the device's ANDROID_ID.
    private fun getLoginParam(): Map<String, String> {
        val params: HashMap<String, String> = HashMap()

        /*FCM_Token*/
        val Firebase_id = Pref.getValue(context!!, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : " + Firebase_id)

        /*Device Id*/
        val device_id =
            Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : " + device_id)

        params["email"] = edusername.text.toString().trim()
        params["password"] = edpassword.text.toString().trim()
        params["device_type"] = Constants.DEVICE_TYPE
        params["device_id"] = device_id
        params["firebase_android_id"] = Firebase_id
        // A fixed string is sent as current_android_version on every login.
        params["current_android_version"] = "1.9"
        return params
    }

    // Mirrors loginUser's reply handling but posts to GOOGLE_LOGIN, sets IS_GOOGLE_USER to "1" and
    // drives the Google spinner pair; the account values are not checked here.
    private fun loginGoogleUser(displayName: String?, email: String?,
                                photoUrl: String, google_id: String?) {
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.GOOGLE_LOGIN,
            getGoogleLoginParam(displayName,email,photoUrl,google_id),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (context == null) return
                    val login: Login =
                        Gson().fromJson(volleyResponse.output, Login::class.java)
                    if (login.status) {
                        Pref.setValue(context!!, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.IS_GOOGLE_USER, "1", Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.TOKEN, login.token, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.ID, login.data.id.toInt().toString(), Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.FIRST_NAME, login.data.firstName, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.LAST_NAME, login.data.lastName, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.BIRTH_DATE, login.data.dob, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.GENDER, login.data.gender, Constants.PREF_FILE)
                        if (login.data.phone != null) {
                            Pref.setValue(context!!, Constants.NUMBER, login.data.phone, Constants.PREF_FILE)
                        }
                        Pref.setValue(context!!, Constants.EMAIL, login.data.email, Constants.PREF_FILE)
                        // Writes whatever the password field holds at that moment, which may be
                        // empty on this path.
                        Pref.setValue(context!!, Constants.PASSWORD, edpassword.text.toString().trim(), Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.IMAGE, login.data.image, Constants.PREF_FILE)
                        MyLog.d(TAG, "emil : " +login.data.email)
                        startActivity(Intent(activity, HomeActivityNew::class.java))
                        activity!!.finish()
                    } else {
                        LoginInvalidValidationBottomSheetDialogFragment().show(
                            activity!!.supportFragmentManager,
                            LoginInvalidValidationBottomSheetDialogFragment().tag)
                    }
                    hideGoogleLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message:String
                ) {
                    // Same guard as the email path: the Google spinner is reset only while the
                    // view exists.
                    if (view != null) hideGoogleLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview,resources.getString(
                                R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            .call()
    }

    // toString on a null String? yields "null", so an account with no email sends email="null";
    // photoUrl arrives already as "" when absent.
    private fun getGoogleLoginParam(displayName: String?,
                                    email: String?,
                                    photoUrl: String?,
                                    google_id: String?
    ): Map<String, String> {
        val params: HashMap<String, String> = HashMap()

        /*FCM_Token*/
        val Firebase_id = Pref.getValue(context!!, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d(TAG, "Firebase_id : " + Firebase_id)

        /*Device Id*/
        val device_id =
            Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : " + device_id)

        params["name"] = displayName.toString().trim()
        params["email"] = email.toString().trim()
        params["image"] = photoUrl.toString().trim()
        params["google_id"] = google_id.toString().trim()
        params["device_type"] = Constants.DEVICE_TYPE
        params["device_id"] = device_id
        params["firebase_android_id"] = Firebase_id
        params["current_android_version"] = "1.9"
        return params
    }

    // Swaps the login button for its spinner; INVISIBLE keeps the layout space, so nothing around
    // them shifts.
    fun showLoading() {
        loginTxt.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loginTxt.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

    // Separate pair for the Google button, so the two flows never hide each other's controls.
    fun showGoogleLoading() {
        googleSigninTxt.visibility = View.INVISIBLE
        avLoadingView3.visibility = View.VISIBLE
    }

    fun hideGoogleLoading() {
        googleSigninTxt.visibility = View.VISIBLE
        avLoadingView3.visibility = View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "onActivityResult..." + requestCode)
        if (requestCode == RC_SIGN_IN) {
            // The spinner is shown for every reply with RC_SIGN_IN; on success, loginGoogleUser's
            // callbacks hide it, and otherwise the check below hides it at once.
            showGoogleLoading()
            // data may be null, e.g. when the user backs out of the chooser, and the result is
            // then checked for null before use.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            handleSignInResult(result)
            if (result == null || !result.isSuccess) hideGoogleLoading()
        }
    }

    // Only a non-null successful result continues; anything else returns without a request.
    private fun handleSignInResult(result: GoogleSignInResult?) {
        if (result != null) {
            MyLog.e(TAG, "Get Gmail " + result.isSuccess)
        }
        if (result != null) {
            if (result.isSuccess) {
                acct = result.signInAccount
                MyLog.e(TAG, "Get Gmail " + acct?.email)
                MyLog.e(
                    TAG, "handleSignInResult: " +
                            acct?.displayName + ", Email :: " + acct?.email + ", Id: " + acct?.id
                            + ", Photo URL: " + acct?.photoUrl + ", DisplayName: " + acct?.displayName +
                            ", GivenName: " + acct?.givenName + ", GrantedScopes: "
                            + acct?.grantedScopes
                )
                val display_name: String? = acct?.displayName
                val email: String? = acct?.email
                // The photo Uri becomes its string form, or "" when the account has none.
                val photoUrl: String = if (acct?.photoUrl != null) acct?.photoUrl.toString() else ""
                val google_id: String? = acct?.id

                loginGoogleUser(display_name,email,photoUrl, google_id)
                // Signing out right after queueing the request is possible because the request
                // already holds the captured values, and it clears the account kept by the client.
                signOut()
            }
        }
    }

    private fun signOut() {
        // Signs out only when the client reached the connected state; otherwise nothing happens.
        if (mApiClient?.isConnected!!) {
            Auth.GoogleSignInApi.signOut(mApiClient).setResultCallback {
                MyLog.e(TAG, "signOut")
            }
        }
    }
}
