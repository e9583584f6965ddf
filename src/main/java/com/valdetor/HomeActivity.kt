/*
 * Shows the home dashboard and, each time it is created, logs in again in the background with the
 * email and password kept in preferences. onCreate sets up the views, starts loginUser, which
 * takes its form fields from getLoginParam, and adds click listeners that open other screens. The
 * Volley callback either saves the returned token and profile fields to the same preferences file
 * or shows a snackbar on the lnmain view. Network errors are turned into messages by their
 * ErrorType. logout wipes that preferences file and returns to the splash screen, so everything
 * loginUser saved is lost.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.VolleyError
import com.valdetor.customViews.BoldTextView
import com.valdetor.model.login.Login
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import java.util.HashMap

class HomeActivity : AppCompatActivity() {

    /**
     * This activity is kept as the Context for popups, intents, preference calls and the Volley
     * request.
     */
    val mContext: HomeActivity = this@HomeActivity
    /**
     * The simple class name is the log tag for most log calls here; getLoginParam logs the
     * Firebase id under the literal "TAG" instead.
     */
    private val TAG = HomeActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)


        //****Set Greetings****//
        val greetingstext = findViewById<BoldTextView>(R.id.tvdashboardtitle)
        greetingstext.text = getString(R.string.good_morning_user, "Jordan")


        //****Logout Menu****//
        loginUser()
        // loginUser has already been started at this point, so the request runs while the rest of
        // the listeners are set up.
        val logout = findViewById<ImageView>(R.id.imgmenuoption)
        logout.setOnClickListener {

            val popupMenu = PopupMenu(mContext, it)
            popupMenu.menuInflater.inflate(R.menu.menu, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener {
                if (it.itemId == R.id.action_logout) {
                    logout()
                }
                // Returning true marks every menu click as handled, including items other than
                // logout, which do nothing.
                true
            }
            popupMenu.show()
        }


        //****Service Click Listener****//

        val mServices = findViewById<CardView>(R.id.cvbrowseservice)
        // Each card or layout below opens its own activity on top of this one, so Back returns
        // here.
        mServices.setOnClickListener{
            val intent = Intent(mContext, ServiceActivity::class.java)
            startActivity(intent)
        }
        val mWorkSpace = findViewById<CardView>(R.id.cvsearchservice)
        mWorkSpace.setOnClickListener{

        }

        //****All Constraint layout Click Listner****//
        val mInbox = findViewById<ConstraintLayout>(R.id.clinbox)
        mInbox.setOnClickListener{
            val intent = Intent(mContext, InboxActivity::class.java)
            startActivity(intent)
        }
        val mBsuinessTools = findViewById<ConstraintLayout>(R.id.clbusinesstools)
        mBsuinessTools.setOnClickListener{
            val intent = Intent(mContext, BusinessToolsActivity::class.java)
            startActivity(intent)
        }

}//****Log Out Function****//

    /**
     * Called from the popup menu's logout item.
     */
    internal fun logout() {
        // Clearing the whole file removes the login flag, token, profile and saved credentials
        // together, so loginUser has no stored email or password left to read.
        Pref.ClearAllPref(mContext, Constants.PREF_FILE)

        val i = Intent(mContext, SplashScreenActivity::class.java)
        startActivity(i)
        // finish removes the dashboard from the back stack, so Back from the splash screen does
        // not return here.
        finish()
    }

    //****Login Method****//
    private fun loginUser() {
        // Arguments are positional: a POST to Constants.LOGIN, request number 0 (passed back as
        // `val` on error), no loader, and the no-internet flag on; call() at the end sends it.
        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.LOGIN, //Login API url
            getLoginParam(),
            0, //Request number
            false, //False, if you don't want to show loader
            true, //False, if you don't want to show if no internet
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    // A response body that is not valid JSON makes fromJson throw out of this
                    // callback, since nothing here catches it.
                    val login = Gson().fromJson(volleyResponse.output, Login::class.java)

                    // On success the session flag and the profile fields are saved; otherwise only
                    // the server's message is shown and stored values are left as they were.
                    if (login.status) {

                        MyLog.e(TAG, "TOKEN received")

                        //*****Save Current User Login*****//
                        Pref.setValue(
                            mContext, Constants.ISLOGIN,
                            "1", Constants.PREF_FILE
                        )
                        // Set to "0" because this path logs in with email and password.
                        Pref.setValue(
                            mContext, Constants.IS_GOOGLE_USER,
                            "0", Constants.PREF_FILE
                        )


                        // The new token overwrites the one from the previous run each time the
                        // dashboard is created.
                        Pref.setValue(
                            mContext, Constants.TOKEN,
                            login.token, Constants.PREF_FILE
                        )

                        Pref.setValue(
                            mContext,
                            Constants.FIRST_NAME,
                            login.data.firstName,
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            mContext,
                            Constants.LAST_NAME,
                            login.data.lastName,
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            mContext,
                            Constants.BIRTH_DATE,
                            login.data.dob,
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            mContext,
                            Constants.GENDER,
                            login.data.gender,
                            Constants.PREF_FILE
                        )
                        // Only the phone is checked for null, so a number saved earlier survives a
                        // response without one; the other fields are saved as received.
                        if (login.data.phone != null) {
                            Pref.setValue(
                                mContext,
                                Constants.NUMBER,
                                login.data.phone,
                                Constants.PREF_FILE
                            )
                        }
                        Pref.setValue(
                            mContext,
                            Constants.EMAIL,
                            login.data.email,
                            Constants.PREF_FILE
                        )

                        // The response carries no password, so the stored one is read and written
                        // back unchanged, keeping it for the next automatic login.
                        val securepass = Pref.getValue(
                            mContext,
                            Constants.PASSWORD,
                            "",
                            Constants.PREF_FILE
                        ).toString()

                        Pref.setValue(
                            mContext,
                            Constants.PASSWORD,
                            securepass,
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            mContext,
                            Constants.IMAGE,
                            login.data.image,
                            Constants.PREF_FILE
                        )


                    } else {

                        // The failure text comes straight from the server's message field.
                        Constants.showSnackBarToast(findViewById(R.id.lnmain), (login.message)
                        )


                    }
                }

                override fun getVolleyRequestError(
                    errorMessage: VolleyError,//Error Message
                    `val`: Int, //Request number on which error occurs
                    errorType: VolleyRequest.ErrorType,//Types of error
                    message: String//Message we set on exceptions programmatically
                ) {

                    // Any exception while showing the snackbar is swallowed, so the error callback
                    // never throws.
                    try {
                        when (errorType) {
                            // Only a missing connection gets its own message; auth failures and
                            // every other type share the generic one.
                            VolleyRequest.ErrorType.NoConnectionError -> Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.please_check_internet)
                            )
                            VolleyRequest.ErrorType.AuthFailureError -> Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.toast_something_wrong)
                            )
                            else -> Constants.showSnackBarToast(
                                findViewById(R.id.lnmain),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }

                }
            }).call()
    }

    //****Login Param****//
    private fun getLoginParam(): Map<String, String> {
        // Form fields for the login POST, keyed by the names the login endpoint receives.
        val map = HashMap<String, String>()

        // Reads the stored FCM token, with "" as the default when none is saved.
        val firebaseandroidid = Pref.getValue(mContext, Constants.FCM_TOKEN, "", Constants.PREF_FILE)
        MyLog.d("TAG", "Firebase_id : $firebaseandroidid")

        val cr = mContext.getContentResolver()
        // ANDROID_ID from Settings.Secure identifies the device and is sent as device_id.
        val deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : $deviceId")

        // This value is only logged; the email in the map is read from preferences a second time.
        val getemail = Pref.getValue(
            this@HomeActivity,
            Constants.EMAIL,
            "",
            Constants.PREF_FILE
        )
        MyLog.d(TAG, "emil : " + getemail)

        map["email"] = Pref.getValue(
            this@HomeActivity,
            Constants.EMAIL,
            "",
            Constants.PREF_FILE
        ).toString()
        map["password"] = Pref.getValue(
            this@HomeActivity,
            Constants.PASSWORD,
            "",
            Constants.PREF_FILE
        ).toString()
        map["device_type"] = Constants.DEVICE_TYPE
        map["device_id"] = deviceId
        // The !! throws a NullPointerException if Pref.getValue returns null, which aborts
        // loginUser and with it onCreate.
        map["firebase_android_id"] = firebaseandroidid!!
        // The version is sent as the fixed string "1.9", not read from the package info.
        map["current_android_version"] = "1.9"

        return map

    }
}
