/*
 * Routes the user into a chat screen. It first sends logged-out users to the splash screen and
 * held or suspended accounts to their own screens, then makes sure the shared socket is connected.
 * Next it reads the other party's id, name, image and hire id from either a deep link or intent
 * extras, and on a fresh start those fields decide what fills details_fragment: a user chat when
 * there is an id and no hire id, a responses chat when both are set, and the inbox list otherwise.
 * Helper methods add or replace fragments in the two containers, and back from a task root opens
 * the home screen.
 */
package com.valdetor

import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.ResponsesChatFragment
import com.valdetor.fragments.chatFragmennts.InboxChatFragment
import com.valdetor.fragments.chatFragmennts.UserChatFragment
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref

class InboxActivity : AppCompatActivity() {

    /**
     * Fetched on first use, so the socket singleton is only touched once the login and account
     * checks below have passed.
     */
    private val mSocket by lazy { SingletonSoket.getInstance() }
    val mContext = this
    val TAG = javaClass.simpleName
    var userid = ""
    var receiverID = ""
    var fname = ""
    var image = ""
    /**
     * Zero means no hire; a nonzero value makes onCreate open the responses chat instead of the
     * user chat.
     */
    var hire_id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox)

        // A stored flag of "0", or no stored flag since "0" is the default, counts as logged out;
        // the clear-task flags drop the existing stack so back cannot return here.
        if (Pref.getValue(this, Constants.ISLOGIN, "0", Constants.PREF_FILE) == "0") {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return
        }
        // Status is checked only when one is stored; any value other than the hold and suspend
        // constants falls through to normal startup.
        if (Pref.getValue(mContext, Constants.ACCOUNT_STATUS, "", Constants.PREF_FILE)
                .isNullOrBlank() == false
        ) {
            if (Pref.getValue(
                    mContext,
                    Constants.ACCOUNT_STATUS,
                    "",
                    Constants.PREF_FILE
                ) == Constants.HOLD
            ) {
                startActivity(Intent(mContext, MaintenanceActivity::class.java))
                finish()
                return
            } else if (Pref.getValue(
                    mContext,
                    Constants.ACCOUNT_STATUS,
                    "",
                    Constants.PREF_FILE
                ) == Constants.SUSPEND
            ) {
                startActivity(Intent(mContext, SuspendAccountActivity::class.java))
                finish()
                return
            }
        }


        // Sets up and starts the shared socket only when it is not already connected.
        if (!mSocket.isConected()) {
            mSocket.setSocket()
            mSocket.startSocket()
        }

        findViewById<ImageView>(R.id.imgback).setOnClickListener {
            onBackPressed()
        }
        // Adds rather than replaces, so each tap puts another inbox list fragment into the
        // container on top of whatever is there.
        findViewById<MediumTextView>(R.id.btninbox).setOnClickListener {
            setBackground(findViewById(R.id.btninbox), findViewById(R.id.btnnetwork))

            supportFragmentManager
                .beginTransaction()
                .add(R.id.details_fragment, InboxChatFragment.newInstance(0), "inbox")
                .commit()
        }

        // A deep link takes priority over extras, and its kind is chosen by a substring of the
        // whole URL rather than by its path.
        if (intent != null && intent.data != null) {
            MyLog.e(TAG, "=== Deep link URL ${intent.data}")
            val sanitizer = UrlQuerySanitizer()
            // Without this flag the sanitizer ignores parameters it has no rule for, and every
            // value read below would come back null.
            sanitizer.allowUnregisteredParamaters = true
            sanitizer.parseUrl(intent.data.toString())

            if (intent.data.toString().contains("response_services")) {
                userid = sanitizer.getValue("sender_id") ?: ""
                fname = sanitizer.getValue("full_name") ?: ""

                if (sanitizer.hasParameter("hire_id")) {
                    // A blank or non-numeric value such as "abc" becomes 0, which routes to the
                    // plain user chat.
                    hire_id = sanitizer.getValue("hire_id")?.trim()?.toIntOrNull() ?: 0
                }
            } else if (intent.data.toString().contains("network_connection")) {

                // Missing parameters leave the fields at their empty defaults.
                if (sanitizer.hasParameter("userId")) {
                    userid = sanitizer.getValue("userId")
                }
                if (sanitizer.hasParameter("userName")) {
                    fname = sanitizer.getValue("userName")
                }
                if (sanitizer.hasParameter("senderId")) {
                    receiverID = sanitizer.getValue("senderId")
                }

                // The link was addressed from the logged-in user's side: swap so userid is the other party
                if (userid == Pref.getValue(mContext, Constants.ID, "", Constants.PREF_FILE)) {
                    // The also block runs after receiverID has been read for the result, so this
                    // swaps the two ids: with userId=5, senderId=9 and logged-in id 5, userid ends
                    // as 9 and receiverID as 5.
                    userid = receiverID.also { receiverID = userid }
                } else if (userid != Pref.getValue(
                        mContext,
                        Constants.ID,
                        "",
                        Constants.PREF_FILE
                    )
                    && receiverID != Pref.getValue(mContext, Constants.ID, "", Constants.PREF_FILE)
                ) {
                    // Neither id matches the logged-in user, so the link is not for this account
                    // and the app restarts from the splash screen.
                    val intent = Intent(this, SplashScreenActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                    return
                }
                // Network links always open the plain user chat, even if the URL carried a
                // hire_id.
                hire_id = 0
            }
        } else {
            // Each extra is copied only when present, so absent ones keep their defaults.
            if (intent.extras != null) {
                if (intent.hasExtra("user_id"))
                    userid = intent.getStringExtra("user_id")
                if (intent.hasExtra("fname"))
                    fname = intent.getStringExtra("fname")
                if (intent.hasExtra("image"))
                    image = intent.getStringExtra("image")

                if (intent.hasExtra("hire_id"))
                    hire_id = intent.getIntExtra("hire_id", 0)

            }
        }
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // For example user_id "12" with hire_id 0 opens the user chat, user_id "12" with
            // hire_id 7 opens the responses chat as "7", and an empty id opens the inbox list.
            if (userid.isNotEmpty()&&hire_id==0){
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.details_fragment, UserChatFragment.newInstance(userid, fname,""), "inbox")
                    .commit()
            }else if (userid.isNotEmpty()&&hire_id!=0){
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.details_fragment, ResponsesChatFragment.newInstance(userid, fname,image,hire_id.toString(),""), "inbox")
                    .commit()
            }
            else{
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.details_fragment, InboxChatFragment.newInstance(0), "inbox")
                    .commit()
            }
        }

    }

    /**
     * Shows the inbox button as selected with the orange shape and white text and resets the
     * network button to the default look; only appearance changes.
     */
    private fun setBackground(
        btninbox: MediumTextView,
        btnnetwork: MediumTextView
    ) {
        btnnetwork.setBackgroundResource(R.drawable.default_button_shape)
        btnnetwork.setTextColor(ContextCompat.getColor(mContext, R.color.black))

        btninbox.setBackgroundResource(R.drawable.orange_button_shape)
        btninbox.setTextColor(ContextCompat.getColor(mContext, R.color.white))
    }

    /**
     * Adds to the main container with no back-stack entry, so back does not remove this fragment
     * by itself.
     */
    fun fragmentLoad(fragment: Fragment) {
        val

        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.details_fragment, fragment)
        fragmentTransaction.commit()
    }


    /**
     * Uses the second container and records a back-stack entry, so when this activity is not the
     * task root, back pops this fragment before leaving.
     */
    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.details_fragment2, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun fragmentReplace(fragment: Fragment){
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.details_fragment, fragment)
        transaction.addToBackStack(null)

        transaction.commit()
    }

  override fun onBackPressed() {
        // When this is the only activity in the task, as after opening from a deep link, the home
        // screen is started in a fresh task instead, even if fragments are on the back stack.
        if (isTaskRoot) {

            val intent = Intent(mContext, HomeActivityNew::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()

        } else {
            super.onBackPressed()
        }
    }
}
