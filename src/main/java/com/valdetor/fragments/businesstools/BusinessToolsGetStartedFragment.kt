package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import kotlinx.android.synthetic.main.fragment_businesstools_getstarted.*

/**
 * First business tools screen while no business is listed; get started picks the business type.
 */
class BusinessToolsGetStartedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_businesstools_getstarted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvgetstarted.setOnClickListener {
            (activity as BusinessToolsActivity).addFragmentToActivity(ListYourBusinessFragment.newInstance(), 0)
        }
    }
}
