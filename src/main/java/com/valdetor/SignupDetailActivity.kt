/*
 * Hosts a fragment flow that starts with OTPEmailFragment and moves on through
 * addFragmentToActivity. That method replaces the shown fragment and records each swap on the back
 * stack, so Back returns step by step.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.valdetor.fragments.setting.OTPEmailFragment

class SignupDetailActivity : AppCompatActivity() {

    val mContext=this@SignupDetailActivity
    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_detail)

        // Skipped on recreation, when the fragment manager already restores the shown fragment.
        if (savedInstanceState == null)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, OTPEmailFragment(), "signupdetail")
                .commit()
    }

    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
