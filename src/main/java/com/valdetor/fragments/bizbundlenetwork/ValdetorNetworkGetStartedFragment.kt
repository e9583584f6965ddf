/*
 * Shows the network get-started screen inside a host activity's container. The layout's title
 * string is rendered as HTML, the back image defers to the activity's back handling, and the
 * get-started button swaps this fragment for PhoneNumberValdetorNetworkFragment. After wiring
 * these views, two stored preference flags are read, and either can send the user straight on to
 * another activity and close the host.
 */
package com.valdetor.fragments.bizbundlenetwork

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref

class ValdetorNetworkGetStartedFragment : Fragment() {
    val TAG = javaClass.simpleName

    companion object {
        fun newInstance(): ValdetorNetworkGetStartedFragment {
            return ValdetorNetworkGetStartedFragment()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bizbundlenetwork_getstarted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() is valid here because onViewCreated runs only after onCreateView has
        // returned the inflated layout.
        val tvgetstartedtitle: BoldTextView = requireView().findViewById(R.id.tvgetstartedtitle)
        tvgetstartedtitle.text = HtmlCompat.fromHtml(
            getString(R.string.get_started_network),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        val ivback: ImageView = requireView().findViewById(R.id.imgback)
        ivback.setOnClickListener {
            activity!!.onBackPressed()
        }
        val tvgetstarted: BoldTextView = requireView().findViewById(R.id.tvgetstarted)
        tvgetstarted.setOnClickListener {
            val getdetails: Fragment =
                PhoneNumberValdetorNetworkFragment()
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry
            // before the replace is committed; the replace itself is never added to the back
            // stack, so Back cannot return to this screen.
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, getdetails)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            activity!!.supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            transaction.commit()
        }

       // Skip this screen when the network profile is already completed or a phone number is on file
       if(Pref.getValue(requireContext(),Constants.ISBUSINESSNETWORKCOMPLETED,"",Constants.PREF_FILE)!="0") {

            // The completed-profile flag is checked first, so if both flags differ from "0" only
            // the profile activity is started.
            startActivity(Intent(context, ValdetorNetworkProfileActivity::class.java))
            activity!!.finish()
        }
    else if(Pref.getValue(requireContext(),Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,"",Constants.PREF_FILE)!="0") {

             startActivity(Intent(context, ValdetorNetworkDetailActivity::class.java))
            activity!!.finish()
        }


    }
}
