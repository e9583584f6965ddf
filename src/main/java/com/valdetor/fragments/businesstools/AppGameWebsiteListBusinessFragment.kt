package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import kotlinx.android.synthetic.main.fragment_app_game_website_list_business.*

/**
 * Form to list an app, game or website business. Each field goes straight into the draft of
 * BusinessToolsActivity, whose done button checks and sends it; under any other host the form
 * keeps nothing.
 */
class AppGameWebsiteListBusinessFragment : Fragment() {

    companion object {
        private const val ID = "id"
        private const val TYPE = "type"

        /**
         * Without a type, the one last picked in the business type list is used.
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
        val host = activity as? BusinessToolsActivity ?: return
        val draft = host.draft
        draft.bTypeid = arguments?.getInt(ID)?.toString()
            ?: Pref.getValue(requireContext(), Constants.BUSINESSTOOLSID, "", Constants.PREF_FILE)!!
        host.changeTitle(arguments?.getString(TYPE)
            ?: Pref.getValue(requireContext(), Constants.BUSINESSTOOLSNAME, "", Constants.PREF_FILE)!!)
        // Shows the done button, which the activity hides again on back.
        host.hidesave(0)

        edbusinessname.doAfterTextChanged { draft.bbusiness_name = it.toString().trim() }
        edabout.doAfterTextChanged { draft.bdescription = it.toString().trim() }
        edlaunchedwhen.doAfterTextChanged { draft.bpublished_on = it.toString().trim() }
        edheadquarters.doAfterTextChanged { draft.baddress = it.toString().trim() }
        edplaystoreurl.doAfterTextChanged { draft.bplay_store_url = it.toString().trim() }
        edappstoreurl.doAfterTextChanged { draft.bapp_store_url = it.toString().trim() }
        edwebsite.doAfterTextChanged { draft.bwebsite = it.toString().trim() }
    }
}
