/*
 * Binds the listing form to the draft held by BusinessToolsActivity. onViewCreated sets the
 * draft's type id and the title, either from the arguments of newInstance(id, type) or from the
 * stored preferences. It then wires one watcher per field. With no arguments it also loads the
 * member's listing through getMyListing, whose setText calls pass through those watchers. Under
 * any other host the form stays inert.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import com.valdetor.model.getBusinessWebsiteGameApp.GetBusinessWebsiteGameApp
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import kotlinx.android.synthetic.main.fragment_app_game_website_list_business.*

/**
 * Form to list an app, game or website business. Each field goes straight into the draft of
 * BusinessToolsActivity, whose done button checks and sends it; the listing page's Edit under any
 * other host opens this form in BusinessToolsActivity.
 */
class AppGameWebsiteListBusinessFragment : Fragment() {

    companion object {
        /**
         * Argument keys: newInstance(id, type) sets both, and newInstance() sets neither.
         */
        private const val ID = "id"
        private const val TYPE = "type"

        /**
         * Without a type it edits the member's listing: the stored one fills the form and the draft.
         */
        fun newInstance(): AppGameWebsiteListBusinessFragment {
            return AppGameWebsiteListBusinessFragment()
        }

        fun newInstance(id: Int, type: String): AppGameWebsiteListBusinessFragment {
            return AppGameWebsiteListBusinessFragment().apply {
                arguments = bundleOf(ID to id, TYPE to type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_game_website_list_business, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any other host returns here, before the draft, the title or the watchers are touched.
        val host = activity as? BusinessToolsActivity ?: return
        val draft = host.draft
        // With arguments, the id comes from them (0 if ID is absent); the stored type id applies
        // only without arguments.
        draft.bTypeid = arguments?.getInt(ID)?.toString()
            ?: Pref.getValue(requireContext(), Constants.BUSINESSTOOLSID, "", Constants.PREF_FILE)!!
        host.changeTitle(arguments?.getString(TYPE)
            ?: Pref.getValue(requireContext(), Constants.BUSINESSTOOLSNAME, "", Constants.PREF_FILE)!!)
        // Shows the done button, which the activity hides again on back.
        host.hidesave(0)

        // The watchers are wired before getMyListing runs, so the loaded values reach the draft;
        // each keeps the trimmed text.
        edbusinessname.doAfterTextChanged { draft.bbusiness_name = it.toString().trim() }
        edabout.doAfterTextChanged { draft.bdescription = it.toString().trim() }
        edlaunchedwhen.doAfterTextChanged { draft.bpublished_on = it.toString().trim() }
        edheadquarters.doAfterTextChanged { draft.baddress = it.toString().trim() }
        edplaystoreurl.doAfterTextChanged { draft.bplay_store_url = it.toString().trim() }
        edappstoreurl.doAfterTextChanged { draft.bapp_store_url = it.toString().trim() }
        edwebsite.doAfterTextChanged { draft.bwebsite = it.toString().trim() }
        // Only the no-argument form loads the stored listing; a form opened with a chosen type
        // starts blank.
        if (arguments == null) getMyListing(host)
    }

    /** Shows the stored listing; each field's watcher copies it into the draft. */
    private fun getMyListing(host: BusinessToolsActivity) {
        // The member's id from preferences is the only parameter.
        val params = hashMapOf("user_id" to Pref.getValue(host, Constants.ID, "", Constants.PREF_FILE)!!)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSWEBSITEGAMEAPP, params, 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val listing = Gson().fromJson(volleyResponse.output, GetBusinessWebsiteGameApp::class.java)
                // Nothing changes when status is false or the view is gone, so a late answer never
                // touches views that no longer exist.
                if (!listing.status || view == null) return
                // The server's type id and name replace the ones read from preferences in
                // onViewCreated.
                host.draft.bTypeid = listing.data.businessTypeId.toString()
                host.changeTitle(listing.data.businessTypeName)
                edbusinessname.setText(listing.data.businessName)
                edabout.setText(listing.data.description)
                edlaunchedwhen.setText(listing.data.publishedOn)
                edheadquarters.setText(listing.data.address)
                edplaystoreurl.setText(listing.data.playStoreUrl)
                edappstoreurl.setText(listing.data.appStoreUrl)
                edwebsite.setText(listing.data.website)
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                // Without a view there is nowhere to show the message, so the error is dropped.
                Constants.showSnackBarToast(view ?: return, getString(R.string.toast_something_wrong))
            }
        }).call()
    }
}
