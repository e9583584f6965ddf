/*
 * Hosts the signup screens as fragments in one container. onCreate shows FirstNameFragment on a
 * fresh start, and addFragmentToActivity then swaps in each later screen and records it on the
 * back stack. The public draft field is a Draft kept by the activity for its whole life.
 */
package com.valdetor

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.valdetor.fragments.signup.FirstNameFragment
import com.valdetor.model.Draft

class SignupActivity : AppCompatActivity() {

    var draft: Draft = Draft()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)


        // The layout flags let content draw under a transparent status bar. statusBarColor needs
        // API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = this.window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            this.window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }

        // After recreation the fragment manager restores the shown fragment itself, so adding only
        // on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, FirstNameFragment(), "signup")
                .commit()
    }

    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes the current fragment, and addToBackStack lets Back undo the swap and
        // bring the previous screen back.
        transaction.replace(R.id.container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
