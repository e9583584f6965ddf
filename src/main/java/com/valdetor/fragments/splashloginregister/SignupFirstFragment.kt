/*
 * Collects the first sign-up step (first and last name, gender and an optional date of birth) and
 * offers Google sign-in as an alternative route. Live checks through isValid only recolour the
 * next button. On next, the values are copied into the hosting SplashScreenActivity's draft and
 * SignupSecondFragment is added. The Google route runs from the sign-in button through
 * onActivityResult and handleSignInResult to a POST in loginGoogleUser; on success the returned
 * profile is stored in Pref and HomeActivityNew opens. checkGooglePlayService must build
 * mApiClient at the start of onViewCreated, before any sign-in click reads it.
 */
package com.valdetor.fragments.splashloginregister

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SplashScreenActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularEditText
import com.valdetor.model.login.Login
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.utils.removeSecondSpace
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
import com.wang.avi.AVLoadingIndicatorView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

class SignupFirstFragment : Fragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private val TAG: String = javaClass.simpleName
    /**
     * Captured once when the fragment is constructed, so mYear, mMonth and mDay start at today's
     * date and the date picker opens there until a date is chosen.
     */
    var c = Calendar.getInstance()
    var mYear: Int = c.get(Calendar.YEAR)
    /**
     * Starts as Calendar's 0-based month; after a date is picked it holds the 1-based value from
     * the picker callback, so March is stored as 3.
     */
    var mMonth: Int = c.get(Calendar.MONTH)
    var mDay: Int = c.get(Calendar.DAY_OF_MONTH)
    lateinit var rootview: View
    /**
     * Stays empty until one of the gender fields is tapped, and is copied into the draft as is.
     */
    var mGender : String = ""
    /**
     * Set from a successful sign-in result and read to build the Google login request.
     */
    var acct: GoogleSignInAccount? = null
    lateinit var mApiClient: GoogleApiClient
    /**
     * Matched in onActivityResult to pick out the Google sign-in result from other activity
     * results.
     */
    private val RC_SIGN_IN = 100

    companion object {
        private val POS = "pos"

        fun newInstance(pos: Int): SignupFirstFragment {
            val fragment = SignupFirstFragment()
            fragment.arguments = bundleOf(
                POS to pos
            )
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_signup_first, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the sign-in click listener below, because that listener reads the
        // lateinit mApiClient built here.
        checkGooglePlayService()
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<BoldTextView>(R.id.googleSigninTxt).setOnClickListener {

            // The chosen account comes back through onActivityResult under RC_SIGN_IN.
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mApiClient)
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener {

            // Only the first and last name are required; gender and birth date may be left unset.
            if (isValid()) {
                // The cast requires the host to be SplashScreenActivity, whose draft object
                // accumulates the fields across the sign-up steps.
                val splashScreenActivity: SplashScreenActivity = activity as SplashScreenActivity
                splashScreenActivity.draft.fname = requireView().findViewById<RegularEditText>(R.id.edfname).text.toString().trim()
                splashScreenActivity.draft.lname = requireView().findViewById<RegularEditText>(R.id.edlname).text.toString().trim()
                splashScreenActivity.draft.gender = mGender
                val cal = Calendar.getInstance()
                // The date of birth is only stored once it differs from today's date in any field
                if (mMonth != cal.get(Calendar.MONTH) || mYear != cal.get(Calendar.YEAR) || mDay != cal.get(
                        Calendar.DAY_OF_MONTH
                    )
                ) {
                    // Pads each part to two digits, so mMonth 3 and mDay 5 become 03 and 05 and
                    // the stored dob ends in -03-05.
                    val format = DecimalFormat("00")
                    val mMonth = format.format(this@SignupFirstFragment.mMonth.toDouble())
                    val mDay = format.format(this@SignupFirstFragment.mDay.toDouble())
                    splashScreenActivity.draft.dob = mYear.toString() + "-" + mMonth + "-" + mDay
                }
                hideKeyboard(context!!, requireView().findViewById<MediumTextView>(R.id.tvnext))
                val fragment = SignupSecondFragment.newInstance(0)
                splashScreenActivity.addFragmentToActivity(fragment)
            }


        }


        requireView().findViewById<RegularEditText>(R.id.eddob)
            .setOnClickListener {
                // Today minus 18 years becomes the picker's maximum, so no date that would make
                // the user younger than 18 can be chosen.
                val cal = GregorianCalendar()
                cal.add(Calendar.YEAR, -18)

                val dpd = DatePickerDialog(context!!, { view, year, monthOfYear, dayOfMonth ->
                    // Display Selected date in textbox

                    val format = DecimalFormat("00")
                    // monthOfYear is 0-based and is shifted by one, so monthOfYear 2 and
                    // dayOfMonth 5 give 03 and 05, and mMonth and mDay become 3 and 5 after toInt.
                    val monthText = format.format((monthOfYear + 1).toDouble())
                    val dayText = format.format(dayOfMonth.toDouble())
                    mYear = year
                    mMonth = monthText.toInt()
                    mDay = dayText.toInt()
                    // Uses the picker's own 0-based month, so monthOfYear 2 yields the third
                    // month's short name.
                    var month = getMonth(monthOfYear)

                    // Shows the day, short month and year, such as 05 - Mar - year in an English
                    // locale; the next button reads mYear, mMonth and mDay rather than this text.
                    requireView().findViewById<RegularEditText>(R.id.eddob)
                        .setText("$dayText" + " - " + "$month" + " - " + "$year")
                }, mYear, mMonth, mDay)


                dpd.datePicker.maxDate = cal.timeInMillis

                dpd.show()
            }

        requireView().findViewById<RegularEditText>(R.id.edfname)
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }


                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // Detaches this watcher before rewriting the text, since setText would
                    // otherwise call onTextChanged again and recurse.
                    requireView().findViewById<RegularEditText>(R.id.edfname).removeTextChangedListener(this)
                    requireView().findViewById<RegularEditText>(R.id.edfname).setText(s
                        .toString().removeSecondSpace())
                    // setText resets the cursor, so the cursor is put back at the end of the text.
                    requireView().findViewById<RegularEditText>(R.id.edfname)
                        .setSelection(requireView()
                            .findViewById<RegularEditText>(R.id.edfname).text.length)
                    requireView().findViewById<RegularEditText>(R.id.edfname)
                        .addTextChangedListener(this)

                    // Runs again on every keystroke so the next button colour follows the name
                    // fields.
                    isValid()
                }
            })

        requireView().findViewById<RegularEditText>(R.id.edlname)
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }


                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


                    // Follows the same detach, rewrite and reattach order as the first-name
                    // watcher, here for the last name.
                    requireView().findViewById<RegularEditText>(R.id.edlname).removeTextChangedListener(this)
                    requireView().findViewById<RegularEditText>(R.id.edlname).setText(s
                        .toString().removeSecondSpace())
                    requireView().findViewById<RegularEditText>(R.id.edlname)
                        .setSelection(requireView()
                            .findViewById<RegularEditText>(R.id.edlname).text.length)
                    requireView().findViewById<RegularEditText>(R.id.edlname)
                        .addTextChangedListener(this)

                    isValid()
                }
            })

        requireView().findViewById<RegularEditText>(R.id.eddob)
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }


                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // The date field does not change the result of isValid; this call only
                    // refreshes the button colour.
                    isValid()
                }
            })

        // A tap stores the gender, highlights the tapped field and returns the other one to its
        // grey style.
        requireView().findViewById<RegularEditText>(R.id.tvmale).setOnClickListener {
            mGender = "male"
            isValid()
            changeBackground(requireView().findViewById<RegularEditText>(R.id.tvmale), requireView().findViewById<RegularEditText>(R.id.tvfemale))
        }
        requireView().findViewById<RegularEditText>(R.id.tvfemale).setOnClickListener {
            mGender = "female"
            isValid()
            changeBackground(requireView().findViewById<RegularEditText>(R.id.tvfemale), requireView().findViewById<RegularEditText>(R.id.tvmale))
        }
        isValid()
    }

    private fun checkGooglePlayService() {
        // Requests the email scope so the signed-in account's email is available to
        // handleSignInResult.
        val gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mApiClient = GoogleApiClient.Builder(activity!!)
            .addApi(LocationServices.API)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
        // The connection is started without waiting for its outcome; signOut checks isConnected
        // before it uses the client.
        mApiClient.connect();
        Log.e(TAG, "***** ***** ***** checkGooglePlayService")
    }

    /**
     * Setting a background drawable can replace a view's padding, so each field's padding is read
     * first and reapplied after setBackgroundResource.
     */
    private fun changeBackground(main: RegularEditText, other: RegularEditText) {
        // The names do not match the sides they read: pL holds bottom, pT left and pB top.
        // setPadding(pT, pB, pR, pL) passes them back as left, top, right and bottom, so the
        // original padding is kept.
        var pL = main.getPaddingBottom()
        var pT = main.getPaddingLeft()
        var pR = main.getPaddingRight()
        var pB = main.getPaddingTop()
        main.setBackgroundResource(R.drawable.selected_edittext)
        main.setPadding(pT,pB,pR,pL)
        pL = main.getPaddingBottom()
        pT = main.getPaddingLeft()
        pR = main.getPaddingRight()
        pB = main.getPaddingTop()
        other.setBackgroundResource(R.drawable.gray_bordered_edittext)
        other.setPadding(pT,pB,pR,pL)
        // Context.getColor needs API 23; ContextCompat gives the same colours on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            main.setTextColor(context!!.getColor(R.color.white))
            other.setTextColor(context!!.getColor(R.color.graylow))
        } else {
            main.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            other.setTextColor(ContextCompat.getColor(context!!, R.color.graylow))
        }
    }

    /**
     * Returns the short name of a 0-based month in the default locale by setting that month on the
     * current calendar and formatting it with MMM.
     */
    internal fun getMonth(monthnum: Int): String {
        val cal = Calendar.getInstance()
        val month_date = SimpleDateFormat("MMM")
        cal[Calendar.MONTH] = monthnum
        return month_date.format(cal.time)
    }

    /**
     * Returns true only when both trimmed name fields are non-empty, and on every call also
     * colours the next button orange or gray to match.
     */
    private fun isValid(): Boolean {
        if(requireView().findViewById<RegularEditText>(R.id.edfname).text.trim().isNotEmpty() && requireView().findViewById<RegularEditText>(R.id.edlname).text.trim().isNotEmpty()){
                requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.orange))
                return true
        }
        requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.gray))
        return false
    }

    /**
     * Both parameters are ignored; the keyboard is hidden using the window token of the fragment's
     * own root view.
     */
    private fun hideKeyboard(context: Context, editText: View) {
        MyLog.e(TAG, "hideKeyboard")
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        MyLog.e(TAG, "onActivityResult...$requestCode")
        // Any other request code is handled only by the superclass call above.
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // The spinner takes the Google button's place until a failed result or the server
            // response hides it again.
            showGoogleLoading()
            handleSignInResult(result)
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult?) {
        if (result != null && result.isSuccess) {

            acct = result.signInAccount
            Log.e(TAG, "Get Gmail ${acct?.email}")
            Log.e(TAG, "handleSignInResult: ${acct?.displayName}, Email :: ${acct?.email}, Id: ${acct?.id}, " +
                    "Photo URL: ${acct?.photoUrl}, DisplayName: ${acct?.displayName}, GivenName: ${acct?.givenName}, " +
                    "GrantedScopes: ${acct?.grantedScopes}")
            // A missing photo URL is sent as an empty string rather than null.
            loginGoogleUser(acct?.displayName, acct?.email, if(acct?.photoUrl!=null) acct?.photoUrl.toString() else "", acct?.id)
            // The Google session is signed out as soon as the request is sent; the server call
            // goes on with the values it has already captured.
            signOut()
        } else {
            hideGoogleLoading()
        }
    }

    private fun signOut() {
        if (mApiClient.isConnected) {
            Auth.GoogleSignInApi.signOut(mApiClient).setResultCallback { status ->
                MyLog.e(TAG, "signOut")
            }
        }
    }

    private fun loginGoogleUser(displayName: String?, email: String?, photoUrl: String?, id: String?) {
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.GOOGLE_LOGIN, getGoogleLoginParam(displayName,email,photoUrl,id), 0, false,
            true, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // A response that arrives after the fragment has detached is dropped, because
                    // every step below needs context.
                    if (context == null) return
                    val user = Gson().fromJson(volleyResponse.output, Login::class.java)
                    // On a false status nothing is stored and the user stays on this screen; only
                    // the spinner is hidden.
                    if (user.status) {
                        Pref.setValue(context!!, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.IS_GOOGLE_USER, "1", Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.TOKEN, user.token, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.ID, user.data.id.toString(), Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.FIRST_NAME, user.data.firstName, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.LAST_NAME, user.data.lastName, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.BIRTH_DATE, user.data.dob, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.GENDER, user.data.gender, Constants.PREF_FILE)
                        if(user.data.phone != null) Pref.setValue(context!!, Constants.NUMBER, user.data.phone, Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.EMAIL, user.data.email, Constants.PREF_FILE)
                        // An empty password is stored for this login type, with IS_GOOGLE_USER set
                        // to 1 above.
                        Pref.setValue(context!!, Constants.PASSWORD, "", Constants.PREF_FILE)
                        Pref.setValue(context!!, Constants.IMAGE, user.data.image, Constants.PREF_FILE)
                        // Stores the id passed in from the Google account, not a value from the
                        // server response.
                        Pref.setValue(context!!, Constants.GOOGLE_ID, id.toString(), Constants.PREF_FILE)
                        // Opens the home screen and finishes the host activity, so pressing back
                        // does not return to sign-up.
                        startActivity(Intent(activity, HomeActivityNew::class.java))
                        activity!!.finish()
                    }
                    hideGoogleLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    // The view may be gone when the error arrives, so the spinner is reset only
                    // while the view exists.
                    if (view != null) hideGoogleLoading()
                    // Any exception thrown while showing the message, such as resources being
                    // unavailable after detach, is discarded.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError)
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } catch (e: Exception) {
                    }

                }
            })
            .call()
    }

    /**
     * Builds the form fields for the Google login POST. Each nullable argument goes through
     * toString, so a null becomes the text null before trimming.
     */
    private fun getGoogleLoginParam(displayName: String?, email: String?, photoUrl: String?, google_id: String?): Map<String, String> {

        var params = HashMap<String, String>()
        // The stored FCM token defaults to empty when none has been saved.
        var firebase_id = Pref.getValue(context!!, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d(TAG, "Firebase_id : $firebase_id")

        // ANDROID_ID identifies the device to the server, together with DEVICE_TYPE.
        val deviceId = Settings.Secure.getString(context!!.getContentResolver(), Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : $deviceId")

        params["name"] = displayName.toString().trim()
        params["email"] = email.toString().trim()
        params["image"] = photoUrl.toString().trim()
        params["google_id"] = google_id.toString().trim()
        params["device_type"] = Constants.DEVICE_TYPE
        params["device_id"] = deviceId
        params["firebase_android_id"] = firebase_id
        params["current_android_version"] = "1.9"
        return params
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift while the
     * spinner is shown.
     */
    fun showGoogleLoading() {
        requireView().findViewById<BoldTextView>(R.id.googleSigninTxt).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.VISIBLE
    }

    fun hideGoogleLoading() {
        requireView().findViewById<BoldTextView>(R.id.googleSigninTxt).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
    }

    /**
     * The connection callbacks do nothing; sign-in and sign-out use mApiClient directly.
     */
    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }
}
