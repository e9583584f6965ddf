/*
 * Fills the network profile draft held by ValdetorNetworkDetailActivity. Text watchers and the
 * switch write their fields as they change. The living-in field opens LocationSearchActivity, and
 * onActivityResult uses Geocoder to turn the picked coordinates into city, state, country and a
 * display address. The host must be ValdetorNetworkDetailActivity, since both places cast to it.
 */
package com.valdetor.fragments.signup

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.valdetor.LocationSearchActivity
import com.valdetor.R
import com.valdetor.ValdetorNetworkDetailActivity
import kotlinx.android.synthetic.main.fragment_headline_and_bio_valdetor_network.*
import java.io.IOException
import java.util.Locale

/**
 * Second step of the network profile: headline, bio, where I live and whether my business shows.
 * Each answer goes straight into the draft of ValdetorNetworkDetailActivity, which checks it on
 * next.
 */
class HeadlineandBioValdetorNetworkFragment : Fragment() {

    /**
     * Matches the location search request to its answer in onActivityResult.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123

    companion object {
        fun newInstance(): HeadlineandBioValdetorNetworkFragment {
            return HeadlineandBioValdetorNetworkFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_headline_and_bio_valdetor_network, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val draft = (activity as ValdetorNetworkDetailActivity).draft
        edheadline.doAfterTextChanged { draft.bnheadline = it.toString().trim() }
        edbio.doAfterTextChanged { draft.bnbio = it.toString().trim() }
        switchshowbusiness.setOnCheckedChangeListener { _, isChecked -> draft.bnis_show_business = isChecked }
        // The picked place comes back in onActivityResult as "lat" and "lng" extras.
        tvlivingin.setOnClickListener {
            startActivityForResult(Intent(context, LocationSearchActivity::class.java), AUTOCOMPLETE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled search change nothing.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val draft = (activity as ValdetorNetworkDetailActivity).draft
            // Missing extras read as 0.0.
            draft.bnlatitude = data!!.getDoubleExtra("lat", 0.0)
            draft.bnlongitude = data.getDoubleExtra("lng", 0.0)
            // Living in reads "locality, adminArea", from the first match only.
            try {
                // The coordinates are stored even when no address is found; in that case return
                // leaves city, state and country as they were.
                val address = Geocoder(context, Locale.getDefault())
                    .getFromLocation(draft.bnlatitude, draft.bnlongitude, 1)?.firstOrNull() ?: return
                draft.bncity = address.locality ?: ""
                draft.bnstate = address.adminArea ?: ""
                draft.bncountry = address.countryName ?: ""
                // For example, locality Austin and adminArea Texas give "Austin, Texas".
                draft.bnaddress = address.locality + ", " + address.adminArea
                tvlivingin.text = draft.bnaddress
            } catch (e: IOException) {
                // A failed lookup, such as the geocoder having no network, is only logged, and the
                // coordinates already stored are kept.
                e.printStackTrace()
            }
        }
    }
}
