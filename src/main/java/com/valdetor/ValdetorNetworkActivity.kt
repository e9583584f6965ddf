/*
 * Shows one container, fmParent, where fragments are swapped: the get-started fragment is placed
 * there on first creation, and addFragmentToActivity replaces it with later screens.
 */
package com.valdetor

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.valdetor.fragments.bizbundlenetwork.ValdetorNetworkGetStartedFragment

class ValdetorNetworkActivity : AppCompatActivity() {
    val TAG = javaClass.simpleName
    val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valdetor_network)

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fmParent, ValdetorNetworkGetStartedFragment(), "bizbundlenetwork")
                .commit()
        }

    }

    fun addFragmentToActivity(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fmParent, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Back then restores the replaced fragment rather than leaving the activity.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }
}
