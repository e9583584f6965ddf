/*
 * Shows an account warning screen whose wording and options depend on the "report" and "reason"
 * extras of the launching intent. onCreate reads those extras, sets up the views, wires the
 * listeners and leaves the continue button disabled until the checkbox is ticked. When the report
 * value is "2", the acknowledgement controls are hidden and a contact text is shown instead, so
 * only logout remains. Logout and continue each post a Volley request and, on success, start a new
 * task (the splash screen or the home screen). While either request runs, showLoading swaps the
 * tapped button for a spinner, and hideLoading swaps them back.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.CommonResponce
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class WarringAccountActivity : AppCompatActivity(), View.OnClickListener {
    private var mConstants: Constants? = null
    private val TAG = WarringAccountActivity::class.java.getSimpleName()
    val mContext = this@WarringAccountActivity

    /**
     * Resolved on first access, which only happens in the logout success callback, so the
     * singleton is not fetched unless a logout succeeds.
     */
    private val mSocket: SingletonSoket by lazy {
        SingletonSoket.getInstance()
    }

    /**
     * Both default to empty, so without extras the reason text is blank and the report is not "2",
     * which keeps the checkbox flow visible.
     */
    private var strReport:String = ""
    private var strReason:String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warring_account)
        // Must run before setViews, because setViews reads strReport and strReason to fill and
        // hide views.
        getIntentData()
        setViews()
        clickListeners()
        // The continue button starts disabled, and only the checkbox listener can enable it.
        disableClickEventNextImage(false)
    }


    private fun getIntentData() {
    if (getIntent().getExtras() != null) {
        // When extras exist, both keys must be present: Bundle.getString returns null for a
        // missing key, and the !! then throws.
        strReport = intent.getExtras()?.getString("report")!!
        strReason = intent.getExtras()?.getString("reason")!!


        Log.e(TAG, "getIntentData, strReport :: "+strReport+", "+"strReason :: "+strReason)
        }
    }
    private fun clickListeners() {
        val tvLetMeAccessTheApp = findViewById<View>(R.id.tvLetMeAccessTheApp) as BoldTextView
        tvLetMeAccessTheApp.setOnClickListener(this)

        val loguotTxt = findViewById<View>(R.id.logOutTxt) as BoldTextView
        loguotTxt.setOnClickListener(this)

        val checkbox = findViewById<View>(R.id.checkboxSelection) as CheckBox
        // Fires on every toggle, so unchecking disables the continue button again.
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.e(TAG, "onCheckedChanged, isChecked :: "+isChecked)
            disableClickEventNextImage(isChecked)
        }
    }

    /**
     * A true argument enables the continue button and false disables it; visibility is left
     * unchanged.
     */
    private fun disableClickEventNextImage(isChecked: Boolean){
        if(isChecked){
            val tvLetMeAccessTheApp = findViewById<View>(R.id.tvLetMeAccessTheApp) as BoldTextView
            tvLetMeAccessTheApp.setEnabled(true)
        }
        else{
            val tvLetMeAccessTheApp = findViewById<View>(R.id.tvLetMeAccessTheApp) as BoldTextView
            tvLetMeAccessTheApp.setEnabled(false)
        }
    }

    private fun setViews() {
        var viewLoaderNew = findViewById<View>(R.id.viewLoaderNew) as AVLoadingIndicatorView
        viewLoaderNew.setVisibility(View.INVISIBLE)

        var tvContact = findViewById<View>(R.id.tvContact) as RegularTextView
        tvContact.setVisibility(View.INVISIBLE)

        var tvReason = findViewById<View>(R.id.tvReason) as RegularTextView
        tvReason.text = strReason

        // Only the exact string "2" takes this branch; any other value, including empty, keeps the
        // checkbox, its label and the continue button on screen.
        if(strReport == "2"){
            var checkboxSelection = findViewById<View>(R.id.checkboxSelection) as CheckBox
            checkboxSelection.setVisibility(View.INVISIBLE)

            var tvUderstandLbl = findViewById<View>(R.id.tvUderstandLbl) as RegularTextView
            tvUderstandLbl.setVisibility(View.INVISIBLE)

            var tvLetMeAccessTheApp = findViewById<View>(R.id.tvLetMeAccessTheApp) as BoldTextView
            tvLetMeAccessTheApp.setVisibility(View.INVISIBLE)

            // This looks up the same view as the tvContact above, so this call overrides the
            // earlier INVISIBLE.
            var tvContact = findViewById<View>(R.id.tvContact) as RegularTextView
            tvContact.setVisibility(View.VISIBLE)


        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.logOutTxt -> {
                System.gc()
                logout()

            }
            R.id.tvLetMeAccessTheApp -> {
                activeUser()
            }

        }

    }

    private fun logout() {
        // The argument 0 selects the logout button and its spinner in showLoading.
        showLoading(0)
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.LOGOUT,
            getlogOutParam(), 0, false,false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // A false status leaves the user on this screen and shows the server's
                    // message.
                    if (responce.status) {
                        // The shared socket is stopped before the preferences are cleared, and
                        // only if it reports being connected.
                        if (mSocket.isConected()) {
                            mSocket.stopSocket()
                        }
                        Pref.ClearAllPref(mContext, Constants.PREF_FILE)
                        val intent = Intent(mContext, SplashScreenActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK removes this activity's task, so Back
                        // cannot return here after logout.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        Constants.showSnackBarToast(findViewById<View>(R.id.mainLayout), responce.message)
                    }
                    // This runs after the status branch in both cases, so the button and spinner
                    // are reset even when the request failed at the server level.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is hidden before any message, so it never stays up after a
                    // failed request.
                    hideLoading()
                    try {
                        // Only a missing connection gets its own message; auth failures and every
                        // other error type share the generic one.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {

                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }

                }
            }).call()
    }

    /**
     * The logout body carries a single entry, the device type.
     */
    private fun getlogOutParam(): Map<String, String> {
        val params = HashMap<String, String>()
        params.put("device_type", Constants.DEVICE_TYPE)
        return params
    }

    private fun activeUser() {
        // Any non-zero argument selects the continue button and the viewLoaderNew spinner.
        showLoading(1)
        VolleyRequest(mContext, VolleyRequest.Method.POST, Constants.ACTIVE_USER,
            getactiveUserParam(), 0, false,false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // On success the home screen replaces the whole task, the same way logout
                    // replaces it with the splash screen.
                    if (responce.status) {
                        val intent = Intent(mContext, HomeActivityNew::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        Constants.showSnackBarToast(findViewById<View>(R.id.mainLayout), responce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Like the logout error path, this hides the spinner first and then maps the
                    // error type to a message.
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {

                            Constants.showSnackBarToast(
                                findViewById<View>(R.id.mainLayout),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }

                }
            }).call()
    }

    /**
     * The active-user request sends an empty parameter map.
     */
    private fun getactiveUserParam(): Map<String, String> {
        val params = java.util.HashMap<String, String>()
        return params
    }

    /**
     * An i of 0 swaps the logout text for avLoadingView; any other value swaps the continue text
     * for viewLoaderNew.
     */
    fun showLoading(i: Int) {
        if(i==0) {
            findViewById<BoldTextView>(R.id.logOutTxt).visibility = View.INVISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
        }else{
            findViewById<BoldTextView>(R.id.tvLetMeAccessTheApp).visibility = View.INVISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.viewLoaderNew).visibility = View.VISIBLE
        }
    }

    /**
     * Resets both button and spinner pairs whichever one showLoading changed, so either request's
     * callbacks can call it without tracking which was shown.
     */
    fun hideLoading() {
     findViewById<BoldTextView>(R.id.logOutTxt).visibility = View.VISIBLE
     findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
     findViewById<BoldTextView>(R.id.tvLetMeAccessTheApp).visibility = View.VISIBLE
     findViewById<AVLoadingIndicatorView>(R.id.viewLoaderNew).visibility = View.INVISIBLE

    }


}
