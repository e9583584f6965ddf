/*
 * Builds the home dashboard and keeps the signed-in session and business state current. When
 * started with a user_id extra it only forwards to the inbox. Otherwise it fetches the FCM token,
 * and that callback starts a silent re-login, by email or Google depending on IS_GOOGLE_USER. The
 * re-login rewrites stored profile fields and can leave for the update, maintenance, hold or
 * suspend screens, or for email OTP and location entry. Alongside it, businessCheck caches
 * business and network flags and counts in Pref and switches the dashboard cards. The
 * businesstools and bizbundlenetwork fields mirror the stored flags so that onResume can tell when
 * another screen changed them, and the socket singleton is started in onCreate and stopped in
 * onDestroy.
 */
package com.valdetor

import android.app.Activity
import android.content.pm.PackageManager
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.valdetor.fragments.splashloginregister.SignupOTPEmailFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.businessCheck.BusinessCheck
import com.valdetor.model.login.Login
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.utils.myFirstExtension
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_home_final.*
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * Home screen activity. The layout's views are reached through synthetic properties, so every view
 * access here assumes activity_home_final has been set as the content view.
 */
class HomeActivityNew : AppCompatActivity() {

    /**
     * Log tag, also the key handed to the socket's off call in onDestroy.
     */
    val TAG = javaClass.simpleName
    /**
     * The activity itself, passed wherever Pref, Volley, Glide or an Intent needs a Context.
     */
    val mContext = this@HomeActivityNew

