/*
 * Shows a three-page swipeable intro with a dot indicator and two links that lead to sign-up or
 * login. onViewCreated builds a ViewPagerTwoAdapter on the host activity and fills it with three
 * SplashInfoPageFragment pages, each an image with a caption. It then attaches the adapter to the
 * pager and binds the indicator to it. Both links cast the host to SplashScreenActivity and hand
 * it a new fragment, so this fragment only works inside that activity.
 */
package com.valdetor.fragments.splashloginregister

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.valdetor.R
import com.valdetor.SplashScreenActivity
import com.valdetor.utils.ViewPagerTwoAdapter
import kotlinx.android.synthetic.main.fragment_splash_screen.*

class SplashScreenFragment : Fragment() {

    companion object {
        private const val POS = "pos"
        /**
         * The position is stored in the arguments bundle under POS, so it survives when the
         * fragment is recreated.
         */
        fun newInstance(pos: Int) = SplashScreenFragment().apply {
            arguments = bundleOf(POS to pos)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws a NullPointerException if the fragment is not attached when the view
        // is created.
        val pagerAdapter = ViewPagerTwoAdapter(activity!!)
        // The order of the addFragment calls sets the page order, so this page is the first one
        // shown.
        pagerAdapter.addFragment(
            SplashInfoPageFragment.newInstance(
                R.drawable.splash_img1,
                getString(R.string.business_tools_to_grow_your_business)
            )
        )
        pagerAdapter.addFragment(
            SplashInfoPageFragment.newInstance(
                R.drawable.splash_img2,
                getString(R.string.connect_with_professionals_amp_entrepreneurs)
            )
        )
        pagerAdapter.addFragment(
            SplashInfoPageFragment.newInstance(
                R.drawable.splash_img3,
                getString(R.string.hire_local_professionals_easily_when_you_need)
            )
        )
        viewpager.adapter = pagerAdapter
        // The indicator is bound only after the adapter is set, so it can read the three pages and
        // draw three dots.
        dotsIndicator.setViewPager2(viewpager)
        // The cast throws a ClassCastException if the host is any activity other than
        // SplashScreenActivity; the same holds for the login link.
        startTxt.setOnClickListener {
            val fragment = SignupFirstFragment.newInstance(0)
            (activity as SplashScreenActivity)
                .addFragmentToActivity(fragment)
        }
        tvlogin.setOnClickListener {
            val fragment = LoginFragment.newInstance(0)
            (activity as SplashScreenActivity)
                .addFragmentToActivity(fragment)
        }

    }
}
