/*
 * Entry screen that first reads the stored login flag; when it equals "1", the activity opens
 * HomeActivityNew and finishes. Its container starts with SplashScreenFragment.newInstance(0).
 * Later fragments are stacked with add rather than replace, so earlier ones stay in the container
 * beneath them. Back pops the stack and then hides the soft keyboard.
 */
package com.valdetor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.valdetor.fragments.splashloginregister.SplashScreenFragment
import com.valdetor.model.Draft
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref

class SplashScreenActivity : AppCompatActivity() {

    val mContext=this@SplashScreenActivity
    private val TAG = javaClass.simpleName
    var draft: Draft = Draft()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Runs before the first fragment is added, so a logged-in user is sent on to
        // HomeActivityNew right at launch.
        checkLogin()

        if (savedInstanceState == null)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, SplashScreenFragment.newInstance(0), "splashscreen")
                .commit()
    }

    fun addFragmentToActivity(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // add keeps the fragment below in place under the new one; popping the back stack removes
        // only the top entry.
        transaction.add(R.id.container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun checkLogin() {
        val token =
            Pref.getValue(mContext, Constants.TOKEN, "", Constants.PREF_FILE)!!
        // Only whether the token is empty is logged, never the token itself.
        MyLog.e("Tokken", if (token.isEmpty()) "empty" else "present")

        val states =
            Pref.getValue(mContext, Constants.ISLOGIN, "0", Constants.PREF_FILE)
        // The flag is stored as text, so only the exact string "1" counts as logged in; the
        // default "0" covers a missing key.
        if (states == "1") {
            startActivity(Intent(mContext, HomeActivityNew::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The window token of this layout is what hideKeyboard needs to close the soft keyboard
        // after Back.
        val layout : FrameLayout = findViewById(R.id.details_fragment)
        hideKeyboard(
            mContext = mContext,
            android_id = layout
        )
    }

    private fun hideKeyboard(mContext: Context, android_id: View) {
        MyLog.e(TAG, "hideKeyboard")
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard however it was opened, not only when it was shown implicitly.
        imm.hideSoftInputFromWindow(android_id.windowToken, 0)
    }
}
