/*
 * Starts empty; each call to fragmentReplace swaps the screen in R.id.details_fragment and keeps
 * the previous one on the back stack.
 */
package com.valdetor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * Hosts the browse-by-service screens that its adapters open in R.id.details_fragment.
 */
class ServiceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_layout_fragment_parent)
    }

    fun fragmentReplace(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.details_fragment, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Sets the activity title, so each opened screen can name itself.
     */
    fun changeTitle(title: String) {
        setTitle(title)
    }
}
