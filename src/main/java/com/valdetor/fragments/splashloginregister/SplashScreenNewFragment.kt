/*
 * Shows a splash layout for a fixed delay and then routes the user by a saved login flag.
 * onViewCreated posts mRunnable on a Handler to run after SPLASH_DELAY milliseconds. onDestroyView
 * removes that callback, so the check does not fire once the view is gone. When it runs,
 * checkLogin reads ISLOGIN from preferences. A value of "1" opens HomeActivityNew and finishes the
 * host; any other value swaps in the intro SplashScreenFragment through SplashScreenActivity.
 */
package com.valdetor.fragments.splashloginregister

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SplashScreenActivity
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref

class SplashScreenNewFragment : Fragment() {

    companion object {
        private const val POS = "pos"
        fun newInstance(pos: Int) = SplashScreenNewFragment().apply {
            arguments = bundleOf(POS to pos)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment screen_new
        return inflater.inflate(R.layout.activity_splash_screen_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handler() with no argument uses the current thread's looper, which is the main thread
        // here, so checkLogin runs on the UI thread.
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    override fun onDestroyView() {
        // The safe call covers the case where onViewCreated never ran and the handler is still
        // null.
        mDelayHandler?.removeCallbacks(mRunnable)
        super.onDestroyView()
    }

    private fun hideSystemUI() {
        val w = activity!!.window
        val decorView: View = w.decorView
        // Together these flags hide the status and navigation bars, lay the content out behind
        // them, and keep them hidden until the user swipes from an edge.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        decorView.systemUiVisibility = uiOptions
    }

    private fun checkLogin() {
        val mContext = context!!
        // When the key is missing, the default "0" applies, so a fresh install goes to the intro
        // pager.
        if (Pref.getValue(mContext, Constants.ISLOGIN, "0", Constants.PREF_FILE) == "1") {
            startActivity(Intent(mContext, HomeActivityNew::class.java))
            // The host is finished so that pressing back from the home screen does not return to
            // the splash.
            activity!!.finish()
        } else {
            (activity as SplashScreenActivity)
                .addFragmentToActivity(SplashScreenFragment.newInstance(0))
        }
    }

    private var mDelayHandler: android.os.Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    internal val mRunnable: Runnable = Runnable {
        checkLogin()
    }
}
