/*
 * Hosts the network profile screen in one frame container and picks its first fragment when
 * created. onCreate first gates entry: a logged-out user is sent to the splash screen, and held or
 * suspended accounts go to their own screens. After that, a user_id extra or a deep link opens a
 * profile fragment. Otherwise location permission decides between a permission prompt and the
 * discover fragment. Fragments can swap or stack content in the same container through the two
 * public helpers, and onActivityResult forwards results to whichever fragment fills it.
 */
package com.valdetor

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.valdetor.adapter.ValdetorNetworkdetailPagerAdapter
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.AllowLocationValdetorNetworkFragment
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.DiscoverEntrepreneursValdetorNetworkFragment
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.ProfileValdetorNetworkFragment
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref

class ValdetorNetworkProfileActivity : AppCompatActivity() {
    lateinit var adapter: ValdetorNetworkdetailPagerAdapter
    /**
     * Used as the log tag and also passed into each ProfileValdetorNetworkFragment.newInstance
     * call.
     */
    val TAG: String = this.javaClass.simpleName
    val mContext = this
    var fragment = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valdetor_network_profile)
        // The default of "0" means a missing login flag is treated as logged out.
        if (Pref.getValue(
                this, Constants.ISLOGIN, "0", Constants.PREF_FILE
            ) == "0"
        ) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            // Clearing the task leaves nothing behind the splash screen, and the return below
            // stops the rest of onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return;
        }

        // Redirect accounts that are on hold or suspended
        if (!Pref.getValue(mContext, Constants.ACCOUNT_STATUS, "", Constants.PREF_FILE).isNullOrBlank()) {
            // A blank status falls through to the normal flow, and so does any status other than
            // HOLD or SUSPEND.
            if (Pref.getValue(mContext, Constants.ACCOUNT_STATUS, "", Constants.PREF_FILE) == Constants.HOLD) {
                startActivity(Intent(mContext, MaintenanceActivity::class.java))
                finish()
                return
            } else if (Pref.getValue(mContext, Constants.ACCOUNT_STATUS, "", Constants.PREF_FILE) == Constants.SUSPEND) {
                startActivity(Intent(mContext, SuspendAccountActivity::class.java))
                finish()
                return
            }
        }
        intent?.let {
            // Checking savedInstanceState keeps a recreated activity from adding a second profile
            // fragment on top of the restored one.
            if (it.extras != null && savedInstanceState == null) {
                // An explicit user_id extra takes priority over any deep link data on the same
                // intent.
                if (it.hasExtra("user_id")) {
                    val userId = intent.getStringExtra("user_id")
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.frameLayout, ProfileValdetorNetworkFragment.newInstance(
                                GetNearestBusinessNetworkData(), TAG,
                                userId
                            ), "bizbundlenetworkprofile"
                        )
                        .commit()
                    return
                }
                if (it.data != null) {
                    MyLog.e(TAG, "=== Deep link URL ${it.data}")
                    val sanitizer = UrlQuerySanitizer()
                    // Unregistered parameters are allowed so that user_id can be read without
                    // registering a sanitizer for it first.
                    sanitizer.allowUnregisteredParamaters = true
                    sanitizer.parseUrl(it.data.toString())
                    val myId = Pref.getValue(mContext, Constants.ID, "", Constants.PREF_FILE)
                    // A link without user_id falls back to the stored ID of the logged-in user.
                    // For example, ...?user_id=42 opens profile 42, while a bare link opens the
                    // user's own profile.
                    val userId = if (sanitizer.hasParameter("user_id"))
                        sanitizer.getValue("user_id")
                    else myId
                    supportFragmentManager.beginTransaction().add(
                        R.id.frameLayout, ProfileValdetorNetworkFragment.newInstance(
                            GetNearestBusinessNetworkData(), TAG,
                            userId.toString()
                        ), "bizbundlenetworkprofile")
                        .commit()
                    return
                }
            }
        }

        // This is reached when there are no extras or when neither branch above returned, and only
        // on first creation.
        if (savedInstanceState == null) {
            if (!allowPermissions())
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, AllowLocationValdetorNetworkFragment(), "bizbundlenetworkprofile").commit()
            else
                supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, DiscoverEntrepreneursValdetorNetworkFragment(), "bizbundlenetworkprofile")
                    .commit()
        }

    }

    /**
     * A tag of 0 puts the replacement on the back stack so Back restores the previous fragment.
     * Any other value pops the whole back stack first, which makes the new fragment the root.
     */
    fun addFragmentToActivity(fragment: Fragment, tag: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameLayout, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (tag == 0) {
            transaction.addToBackStack(null)
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        transaction.commit()
    }

    /**
     * Works like addFragmentToActivity, but add leaves the current fragment in the container
     * underneath the new one instead of removing it.
     */
    fun addFragmentToActivityAdd(fragment: Fragment, tag: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frameLayout, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (tag == 0) {
            transaction.addToBackStack(null)
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        transaction.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Hands the check for the fine and coarse location permissions to a new BaseFragement instance
     * and returns its answer.
     */
    private fun allowPermissions(): Boolean {
        val basePermission = BaseFragement().isPermissionsGranted(
            mContext,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        return basePermission

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the fragment currently in the container receives the result, and it gets it before
        // the superclass dispatch.
        val f = supportFragmentManager.findFragmentById(R.id.frameLayout)
        MyLog.e(TAG, "onActivityResult..." + f)
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
