/*
 * Inflates a business-category search layout and, once the view exists, sets the title of the host
 * PublishBusinessSubActivity. It also keeps a list of category labels that getAdditionalCategory
 * fills with fixed entries.
 */
package com.valdetor.fragments.publishbusiness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R

class FindBusinessCategoryFragment : Fragment() {
    companion object {
        fun newInstance(): FindBusinessCategoryFragment {
            val fragment = FindBusinessCategoryFragment()
            return fragment
        }
    }

    val TAG = this::class.java.simpleName
    var BusinessCategoryList: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragmentfind_business_category_, container, false)
    }

    /**
     * Casts the host to PublishBusinessSubActivity, so hosting this fragment in any other activity
     * throws ClassCastException when the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as PublishBusinessSubActivity).changeTitle("")

    }

    /**
     * Appends four fixed labels without clearing the list first, so each call adds another copy of
     * every label.
     */
    private fun getAdditionalCategory() {
        BusinessCategoryList.add("Seo Specialist")
        BusinessCategoryList.add("Internet Marketing Service")
        BusinessCategoryList.add("Mobile App Developer")
        BusinessCategoryList.add("Web Developer")
    }


}
