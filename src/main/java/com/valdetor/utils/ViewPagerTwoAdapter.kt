/*
 * Supplies ViewPager2 with pages from a list filled by addFragment, and keeps an optional parallel
 * list of titles that getTitle reads.
 */
package com.valdetor.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.ArrayList

class ViewPagerTwoAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private val mFragmentTitle: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)

    }

    fun addFragment(title: String, fragment: Fragment) {
        mFragmentTitle.add(title)
        mFragmentList.add(fragment)
    }

    /**
     * Titles match pages only if every page was added with the title overload; otherwise this can
     * return the wrong title or throw IndexOutOfBoundsException.
     */
    fun getTitle(position: Int): String {
        return mFragmentTitle[position]
    }


    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    /**
     * Returns the stored instance instead of building a new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
