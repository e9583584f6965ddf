/*
 * Hosts the business card screens in R.id.details_fragment. onCreate places
 * MyBusinessSettingFragment there once, and later screens replace one another through
 * addFragmentToActivity. A progress view shows until a screen calls hideLoading. hideLayout hides
 * lnlayout so a screen can take the whole area, and onBackPressed shows it again. The fields are a
 * store that the screens write and read across replacements, and image picker results are passed
 * on to the screen on show.
 */
package com.valdetor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valdetor.fragments.setting.MyBusinessSettingFragment
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import com.valdetor.model.getBusinessNetworkInfo.Goal
import com.valdetor.model.getBusinessNetworkInfo.Role
import com.valdetor.model.getBusinessNetworkInfo.Skill
import kotlinx.android.synthetic.main.activity_my_business_card.*

/**
 * The business card: a header that opens EditBusinessCardActivity above MyBusinessSettingFragment,
 * whose section editors then take the whole screen. The fields below keep what the profile edit
 * screens save, as in SettingActivity.
 */
class MyBusinessCardActivity : AppCompatActivity() {

    var fname = ""
    var lname = ""
    var logo = ""
    var tagList = ArrayList<Role>()
    var reachOutList = ArrayList<Expertise>()
    var currentGoalList = ArrayList<Goal>()
    var mySkillList = ArrayList<Skill>()

    // Plain fields, so that the screens can also call the set functions below.
    @JvmField var industry = ""
    @JvmField var mLinkedin = ""
    @JvmField var mInstagram = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_business_card)

        tveditcard.setOnClickListener {
            startActivity(Intent(this, EditBusinessCardActivity::class.java))
        }

        // The loader shows until MyBusinessSettingFragment resumes and calls hideLoading.
        if (savedInstanceState == null)
            // Only on a fresh start: after a restore the fragment manager brings back the screen
            // stack itself, and adding again would put a second card screen on top.
            supportFragmentManager.beginTransaction()
                .add(R.id.details_fragment, MyBusinessSettingFragment.newInstance(), "businesscard").commit()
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
            // Emptying the stack before the commit means back then leaves the activity instead of
            // stepping through earlier screens, because the new screen itself is not added to the
            // back stack.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        transaction.commit()
    }

    fun hideLayout() {
        lnlayout.visibility = View.GONE
    }

    fun hideLoading() {
        progress.visibility = View.GONE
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

    override fun onBackPressed() {
        super.onBackPressed()
        // Back from a section editor shows the card header again.
        lnlayout.visibility = View.VISIBLE
    }

    // lastOrNull with isVisible picks the topmost shown fragment; if none is visible, the result
    // goes nowhere.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image picker answers the activity; the screen on show, the last one added, opened it.
        supportFragmentManager.fragments.lastOrNull { it.isVisible }?.onActivityResult(requestCode, resultCode, data)
    }
}