    /**
     * 0/1 copy of the ISMYBUSINESSCOMPLEMETED flag as businessCheck last applied it. onResume
     * compares it with the stored flag to decide whether to check again.
     */
    var businesstools: Int = 0
    /**
     * 0/1 copy of the ISBUSINESSNETWORKCOMPLETED flag as businessCheck last applied it, compared
     * the same way in onResume.
     */
    var bizbundlenetwork: Int = 0
    /**
     * Resolved through getInstance on first use, which is the connection check in onCreate.
     */
    private val mSocket: SingletonSoket by lazy { SingletonSoket.getInstance() }
    /**
     * Request code for LocationSearchActivity. Both login paths and onActivityResult use it, and
     * onActivityResult handles no other code.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123
    /**
     * Setup order matters. The notification redirect is checked first, then the token fetch and
     * socket start, then click listeners, then the first businessCheck.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_final)

        // The greeting comes from the stored first name. onResume sets it again because a re-login
        // may have rewritten that name.
        tvdashboardtitle.setText(getString(R.string.hello_user,Pref.getValue(mContext, Constants.FIRST_NAME, "", Constants.PREF_FILE)))


        // The result is only logged and affects nothing else.
        var myExtension = 2.myFirstExtension(5)
        MyLog.e(TAG, "My First Extension === $myExtension")


        // A non-empty user_id means the activity was opened to show a conversation.
        var userid = intent.getStringExtra("user_id")
        MyLog.e(TAG, "handle background notification " + userid)
        // The redirect returns before any listener, socket or request is set up. NEW_TASK together
        // with CLEAR_TASK clears the current task, this activity included, before InboxActivity
        // starts.
        if (!userid.isNullOrEmpty()) {
            val intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("user_id", userid)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            return
        }else{

            // This is the only start-up path into login, because loginUser and loginGoogleUser run
            // only from the token callback.
            getFirebaseToken()
        }




        // The socket is started only when it is not connected yet, so returning to a new home
        // screen does not open a second connection.
        if (!mSocket.isConected()) {
            mSocket.setSocket()
            mSocket.startSocket()
        }

        imgmenuoption.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                startActivity(Intent(mContext, SettingActivity::class.java))
            }

        })
        clinbox.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, InboxActivity::class.java))
            }
        })

        clnotification.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, NotificationActivity::class.java))
                // The badge is hidden as soon as the screen opens. It only comes back when a later
                // businessCheck reports a positive unread count.
                tvnotificationcount.setVisibility(View.GONE)
            }
        })

        lnmyrequest.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, MyRequestActivity::class.java))

            }
        })

        clbusinesstools.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, BusinessToolsActivity::class.java))
            }
        })


        // The card routes by flags that businessCheck stores as "1" or "0".
        clbizbundlenetwork.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A completed network opens the profile, an available phone opens the detail
                // screen, and anything else opens setup. Before any check has stored the flag, the
                // default "" is not "0", so the profile screen opens.
                if(Pref.getValue(mContext, Constants.ISBUSINESSNETWORKCOMPLETED, "", Constants.PREF_FILE) != "0") {
                    val intent = Intent(mContext, ValdetorNetworkProfileActivity::class.java)
                    startActivity(intent)
                }else if (Pref.getValue(mContext, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "", Constants.PREF_FILE) != "0") {
                    startActivity(Intent(mContext, ValdetorNetworkDetailActivity::class.java))
                }else{
                    startActivity(Intent(mContext, ValdetorNetworkActivity::class.java))
                }

            }
        })

        // Row shown while the business is not set up. It leads to the same screen as the business
        // tools card.
        lnmybusiness.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, BusinessToolsActivity::class.java))
            }
        })

        // Unlike the card, this row always opens the network setup screen and ignores the stored
        // flags.
        lnbizbundlenetwork.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, ValdetorNetworkActivity::class.java))

            }
        })
        lnlocalservice.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, LocalServiceActivity::class.java))
            }
        })

        lninvite.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                shareApp()
            }
        })



        MyLog.e(TAG, "email = " + Pref.getValue(mContext, Constants.EMAIL, "", Constants.PREF_FILE))



        // The spinner is dismissed at once because showLoading covers the wait. A refresh runs the
        // business check again and fetches the token again, which runs a full re-login.
        swiperefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swiperefresh.isRefreshing = false
                businessCheck()
                getFirebaseToken()

            }
        })


        // This first check runs at the same time as the token fetch and login. Neither request
        // waits for the other, so they can finish in either order.
        businessCheck()


    }

    /**
     * Shares a plain-text invite through the system chooser. The text joins the stored first name,
     * the app name twice and a store link built from packageName.
     */
    private fun shareApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            Pref.getValue(mContext, Constants.FIRST_NAME, "", Constants.PREF_FILE) +
                    " has invited you to join " + getString(R.string.app_name) + ". Grow your business with " + getString(R.string.app_name) + "."+" https://play." +
                    "google.com/store/apps/details?id="+ packageName+" "
        )
        sendIntent.putExtra(
            Intent.EXTRA_TITLE,
            getString(R.string.app_name)
        )
        sendIntent.type = "text/plain"
        // A null chooser title leaves the heading to the system.
        startActivity(Intent.createChooser(sendIntent, null))
    }



    /**
     * Loads the user's business state, saves each field to Pref and updates the dashboard. If both
     * the business and the network are complete, it takes an early path that fills both cards and
     * returns. Otherwise it stores the address flag and handles the business card and the network
     * card separately. The businesstools and bizbundlenetwork fields are set here and read by
     * onResume.
     */
    private fun businessCheck() {


        showLoading()

        // A GET with an empty parameter map. The result comes back through the VolleyInterface
        // callbacks below.
        VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.BUSINESSCHECK,
            getbusinessCheckParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The status flag in the parsed model decides between applying the data and
                    // showing the server's message.
                    val model = Gson().fromJson(volleyResponse.output, BusinessCheck::class.java)
                    when {
                        model.status -> {
                            // Only the first element of data is read.
                            var data = model.data[0]
                            MyLog.e(TAG, "phone : " + data.phone)
                            MyLog.e(TAG, "business : " + data.business)
                            MyLog.e(TAG, "businessNetwork : " + data.businessNetwork)
                            // Booleans are stored as the strings "1" and "0", the form the network
                            // card's click listener compares against.
                            if (data.phone) {
                                Pref.setValue(
                                    mContext,
                                    Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,
                                    "1",
                                    Constants.PREF_FILE
                                )

                            } else {
                                Pref.setValue(
                                    mContext,
                                    Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,
                                    "0",
                                    Constants.PREF_FILE
                                )

                            }
                            // The business type is only overwritten when the server sends one, so
                            // a null keeps the value stored earlier.
                            if(data.businessType != null){
                                Pref.setValue(
                                    mContext,
                                    Constants.BUSINESSTYPE,
                                    data.businessType,
                                    Constants.PREF_FILE
                                )
                            }

                            MyLog.e(TAG, "---- model " + data.businessView)
                            // The view count is converted with toInt() and stored as whole-number
                            // text.
                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSVIEW,
                                data.businessView.toInt().toString(),
                                Constants.PREF_FILE
                            )
                            // Reads back the value just stored and logs it.
                            MyLog.e(
                                TAG,
                                "---- saved " + Pref.getValue(
                                    mContext,
                                    Constants.BUSINESSVIEW,
                                    "",
                                    Constants.PREF_FILE
                                )
                            )

                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSNAME,
                                data.businessName,
                                Constants.PREF_FILE
                            )
                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSLOGO,
                                data.businessLogo,
                                Constants.PREF_FILE
                            )

                            if(data.isShowBusiness){
                                Pref.setValue(
                                    mContext,
                                    Constants.ISSHOWBUSINESS,
                                    "1", Constants.PREF_FILE)
                            }else{
                                Pref.setValue(
                                    mContext,
                                    Constants.ISSHOWBUSINESS,
                                    "0", Constants.PREF_FILE)

                            }


                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSNETWORKFNAME,
                                data.businessNetworkFirstName,
                                Constants.PREF_FILE
                            )
                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSNETWORKLNAME,
                                data.businessNetworkLastName,
                                Constants.PREF_FILE
                            )
                            Pref.setValue(
                                mContext,
                                Constants.BUSINESSNETWORKLOGO,
                                data.businessNetworkLogo,
                                Constants.PREF_FILE
                            )

                            // The network logo is also written to IMAGE, the same key the login
                            // paths fill from the profile image. Whichever response is handled
                            // last decides what IMAGE holds.
                            Pref.setValue(mContext, Constants.IMAGE, data.businessNetworkLogo, Constants.PREF_FILE)


                            // The inbox badge is shown only for a count above zero. For example, 3
                            // shows "3" and 0 hides the badge. The count is cached either way.
                            if(data.unReadMessageCount.toInt() > 0){
                                tvinboxcount.setText(data.unReadMessageCount.toInt().toString())
                                tvinboxcount.setVisibility(View.VISIBLE)
                            }else{
                                tvinboxcount.setVisibility(View.GONE)
                            }
                            Pref.setValue(mContext, Constants.UNREADMESSAGE_COUNT, data.unReadMessageCount.toInt().toString(), Constants.PREF_FILE)
                            // The notification badge follows the same rule. This is what brings it
                            // back after a tap on the notification row hid it.
                            if(data.unreadNotificationCount.toInt() > 0){
                                tvnotificationcount.setText(data.unreadNotificationCount.toInt().toString())
                                tvnotificationcount.setVisibility(View.VISIBLE)
                            }else{
                                tvnotificationcount.setVisibility(View.GONE)
                            }
                            Pref.setValue(mContext, Constants.UNREAD_NOTIFICATIONCOUNT, data.unreadNotificationCount.toInt().toString(), Constants.PREF_FILE)

                            // Leads and response counts are only cached here. Nothing on this
                            // screen shows them.
                            Pref.setValue(
                                mContext,
                                Constants.LEADS_COUNT,
                                data.leadsCount.toInt().toString(),
                                Constants.PREF_FILE
                            )


                            Pref.setValue(
                                mContext,
                                Constants.RESPONSE_COUNT,
                                data.responseCount.toInt().toString(),
                                Constants.PREF_FILE
                            )

                            // The local-service flag is stored as "1" or "0" for other screens to
                            // read.
                            if (data.localService) {
                                Pref.setValue(
                                    mContext,
                                    Constants.IS_LOCAL_SERVICE_FILLED,
                                    "1",
                                    Constants.PREF_FILE
                                )
                            } else {
                                Pref.setValue(
                                    mContext,
                                    Constants.IS_LOCAL_SERVICE_FILLED,
                                    "0",
                                    Constants.PREF_FILE
                                )
                            }

                            // Early path when both the network and the business are complete. It
                            // sets both flags and both fields to 1, fills both cards, hides both
                            // setup rows, and calls hideLoading itself because the return skips
                            // the call at the end. The IS_ADDRESS update below is skipped on this
                            // path.
                            if (data.businessNetwork) {
                                if (data.business) {
                                    Pref.setValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "1", Constants.PREF_FILE)
                                    Pref.setValue(
                                        mContext,
                                        Constants.ISBUSINESSNETWORKCOMPLETED,
                                        "1",
                                        Constants.PREF_FILE
                                    )
                                    businesstools = 1
                                    bizbundlenetwork = 1
                                    tvmybusinessdesc.setText(data.businessName)

                                    Glide.with(mContext)
                                        .load(data.businessLogo)
                                        .error(R.drawable.ic_user)
                                        .placeholder(R.drawable.ic_user)
                                        .into(imgmybusiness)

                                    Glide.with(mContext)
                                        .load(data.businessNetworkLogo)
                                        .error(R.drawable.ic_user)
                                        .placeholder(R.drawable.ic_user)
                                        .into(imgbizbundlenetwork)


                                    lnmybusiness.setVisibility(View.GONE)
                                    lnbizbundlenetwork.setVisibility(View.GONE)

                                    clbusinesstools.setVisibility(View.VISIBLE)
                                    clbizbundlenetwork.setVisibility(View.VISIBLE)
                                    hideLoading()
                                    return
                                }
                            }

                            // Reached only when the business and network are not both complete.
                            if (data.address) {
                                Pref.setValue(mContext, Constants.IS_ADDRESS, "1", Constants.PREF_FILE)
                            } else {
                                Pref.setValue(mContext, Constants.IS_ADDRESS, "0", Constants.PREF_FILE)
                            }

                            // Business complete without a completed network. Only the business
                            // card is filled and shown.
                            if (data.business) {
                                Pref.setValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "1", Constants.PREF_FILE)
                                businesstools = 1
                                tvmybusinessdesc.setText(data.businessName)

                                Glide.with(mContext)
                                    .load(data.businessLogo)
                                    .error(R.drawable.ic_user)
                                    .placeholder(R.drawable.ic_user)
                                    .into(imgmybusiness)

                                lnmybusiness.setVisibility(View.GONE)
                                clbusinesstools.setVisibility(View.VISIBLE)
                            } else {
                                // The field and the stored flag are both reset to 0, which keeps
                                // onResume's comparison balanced.
                                businesstools = 0
                                Pref.setValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "0", Constants.PREF_FILE)
                            }

                            // Network complete without a completed business. Only the network card
                            // is filled and shown.
                            if (data.businessNetwork) {
                                Pref.setValue(
                                    mContext,
                                    Constants.ISBUSINESSNETWORKCOMPLETED,
                                    "1",
                                    Constants.PREF_FILE
                                )
                                bizbundlenetwork = 1

                                Glide.with(mContext)
                                    .load(data.businessNetworkLogo)
                                    .error(R.drawable.ic_user)
                                    .placeholder(R.drawable.ic_user)
                                    .into(imgbizbundlenetwork)

                                lnbizbundlenetwork.setVisibility(View.GONE)
                                clbizbundlenetwork.setVisibility(View.VISIBLE)


                            } else {
                                // The field and the stored flag are both reset to 0 together.
                                bizbundlenetwork = 0
                                Pref.setValue(
                                    mContext,
                                    Constants.ISBUSINESSNETWORKCOMPLETED,
                                    "0",
                                    Constants.PREF_FILE
                                )
                            }

                        }
                        else -> {
                            // A false status leaves every stored flag and both fields unchanged
                            // and shows the server's message.
                            Constants.showSnackBarToast(
                                lnmain,
                                model.message
                            )
                        }
                    }
                    // Every path that does not return early ends here, so the content always
                    // reappears after a handled response.
                    hideLoading()
                }

                // Content is shown again before any message. Auth failures and other errors get
                // the same generic text, and no connection gets the connectivity text. Any
                // exception thrown while showing the message is discarded.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {

                    }
                }
            }).call()
    }

    /**
     * The business check request carries no parameters.
     */
    private fun getbusinessCheckParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }


    /**
     * Runs the business check again when a stored completion flag no longer matches what was last
     * applied, and at most once per resume. For example, businesstools is 0, the user finishes
     * business setup in BusinessToolsActivity and the flag becomes "1", so on return the check
     * runs. The flags survive restarts, so a first resume can also differ from the fields' initial
     * 0 and add a check on top of onCreate's.
     */
    override fun onResume() {
        super.onResume()

        if(businesstools != Pref.getValue(mContext, Constants.ISMYBUSINESSCOMPLEMETED, "0", Constants.PREF_FILE)!!.toInt()){
            businessCheck()
        }else if(bizbundlenetwork != Pref.getValue(mContext, Constants.ISBUSINESSNETWORKCOMPLETED, "0", Constants.PREF_FILE)!!.toInt()){
            businessCheck()
        }
        // Refreshes the greeting, because a re-login may have changed the stored first name.
        tvdashboardtitle.setText(getString(R.string.hello_user,Pref.getValue(mContext, Constants.FIRST_NAME, "", Constants.PREF_FILE)))
    }

    /**
     * Posts the geocoded address map built in getAddress. A successful response changes nothing on
     * screen beyond hiding the loader. A failure shows the server message or a connectivity or
     * generic message.
     */
    private fun addLocation(mParam : HashMap<String, String>) {


        showLoading()

        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.ADD_LOCATION_API,
            mParam,
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    when {
                        // Success needs no further action here.
                        model.status -> {

                        }
                        else -> {
                            Constants.showSnackBarToast(
                                lnmain,
                                model.message
                            )
                        }
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Hides the loader before any message, the same as businessCheck's error
                    // handler.
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {

                    }
                }
            }).call()
    }

    /**
     * Builds a parameter map holding only the device type.
     */
    private fun getlogOutParam(): Map<String, String> {
        val map = HashMap<String, String>()

        map.put("device_type", Constants.DEVICE_TYPE)

        return map
    }

    /**
     * Adds the fragment on top of lnmaincontent with a fade, rather than replacing it. The
     * transaction is committed straight away.
     */
    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.lnmaincontent,
            fragment
        )
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commit()

    }


    /**
     * Logs in again with the stored email and password and refreshes the session. An unverified
     * email only shows the OTP fragment. A verified email may open the location prompt, then saves
     * profile fields, then checks in order for an app update, maintenance, and hold or suspend
     * status, and each of these finishes the activity. A false status clears all preferences and
     * restarts at the splash screen.
     */
    private fun loginUser() {

        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.LOGIN,
            getLoginParam(),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(volleyResponse.output, Login::class.java)
                    when {
                        model.status -> {
                            // The email counts as verified only when emailVerifiedAt exists and
                            // its date is not blank.
                            if(model.data.emailVerifiedAt != null && !model.data.emailVerifiedAt.date.isNullOrBlank()){


                                // The location prompt is started but this method keeps going. The
                                // fields below are still saved, and a later check can still finish
                                // the activity.
                                if (model.data.isLocationAdded == false) {
                                    val intent = Intent(Intent(this@HomeActivityNew, LocationSearchActivity::class.java))
                                    intent.putExtra("title", getString(R.string.where_do_you_live))
                                    startActivityForResult(
                                        intent,
                                        AUTOCOMPLETE_REQUEST_CODE
                                    )
                                }


                                // Setting IS_GOOGLE_USER to "0" makes the next token refresh use
                                // this email login again.
                                Pref.setValue(mContext, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.IS_GOOGLE_USER, "0", Constants.PREF_FILE)
                                // The numeric id is stored as whole-number text.
                                Pref.setValue(mContext, Constants.ID, model.data.id.toInt().toString(), Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.TOKEN, model.token, Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.FIRST_NAME, model.data.firstName, Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.LAST_NAME, model.data.lastName, Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.BIRTH_DATE, model.data.dob, Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.GENDER, model.data.gender, Constants.PREF_FILE)
                                // The phone number is written only when present, so a missing
                                // phone keeps the stored number.
                                model.data.phone?.let {
                                    Pref.setValue(
                                        mContext,
                                        Constants.NUMBER,
                                        model.data.phone,
                                        Constants.PREF_FILE
                                    )
                                }
                                Pref.setValue(mContext, Constants.EMAIL, model.data.email, Constants.PREF_FILE)
                                // The stored password is written back unchanged, because the
                                // response carries none.
                                Pref.setValue(mContext, Constants.PASSWORD, Pref.getValue(mContext, Constants.PASSWORD, "", Constants.PREF_FILE).toString(), Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.IMAGE, model.data.image, Constants.PREF_FILE)
                                Pref.setValue(mContext, Constants.ACCOUNT_STATUS, model.data.accountStatus, Constants.PREF_FILE)

                                MyLog.e(TAG, "VVVVV " + "1.9".toFloat().toString())

                                //-----Handle App Update from server-----------//

                               try {
                                   // Compares the built-in "1.9" with the server's version. If the
                                   // server string has a non-numeric part, the conversion throws,
                                   // the error is logged here and login continues.
                                   if (isNewerVersion("1.9", model.data.androidAppVersion)) {
                                       startActivity(Intent(mContext, UpdateAppActivity::class.java))
                                       finish()
                                       return
                                   }
                               }catch (e:Exception){
                                   MyLog.e(TAG, e.message.toString())
                               }


                                //-----Handle Maintaince-----------//
                                if (model.data.maintenanceMode) {
                                    startActivity(Intent(mContext, MaintenanceActivity::class.java))
                                    finish()
                                    return
                                }


                                // For a HOLD status the reasons become a bullet list, for example
                                // ["late","spam"] becomes "- late\n- spam\n". That list and the
                                // raw list text go to the warning screen. SUSPEND passes only the
                                // bullet list. Any other status stays on the home screen.
                                if (!model.data.accountStatus.isNullOrBlank()) {
                                    if (model.data.accountStatus == Constants.HOLD) {
                                        var stringResponse = ""
                                        for (i in model.data.reason.indices) {
                                            MyLog.e(
                                                TAG, "onResponse, getReason :: " + model.data.reason[i]
                                            )
                                            stringResponse += "- " + model.data.reason[i] + "\n"

                                        }
                                        startActivity(
                                            Intent(
                                                mContext,
                                                WarringAccountActivity::class.java
                                            ).putExtra("report", "" + model.data.reason.toString())
                                                .putExtra("reason", stringResponse)
                                        )
                                        finish()
                                        return
                                    } else if (model.data.accountStatus == Constants.SUSPEND) {
                                        var stringResponse = ""
                                        for (i in model.data.reason.indices) {
                                            Log.e(
                                                TAG, "onResponse, getReason :: " + model.data.reason[i]
                                            )
                                            stringResponse += "- " + model.data.reason[i] + "\n"

                                        }
                                        startActivity(
                                            Intent(
                                                mContext,
                                                SuspendAccountActivity::class.java
                                            ).putExtra("reason", stringResponse)
                                        )
                                        finish()
                                        return
                                    }

                                }
                            }else{



                                // Turning refresh off stops pull-to-refresh from starting another
                                // check and re-login while the OTP fragment is on top.
                                swiperefresh.isEnabled = false
                                val fragment: Fragment = SignupOTPEmailFragment.newInstance(model.data.email)
                                addFragmentToActivity(fragment)

                            }
                        }
                        else -> {

                            // A failed login clears every stored preference, which signs the user
                            // out, and starts the splash screen in a fresh task before this
                            // activity finishes.
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                            Pref.ClearAllPref(mContext, Constants.PREF_FILE)
                            val intent1 = Intent(
                                mContext,
                                SplashScreenActivity::class.java
                            )
                            intent1.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent1)
                            finish()
                            Constants.showSnackBarToast(
                                lnmain,
                                model.message
                            )
                        }
                    }
                }

                // No hideLoading here, because loginUser never calls showLoading.
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {

                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {

                    }
                }
            }).call()
    }

    /**
     * Login parameters come from Pref and the device: email, password, device type, ANDROID_ID,
     * the FCM token and the built-in "1.9" version. getFirebaseToken stores the token before it
     * calls the login, so the token is present.
     */
    private fun getLoginParam(): Map<String, String> {
        val map = HashMap<String, String>()
        val firebase_id = Pref.getValue(mContext, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d("TAG", "Firebase_id : $firebase_id")

        val device_id =
            Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : $device_id")

        val email = Pref.getValue(mContext, Constants.EMAIL, "", Constants.PREF_FILE)
        MyLog.d(TAG, "emil : $email")

        map.put("email", Pref.getValue(mContext, Constants.EMAIL, "", Constants.PREF_FILE).toString())
        map.put("password", Pref.getValue(mContext, Constants.PASSWORD, "", Constants.PREF_FILE).toString())
        map.put("device_type", Constants.DEVICE_TYPE)
        map.put("device_id", device_id)
        map.put("firebase_android_id", firebase_id)
        map.put("current_android_version", "1.9")
        // Only the parameter names are logged.
        MyLog.e(TAG, "getLoginParam : ${map.keys} ")
        return map
    }

    /**
     * Logs in again as a Google user. It differs from loginUser in three ways: there is no email
     * verification check, IS_GOOGLE_USER is set to "1", and the maintenance and status branches
     * sit in an else instead of returning. Nothing follows those branches, so the outcome is the
     * same.
     */
    private fun loginGoogleUser() {

        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.GOOGLE_LOGIN,
            getGoogleLoginParam(),
            0,
            false,
            true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(volleyResponse.output, Login::class.java)
                    when {
                        model.status -> {


                            // As in loginUser, the location prompt does not stop the rest of this
                            // handler.
                            if (model.data.isLocationAdded == false) {
                                val intent = Intent(Intent(this@HomeActivityNew, LocationSearchActivity::class.java))
                                intent.putExtra("title", getString(R.string.where_do_you_live))
                                startActivityForResult(
                                    intent,
                                    AUTOCOMPLETE_REQUEST_CODE
                                )
                            }


                            Pref.setValue(mContext, Constants.ISLOGIN, "1", Constants.PREF_FILE)
                            // Setting IS_GOOGLE_USER to "1" makes getFirebaseToken choose this
                            // Google path on the next refresh.
                            Pref.setValue(mContext, Constants.IS_GOOGLE_USER, "1", Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.ID, model.data.id.toInt().toString(), Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.TOKEN, model.token, Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.FIRST_NAME, model.data.firstName, Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.LAST_NAME, model.data.lastName, Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.BIRTH_DATE, model.data.dob, Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.GENDER, model.data.gender, Constants.PREF_FILE)
                            model.data.phone?.let {
                                Pref.setValue(
                                    mContext,
                                    Constants.NUMBER,
                                    model.data.phone,
                                    Constants.PREF_FILE
                                )
                            }
                            Pref.setValue(mContext, Constants.EMAIL, model.data.email, Constants.PREF_FILE)
                            Pref.setValue(
                                mContext,
                                Constants.PASSWORD,
                                Pref.getValue(mContext, Constants.PASSWORD, "", Constants.PREF_FILE).toString(),
                                Constants.PREF_FILE
                            )
                            Pref.setValue(mContext, Constants.IMAGE, model.data.image, Constants.PREF_FILE)
                            Pref.setValue(mContext, Constants.ACCOUNT_STATUS, model.data.accountStatus, Constants.PREF_FILE)


                            MyLog.e(TAG, "VVVVV " + "1.9".toFloat().toString())


                            //-----Handle App Update from server-----------//
                            try {
                                // Same version comparison and error handling as in loginUser.
                                if (isNewerVersion("1.9", model.data.androidAppVersion)) {
                                    startActivity(Intent(mContext, UpdateAppActivity::class.java))
                                    finish()
                                    return
                                }
                            }catch (e:Exception){
                                    MyLog.e(TAG, e.message.toString())
                            }

                            //-----Handle Maintaince-----------//
                            if (model.data.maintenanceMode) {
                                startActivity(Intent(mContext, MaintenanceActivity::class.java))
                                finish()
                            } else {


                                if (!model.data.accountStatus.isNullOrBlank()) {
                                    if (model.data.accountStatus == Constants.HOLD) {
                                        var stringResponse = ""
                                        for (i in model.data.reason.indices) {
                                            MyLog.e(
                                                TAG, "onResponse, getReason :: " + model.data.reason[i]
                                            )
                                            stringResponse += "- " + model.data.reason[i] + "\n"

                                        }
                                        startActivity(
                                            Intent(
                                                mContext,
                                                WarringAccountActivity::class.java
                                            ).putExtra("report", "" + model.data.reason.toString())
                                                .putExtra("reason", stringResponse)
                                        )
                                        finish()
                                    } else if (model.data.accountStatus == Constants.SUSPEND) {
                                        var stringResponse = ""
                                        for (i in model.data.reason.indices) {
                                            Log.e(
                                                TAG, "onResponse, getReason :: " + model.data.reason[i]
                                            )
                                            stringResponse += "- " + model.data.reason[i] + "\n"

                                        }
                                        startActivity(
                                            Intent(
                                                mContext,
                                                SuspendAccountActivity::class.java
                                            ).putExtra("reason", stringResponse)
                                        )
                                        finish()
                                    }

                                }
                            }

                        }
                        else -> {

                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                            // A failed Google login also clears every preference and restarts at
                            // the splash screen.
                            Pref.ClearAllPref(mContext, Constants.PREF_FILE)
                            val intent1 = Intent(
                                mContext,
                                SplashScreenActivity::class.java
                            )
                            intent1.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent1)
                            finish()
                            Constants.showSnackBarToast(
                                lnmain,
                                model.message
                            )
                        }
                    }
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {

                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                lnmain,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {

                    }
                }
            }).call()
    }

    /**
     * Builds the Google login parameters from stored profile fields. The name joins first and last
     * name and is then trimmed, so "Ann" with an empty last name is sent as "Ann". If no email is
     * stored, the literal default written here is sent.
     */
    private fun getGoogleLoginParam(): Map<String, String> {
        val map = HashMap<String, String>()
        val firebase_id = Pref.getValue(mContext, Constants.FCM_TOKEN, "", Constants.PREF_FILE)!!
        MyLog.d(TAG, "Firebase_id : $firebase_id")

        val device_id =
            Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        MyLog.d(TAG, "device_id : $device_id")

        map.put("name", (Pref.getValue(mContext, Constants.FIRST_NAME, "", Constants.PREF_FILE) + " " + Pref.getValue(mContext, Constants.LAST_NAME, "", Constants.PREF_FILE)).trim())
        map.put("email", Pref.getValue(mContext, Constants.EMAIL, "model.data.email", Constants.PREF_FILE).toString())
        map.put("image", Pref.getValue(mContext, Constants.IMAGE, "", Constants.PREF_FILE).toString())
        map.put("google_id", Pref.getValue(mContext, Constants.GOOGLE_ID, "", Constants.PREF_FILE).toString())
        map.put("device_type", Constants.DEVICE_TYPE)
        map.put("device_id", device_id)
        map.put("firebase_android_id", firebase_id)
        map.put("current_android_version", "1.9")
        return map
    }


    /**
     * Handles only the location search request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // On OK, data is required and the coordinates default to 0.0 if missing. They are
            // geocoded and then posted by getAddress.
            if (resultCode == Activity.RESULT_OK) {
                var lat = data!!.getDoubleExtra("lat", 0.0)
                var lng = data.getDoubleExtra("lng", 0.0)

                MyLog.v(TAG, "############Lat "+ lat.toString()+" Long "+lng.toString()+"")
                getAddress(lat, lng)

            }

            // Location is required, so ask again when the search is cancelled
            if (resultCode == Activity.RESULT_CANCELED) {
                val intent = Intent(Intent(this, LocationSearchActivity::class.java))
                intent.putExtra("title", getString(R.string.where_do_you_live))
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            }

        }

    }

    /**
     * Reverse-geocodes one address for the coordinates and posts its parts through addLocation.
     * When no address comes back, nothing is sent. An IOException from the Geocoder is printed and
     * no request is made. Kotlin's toString() on a null field gives "null", so a missing locality
     * is sent as that text.
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val addresses = geocoder.getFromLocation(
                lat,
                lng,
                1
            )
            // getFromLocation can return null or an empty list, and both end the method here.
            val obj = addresses?.firstOrNull() ?: return
            // add2 gathers every address part for the log line only. The request map below is
            // built separately.
            val add = obj.getAddressLine(0)
            var add2 = add+"\n"+obj.countryName
            add2 = add2 + "\n" + obj.countryCode
            add2 = add2 + "\n" + obj.adminArea
            add2 = add2 + "\n" + obj.postalCode
            add2 = add2 + "\n" + obj.subAdminArea
            add2 = add2 + "\n" + obj.locality
            add2 = add2 + "\n" + obj.subThoroughfare
            MyLog.v("IGA", "Address" + add2);
            val map = HashMap<String, String>()
            map.put("address", obj.getAddressLine(0))
            map.put("city", obj.locality.toString().trim())
            map.put("state", obj.adminArea.toString().trim())
            map.put("country", obj.countryName.toString().trim())
            map.put("latitude", lat.toString().trim())
            map.put("longitude", lng.toString().trim())
            addLocation(map)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches the FCM token asynchronously. On failure it only logs, so no re-login happens. On
     * success the token is stored first, because both login parameter builders read it from Pref.
     * IS_GOOGLE_USER equal to "1" picks the Google login, and any other value, including an unset
     * "", picks the email login.
     */
    private fun getFirebaseToken() {

        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        MyLog.w(
                            TAG,
                            "getInstanceId failed" + task.exception
                        )
                        return
                    }

                    // Get new Instance ID token
                    val token = task.result!!.token
                    MyLog.e(TAG, "&&&&& &&&&& getFirebaseToken onComplete, token: $token")
                    Pref.setValue(mContext, Constants.FCM_TOKEN, token, Constants.PREF_FILE)
                    if (Pref.getValue(mContext, Constants.IS_GOOGLE_USER, "", Constants.PREF_FILE).equals("1")) {
                        loginGoogleUser()
                    } else {
                        loginUser()
                    }

                }
            })
    }


    /**
     * Compares dotted version strings segment by segment as integers, with missing segments
     * counted as 0, and returns true only when latest is higher. For example, "1.9" against "1.10"
     * gives 9 < 10 and true, "1.9" against "2" gives true at the first segment, and "1.9" against
     * "1.9.0" gives false. toInt() throws on a non-numeric segment, and both callers catch that.
     */
    private fun isNewerVersion(current: String, latest: String): Boolean {
        val a = current.trim().split(".").map { it.trim().toInt() }
        val b = latest.trim().split(".").map { it.trim().toInt() }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return false
    }

    /**
     * Calls are not counted. businessCheck and addLocation each show and hide, so whichever
     * finishes first shows the content again. INVISIBLE keeps the scroll content's layout space.
     */
    fun showLoading() {
        nestedscroll.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    /**
     * Shows the scroll content again and hides the loading indicator.
     */
    fun hideLoading() {
        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

    /**
     * The socket is stopped and off is called with TAG only when it is still connected.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSocket.isConected()) {
            mSocket.stopSocket()
            mSocket.off(TAG)
        }
    }

    /**
     * Looks up the package's signatures for the literal package name given and logs a Base64 SHA
     * digest of each one. If the package is not found or the digest algorithm is missing, the
     * method does nothing and logs nothing.
     */
    private fun getPackageHash(){
        try {
            val info = packageManager.getPackageInfo(
                "your package",
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e(
                    "KeyHash:",
                    Base64.encodeToString(md.digest(), Base64.DEFAULT)
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
    }
}
