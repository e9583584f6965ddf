/*
 * One button moves the user on: it chooses the next screen from a stored flag and asks
 * BusinessToolsActivity to show it.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import kotlinx.android.synthetic.main.fragment_businesstools_getstarted.*

/**
 * First business tools screen while no business is listed; get started asks for the business
 * address first, and once it is given, picks the business type.
 */
class BusinessToolsGetStartedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_businesstools_getstarted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An IS_ADDRESS of "1" means an address is saved and leads to ListYourBusinessFragment.
        // Any other value, including the empty default, leads to
        // YourLocationBusinessToolsFragment. The host must be BusinessToolsActivity, as the cast
        // throws otherwise.
        tvgetstarted.setOnClickListener {
            (activity as BusinessToolsActivity).addFragmentToActivity(
                if (Pref.getValue(requireContext(), Constants.IS_ADDRESS, "", Constants.PREF_FILE) == "1") ListYourBusinessFragment.newInstance()
                else YourLocationBusinessToolsFragment.newInstance(0), 0)
        }
    }
}
