/*
 * Forwards a logged-in user straight to HomeActivityNew; otherwise it stays on activity_main. On
 * API 21 and above it lets content draw behind a transparent status bar. addFragmentToActivity
 * stacks fragments in main_nav_host_fragment with back-stack entries, and ViewPagerAdapter serves
 * a pager from a list of fragments.
 */
package com.valdetor

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref

class MainActivity : AppCompatActivity() {

    private val TAG = javaClass.simpleName
    val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The forward happens inside onCreate, so the window setup below still runs before the
        // activity closes.
        checkLogin()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags lay content out under the status bar, and the transparent color below
            // lets it show through.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }

    }

    fun addFragmentToActivity(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // add, not replace: earlier fragments stay in the container underneath the new one.
        fragmentTransaction.add(R.id.main_nav_host_fragment, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // A null back-stack name still records the entry, so Back removes this fragment again.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    private fun checkLogin() {
        val token = Pref.getValue(this@MainActivity, Constants.TOKEN, "", Constants.PREF_FILE)
        // Logs only whether a token is stored, never the token itself.
        MyLog.e("Tokken", if (token!!.isEmpty()) "empty" else "set")
        val isLogin = Pref.getValue(this@MainActivity, Constants.ISLOGIN, "0", Constants.PREF_FILE)
        if (isLogin == "1") {
            val isRegisterDataFilled =
                Pref.getValue(
                    this@MainActivity,
                    Constants.ISREGISTERDATAFILLED,
                    "0",
                    Constants.PREF_FILE
                )
            // Either value of the register flag opens HomeActivityNew and finishes this activity.
            if (isRegisterDataFilled == "1") {
                startActivity(Intent(mContext, HomeActivityNew::class.java))
                finish()
            } else {
                startActivity(Intent(mContext, HomeActivityNew::class.java))
                finish()
            }
        }

    }

    /**
     * The fragment manager must be non-null, since `!!` throws on null.
     */
    class ViewPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
        private val mFragmentList = ArrayList<Fragment>()

        fun addFragment(fragment: Fragment) {
            mFragmentList.add(fragment)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager discard and rebuild every page whenever
            // notifyDataSetChanged is called.
            return FragmentStatePagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            // position must be below getCount(), or the list access throws.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

}
