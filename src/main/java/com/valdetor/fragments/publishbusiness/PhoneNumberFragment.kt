/*
 * Shows the phone-number step of the business-publishing flow and sets the activity title. The
 * Next control calls the activity's onBackPressed to leave the step. The two yes/no radio buttons
 * are kept mutually exclusive by their own click listeners.
 */
package com.valdetor.fragments.publishbusiness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import kotlinx.android.synthetic.main.fragment_phone_number.view.*

class PhoneNumberFragment : Fragment(){

    companion object {
        fun newInstance() = PhoneNumberFragment()
    }

    val TAG = javaClass.simpleName
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as PublishBusinessSubActivity).changeTitle(getString(R.string.phone_number))

        // Leaving goes through the activity's onBackPressed, so its back handling decides the next
        // screen.
        requireView().tvphonenext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                (activity as PublishBusinessSubActivity).onBackPressed()
            }

        })
        // Each click checks its own button and unchecks the other by hand. This keeps exactly one
        // choice after any tap, whatever grouping the layout uses.
        requireView().rbyes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                requireView().rbyes.isChecked = true
                requireView().rbno.isChecked = false
            }
        })
        requireView().rbno.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                requireView().rbno.isChecked = true
                requireView().rbyes.isChecked = false
            }
        })

    }


 }
