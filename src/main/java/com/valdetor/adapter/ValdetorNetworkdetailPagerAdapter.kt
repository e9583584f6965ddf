/*
 * Serves a ViewPager's fragments from a list filled through addFragment. Page i is the i-th
 * fragment added, and the page count is the list size.
 */
package com.valdetor.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ValdetorNetworkdetailPagerAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {

    private val mFragmentList = ArrayList<Fragment>()


    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }
}
