/*
 * Holds the settings screens and the values they pass among themselves. onCreate places
 * SettingFragment once, and later screens replace one another through addFragmentToActivity, which
 * either keeps the previous screen for back or clears the whole stack. The set functions and the
 * plain fields write the same storage. Results from started activities are forwarded to the
 * visible screen.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valdetor.fragments.setting.SettingFragment
import com.valdetor.model.Draft
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import com.valdetor.model.getBusinessNetworkInfo.Goal
import com.valdetor.model.getBusinessNetworkInfo.Role
import com.valdetor.model.getBusinessNetworkInfo.Skill

/**
 * Hosts the settings screens in R.id.details_fragment, starting with SettingFragment. The fields
 * below outlive the screens that replace one another, so an edit screen leaves its saved values
 * here for the screen it returns to.
 */
class SettingActivity : AppCompatActivity() {

    /**
     * Every field starts empty or false on each creation, including after a recreate, since
     * nothing here saves them.
     */
    var draft = Draft()
    var phone = ""
    var country_code = ""
    var fname = ""
    var lname = ""
    var logo = ""
    var tagList = ArrayList<Role>()
    var reachOutList = ArrayList<Expertise>()
    var currentGoalList = ArrayList<Goal>()
    var mySkillList = ArrayList<Skill>()

    // Plain fields, so that the screens can also call the set functions below.
    @JvmField var email = ""
    @JvmField var mEmailVerify = false
    @JvmField var mPhoneVerify = false
    @JvmField var industry = ""
    @JvmField var mLinkedin = ""
    @JvmField var mInstagram = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_layout_fragment_parent)

        // Only on a fresh start: after a restore the fragment manager brings back the stack
        // itself, and adding again would put a second SettingFragment on top.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.details_fragment, SettingFragment.newInstance(), "setting").commit()
    }

    // istop 0 keeps the current screen reachable with back; any other value empties the back stack
    // first.
    fun addFragmentToActivity(fragment: Fragment, istop: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.details_fragment, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (istop == 0) {
            transaction.addToBackStack(null)
        } else {
            // The stack is emptied before the replace is committed, so back from the new screen
            // leaves settings rather than stepping through earlier ones.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        transaction.commit()
    }

    fun setEmail(email: String) {
        this.email = email
    }

    fun setMEmailVerify(mEmailVerify: Boolean) {
        this.mEmailVerify = mEmailVerify
    }

    fun setMPhoneVerify(mPhoneVerify: Boolean) {
        this.mPhoneVerify = mPhoneVerify
    }

    fun setIndustry(industry: String) {
        this.industry = industry
    }

    fun setMLinkedin(mLinkedin: String) {
        this.mLinkedin = mLinkedin
    }

    fun setMInstagram(mInstagram: String) {
        this.mInstagram = mInstagram
    }

    /**
     * Forwarding happens after the activity's own handling; with no visible fragment the result
     * goes nowhere.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image picker answers the activity; the screen on show, the last one added, opened it.
        supportFragmentManager.fragments.lastOrNull { it.isVisible }?.onActivityResult(requestCode, resultCode, data)
    }
}
