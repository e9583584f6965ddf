/*
 * Runs a three-page onboarding pager with a bottom sheet on top of it. onViewCreated builds the
 * pager, tabs and click handlers, and a page-scroll listener fades the fab out and slides startTxt
 * in as the user swipes toward the last page. startTxt toggles the bottom sheet, and each slide
 * step of the sheet blurs the fragment's layout into bottomBgView. onResume sets the fab and
 * startTxt again for the current page, because scroll callbacks are not replayed on return.
 * setUpViewPager must run before slideUpDownBottomSheet, because it is where bottomSheetBehavior
 * gets its value.
 */
package com.valdetor.fragments.splashIntrofragments

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.valdetor.MainActivity
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.customViews.BlurBuilder
import com.valdetor.fragments.loginFragments.LoginFragment
import com.valdetor.utils.MyLog
import com.valdetor.utils.OnboardingPageTransformer
import com.valdetor.utils.ViewPagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.fragment_splash_intro.*

class SplashIntroFragment : Fragment() {
    val TAG = javaClass.simpleName
    // Assigned in setUpViewPager, so the start click can only work after onViewCreated has run.
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    // Holds the offset from the latest onPageScrolled call.
    var positionOffsetval: Float = 0F
    // Indexed by the pager position that onPageScrolled reports, with one entry for each of the
    // pages 0 to 2.
    val titleStrings = arrayOf("FOR CLIENTS", "FOR BUSINESS OWNERS", "FOR BUSINESS OWNERS")


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewPager()

    }

    private fun setUpViewPager() {

        // Pages are added in display order, so adapter indexes 0, 1 and 2 match each newInstance
        // argument and the position checks in the scroll listener.
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFragment(SplashIntroPage1Fragment.newInstance(0))
        viewPagerAdapter.addFragment(SplashIntroPage2Fragment.newInstance(1))
        viewPagerAdapter.addFragment(SplashIntroPage3Fragment.newInstance(2))

        viewpager.setPageTransformer(false, OnboardingPageTransformer())
        viewpager.adapter = viewPagerAdapter
        // The tabs take their count and selection from the adapter, so the adapter must be set
        // before this call.
        tabLayout.setupWithViewPager(viewpager)

        fab.setOnClickListener {
            viewpager.currentItem = viewpager.currentItem + 1
        }

        startTxt.setOnClickListener {
            slideUpDownBottomSheet()
        }
        signupTxt.setOnClickListener {
            // Signup opens as a separate activity, and the host activity stays underneath it.
            startActivity(Intent(activity, SignupActivity::class.java))
        }
        // The cast needs the host activity to be MainActivity; any other host throws
        // ClassCastException.
        loginTxt.setOnClickListener {
            (activity as MainActivity).addFragmentToActivity(LoginFragment.newInstance(1))
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // position is the left page of the pair on screen, and positionOffset runs from 0 to 1
            // toward the next page, so position 1 covers the swipe between the second and third
            // pages.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                titleTextView.text = titleStrings[position]
                val layoutParams = startTxt.layoutParams as ViewGroup.MarginLayoutParams
                val screenWith = viewpager.width
                positionOffsetval = positionOffset

                // Fade the arrow button out and slide the start button in while moving to the last page
                if (position == 1) {
                    MyLog.e(TAG, "############onPageScrolled pos = 1")
                    fab.alpha = 1 - positionOffset
                    fab.scaleX = 1 - positionOffset
                    fab.scaleY = 1 - positionOffset
                    startTxt.alpha = positionOffset
                    // For example, with startTxt 200 px wide, a 1000 px pager and a 40 px end
                    // margin, offset 0 gives a translationX of 240 and offset 1 gives x = 400 and
                    // a translationX of -160.
                    val x =  -(startTxt.width - screenWith) / 2F * positionOffset
                    startTxt.translationX = startTxt.width + (layoutParams.marginEnd) - x

                }
                // Resets everything while the swipe is between pages 0 and 1. Once the pager
                // settles on page 2, position is 2, so neither branch runs and the values from the
                // last position-1 call stay.
                if (position == 0) {
                    MyLog.e(TAG, "############onPageScrolled pos = 0")
                    fab.alpha = 1F
                    fab.scaleX = 1F
                    fab.scaleY = 1F
                    startTxt.alpha = 0F
                    startTxt.translationX = (startTxt.width + (layoutParams.marginEnd)).toFloat()
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })


        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset is 0 when the sheet is collapsed, 1 when it is expanded, and negative
            // toward hidden.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                activity!!.runOnUiThread {
                    if (slideOffset <= 0) {
                        bottomBgView.visibility = View.GONE
                    } else {
                        bottomBgView.visibility = View.VISIBLE

                        activity!!.runOnUiThread {
                            // Blurs the layout again on every slide step below full expansion; at
                            // exactly 1 the last bitmap stays.
                            if (slideOffset < 1) {
                                val blurredBitmap = BlurBuilder.blur(splashIntroCl, 0.3f, 25f)
                                bottomBgView.setImageBitmap(blurredBitmap)
                            }
                        }
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

            }
        })


    }

    private fun slideUpDownBottomSheet() {
        // Any state other than expanded, including dragging or settling, leads to expanding the
        // sheet.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    // On page 2 the fab is hidden and startTxt shows at its laid-out position; on any other page
    // startTxt is pushed past the end edge by its width plus the margin.
    override fun onResume() {

        super.onResume()

        // 14 dp is converted with toPx, so a density of 3.0 gives 42 px.
        val endMargin = 14.toPx()
        if (viewpager.currentItem == 2) {
            val screenWith = viewpager.width

            fab.alpha = 0F
            fab.scaleX = 0F
            fab.scaleY = 0F
            startTxt.alpha = 1F
            val x =  (startTxt.width - screenWith) / 2F

            startTxt.translationX = (0F)
        } else {
            MyLog.e(TAG, "############onResume pos = 0")
            fab.alpha = 1F
            fab.scaleX = 1F
            fab.scaleY = 1F
            startTxt.alpha = 0F
            startTxt.translationX = (startTxt.width + endMargin).toFloat()
        }
    }


    // Scales dp by densityDpi over the 160 dpi baseline, so 2 dp at 480 dpi gives 6 px.
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    // Uses the system display density and truncates the result, so 14 at a density of 2.625 gives
    // 36.75, which becomes 36.
    private fun Int.toPx(): Int {
        val density = Resources.getSystem().getDisplayMetrics().density
        return (this * density).toInt()
    }
}
