/*
 * Feeds a list of fragments, filled through addFragment, to a ViewPager as its pages, and only the
 * current page is moved to the resumed state. Titles are stored alongside the fragments but are
 * never read in this class.
 */
package com.valdetor.utils

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

/**
 * fm!! throws NullPointerException when the manager is null.
 */
class ViewPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private val mFragmentTitle: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitle.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Leaving this empty means the state adapter never removes or saves off-screen fragments.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Do nothing!
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all of them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
