/*
 * Shows the suspension reason passed in the launching intent, with a logout button as the only
 * action. Logout posts the device type to the LOGOUT endpoint. On a success status it stops the
 * socket if connected, clears all stored preferences and restarts at SplashScreenActivity in a
 * fresh task. A failed status or a request error shows a snackbar and leaves the user on this
 * screen. showLoading and hideLoading swap the button and the spinner around the request.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.CommonResponce
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.HashMap

class SuspendAccountActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = javaClass.simpleName
    val mContext = this@SuspendAccountActivity
    /**
     * Created lazily, on first access, which only happens after a successful logout response.
     */
    private val mSocket: SingletonSoket by lazy { SingletonSoket.getInstance() }

    /**
     * Empty until getIntentData runs; setViews then copies it into tvReason.
     */
    private var strReason: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suspend_account)

        // getIntentData must run before setViews, because setViews displays strReason.
        getIntentData()
        setViews()
        clickListeners()
    }

    private fun getIntentData() {
        if (intent.extras != null) {
            val extras = intent.extras
            // toString on a null result gives the text "null", so an intent without a "reason"
            // string shows that word.
            strReason = extras?.getString("reason").toString()

            MyLog.e(TAG, "getIntentData, strReason :: $strReason")
        }
    }

    private fun setViews() {
        findViewById<BoldTextView>(R.id.tvLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                logout()
            }

        })

        val tvReason = findViewById<RegularTextView>(R.id.tvReason)
        tvReason.text = strReason
    }

    private fun clickListeners() {

    }

    // Back navigation is blocked while the account is suspended.
    override fun onBackPressed() {

    }

    override fun onClick(v: View) {

    }

    private fun logout() {
        // Hiding the button at once means it cannot be tapped to start a second request while this
        // one runs.
        showLoading()
        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.LOGOUT,
            getlogOutParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Only status and message of the parsed CommonResponce are read below.
                    val responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (responce.status) {
                        // The socket is stopped before the preferences are cleared, while this
                        // session's state still exists.
                        if (mSocket.isConected()) {
                            mSocket.stopSocket()
                        }
                        Pref.ClearAllPref(mContext, Constants.PREF_FILE)
                        val intent = Intent(mContext, SplashScreenActivity::class.java)
                        // CLEAR_TASK with NEW_TASK drops every activity in the current task, this
                        // one included, so Back from the splash screen cannot return here.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        Constants.showSnackBarToast(
                            findViewById(R.id.lnmain),
                            responce.message
                        )
                    }
                    // Runs for both outcomes, so the button comes back after a failure message.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is hidden before any message is built, so the button returns
                    // even if showing the snackbar throws.
                    hideLoading()
                    try {
                        // Only a missing connection gets its own text; auth failures and every
                        // other error type show the same generic message.
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (exception: Exception) {
                    }
                }
            }).call()
    }

    private fun getlogOutParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // device_type is the only parameter sent with the logout request.
        params["device_type"] = Constants.DEVICE_TYPE
        return params
    }


    fun showLoading() {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the spinner shows.
        findViewById<View>(R.id.tvLogout).visibility =
            View.INVISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        findViewById<View>(R.id.tvLogout).visibility =
            View.VISIBLE
    }

}
