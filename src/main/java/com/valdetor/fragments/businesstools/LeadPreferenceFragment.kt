/*
 * Lets a user pick one primary business category and any number of additional ones through two
 * auto-complete fields, then posts the choice to the server. Every change is mirrored into the
 * host activity's draft for the four supported hosts. onSetData rebuilds the fragment's lists from
 * that draft whenever the back stack changes, so the draft is the state shared with the picker
 * fragments opened from here. On first creation, getPrimaryCategory downloads the category list
 * and then chains getBusinessCategory for the business's saved categories. Save sends the draft's
 * category id and the additional ids as a JSON array. Under EditPreferenceActivity each change is
 * also pushed to the host through OnCategoryUpdateData, and the draft is replaced by an empty
 * Draft when the fragment is destroyed.
 */
package com.valdetor.fragments.businesstools

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.EditPreferenceActivity
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.AdditionalCategoryAdapterter
import com.valdetor.adapter.AutoSuggestionAdapter
import com.valdetor.model.CommonResponce
import com.valdetor.model.Draft
import com.valdetor.model.getbusinesscategory.GetBusinessCategory
import com.valdetor.model.primarycategory.Category
import com.valdetor.model.primarycategory.PrimaryCategoryData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_lead_preference.view.*

import org.json.JSONArray

class LeadPreferenceFragment : Fragment() {

    companion object {

        private const val POS = "pos"

        /**
         * Stores pos under the "pos" key, which onViewCreated reads back to choose whether the
         * in-fragment action bar is shown: 0 shows it, any other value hides it.
         */
        fun newInstance(pos: Int): LeadPreferenceFragment {
            val fragment = LeadPreferenceFragment()
            fragment.arguments = bundleOf(POS to pos)
            return fragment
        }
    }

    /**
     * The inflated root, kept so snackbars can be anchored to it from the network callbacks below.
     */
    lateinit var rootview: View
    val TAG: String = javaClass.simpleName
    private lateinit var adapter: AutoSuggestionAdapter
    /**
     * Id of the chosen primary category. 0 means none is chosen: businessaddCategory then refuses
     * to save, and onViewCreated starts the initial download.
     */
    var category_id: Int = 0
    /**
     * Holds the pos argument. 0, which is also the result when the argument is missing, keeps
     * lnactionbar visible.
     */
    var isActionbarVisible: Int = 0
    /**
     * Category list from the server. The same instance backs the suggestion adapter of both fields
     * and is handed to LeadPreferenceCategoryFragment, so it is filled in place rather than
     * replaced.
     */
    var primaryCategoryList: ArrayList<PrimaryCategoryData> = ArrayList<PrimaryCategoryData>()
    /**
     * Rows of the additional-category RecyclerView. Their order must match
     * selectedAdditionalCategory, because the adapter's remove callback deletes from the id lists
     * by row position.
     */
    var additionalCategoryList: ArrayList<PrimaryCategoryData> = ArrayList<PrimaryCategoryData>()
    /**
     * Additional category ids kept as strings, the same form stored in the draft and sent in the
     * save request.
     */
    var selectedAdditionalCategory: ArrayList<String> = ArrayList<String>()
    /**
     * Assigned only when the host is EditPreferenceActivity. Every call to it sits behind the same
     * host check, because reading the lateinit field uninitialised would throw.
     */
    private lateinit var mOnItemClickListener: OnCategoryUpdateData

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootview = inflater.inflate(R.layout.fragment_lead_preference, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Casting the host to OnCategoryUpdateData succeeds only if EditPreferenceActivity
        // implements it, so the check must stay paired with the cast.
        if(activity is EditPreferenceActivity) {
            mOnItemClickListener = activity as OnCategoryUpdateData
        }
        // Only BusinessToolsActivity gets the lead_preferences title; every other host, listed or
        // not, gets business_category.
        if (activity is BusinessToolsActivity) {
            requireView().tvtitle.text = getString(R.string.lead_preferences)
        }else if(activity is PublishBusinessSubActivity || activity is SettingActivity){
            requireView().tvtitle.text = getString(R.string.business_category)
        }else {
            requireView().tvtitle.text = getString(R.string.business_category)
        }

        if (arguments !=null){
            // Reads the literal "pos" key, which equals POS in newInstance; a bundle without it
            // yields 0, the same as no bundle at all.
            isActionbarVisible = arguments!!.getInt("pos",0)
            if (isActionbarVisible == 0){
                requireView().lnactionbar.visibility = View.VISIBLE
            } else {
                requireView().lnactionbar.visibility = View.GONE
            }
        }else{
            requireView().lnactionbar.visibility = View.VISIBLE
        }



        // Save goes through businessaddCategory, which shows a message instead of posting while
        // category_id is 0.
        requireView().tvsave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                businessaddCategory()
            }
        })

        requireView().imgclose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.onBackPressed()
            }
        })

        requireView().tvcantfindservice.setOnClickListener {
        }
        // Tapping either field opens the full-list picker on top of this fragment. The second
        // argument is 0 for the primary choice and 1 for additional ones. Because the picker is on
        // the back stack, closing it fires the back stack listener below, and onSetData picks up
        // whatever the picker wrote to the draft.
        requireView().edcategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = LeadPreferenceCategoryFragment.newInstance(primaryCategoryList, 0)
                addFragmentToActivity(fragment)
            }
        })

        requireView().edadditionalcategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = LeadPreferenceCategoryFragment.newInstance(primaryCategoryList, 1)
                addFragmentToActivity(fragment)
            }
        })

        // Picking a suggestion as the primary category. The pick is rejected when its id is
        // already an additional category, so one id never sits in both places. The field text is
        // cleared on both paths, leaving only the chip in groupcategory.
        requireView().edcategory.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long
                ) {
                    val data = parent!!.getItemAtPosition(position) as PrimaryCategoryData
                    MyLog.d(TAG, "######==== selected data  : " + data.name + "  " + data.id);

                    if (selectedAdditionalCategory.contains(data.id.toString())) {
                        Constants.showSnackBarToast(rootview, "Additional category item not allowed")
                        hideKeyboardFrom(context!!, requireView().edcategory)
                        requireView().edcategory.setText("")
                        return;
                    }else {
                        // The id is written both locally and to the host's draft, because the save
                        // request reads the draft while the Save guard reads the field. No
                        // listener call happens on this path.
                        category_id = data.id
                        if (activity is BusinessToolsActivity) {
                            (activity as BusinessToolsActivity).draft.category_id = category_id
                        }else if(activity is PublishBusinessSubActivity) {
                            (activity as PublishBusinessSubActivity).draft.category_id = category_id
                        }else if(activity is SettingActivity) {
                            (activity as SettingActivity).draft.category_id = category_id
                        }else if(activity is EditPreferenceActivity) {
                            (activity as EditPreferenceActivity).draft.category_id = category_id
                        }

                        requireView().tvcategory.text = data.name


                        hideKeyboardFrom(context!!, requireView().edcategory)

                        requireView().groupcategory.visibility = View.VISIBLE
                        requireView().edcategory.setText("")
                    }
                }
            }


        // Removing the primary category resets it to 0 in the field and the draft, which blocks
        // Save until another one is chosen. Only EditPreferenceActivity is told about the change.
        requireView().imgcategoryremove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                category_id = 0
                if (activity is BusinessToolsActivity) {
                    (activity as BusinessToolsActivity).draft.category_id = category_id
                }else if(activity is PublishBusinessSubActivity) {
                    (activity as PublishBusinessSubActivity).draft.category_id = category_id
                }else if(activity is SettingActivity) {
                    (activity as SettingActivity).draft.category_id = category_id
                }else if(activity is EditPreferenceActivity) {
                    (activity as EditPreferenceActivity).draft.category_id = category_id
                    mOnItemClickListener.onCategoryUpdateData(category_id, selectedAdditionalCategory)
                }
                requireView().groupcategory.visibility = View.GONE
                requireView().tvcategory.text = ""

            }
        })

        // Picking a suggestion as an additional category. The keyboard is hidden and the text
        // cleared before validation, so the field ends empty whether or not the pick is accepted.
        requireView().edadditionalcategory.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long
                ) {
                    val data =
                        parent!!.getItemAtPosition(position) as PrimaryCategoryData
                    MyLog.d(TAG, "######==== selected data  : " + data.name + "  " + data.id);

                    hideKeyboardFrom(context!!, requireView().edadditionalcategory)
                    requireView().edadditionalcategory.setText("")

                    // Allowed only if it is neither the primary category nor already selected
                    var check = false
                    // The loop body never uses i, so for a non-empty primaryCategoryList the
                    // outcome is a single test: check is true when the picked name differs from
                    // the primary name shown and the id is not selected yet. With an empty list,
                    // check stays false and the pick is refused. Example: primary shown
                    // "Plumbing", pick "Roofing" id 12, selected ["4"] gives check true, and "12"
                    // is appended.
                    for (i in 0 until primaryCategoryList.size) {
                        MyLog.d(TAG, "######==== selected data  : " + data.name + "  " + data.id);
                        // The primary test compares display names against tvcategory's text, while
                        // the duplicate test compares ids as strings.
                        if((requireView().tvcategory.text.toString().equals(data.name)) || selectedAdditionalCategory.contains(data.id.toString())){
                            check = false
                            break
                        }
                        check = true
                    }
                    // An accepted pick is appended to the row list, the local id list and the
                    // draft list together, so their indexes stay aligned. A rejected pick shows
                    // the same message whether it matched the primary or was already selected.
                    if(check){
                        additionalCategoryList.add(data)
                        selectedAdditionalCategory.add(data.id.toString())

                        if (activity is BusinessToolsActivity) {
                            (activity as BusinessToolsActivity).draft.selectedAdditionalCategory.add(data.id.toString())
                        }else if(activity is PublishBusinessSubActivity) {
                            (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.add(data.id.toString())
                        }else if(activity is SettingActivity) {
                            (activity as SettingActivity).draft.selectedAdditionalCategory.add(data.id.toString())
                        }else if(activity is EditPreferenceActivity) {
                            (activity as EditPreferenceActivity).draft.selectedAdditionalCategory.add(data.id.toString())
                            mOnItemClickListener.onCategoryUpdateData(category_id, selectedAdditionalCategory)
                        }
                        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
                    }else{
                        Constants.showSnackBarToast(rootview, "Primary category not allowed")
                    }

                }
            }

        requireView().rvadditionalcategories.apply {
            layoutManager = LinearLayoutManager(activity)


        }

        requireView().rvadditionalcategories.itemAnimator = DefaultItemAnimator()
        // The adapter reports a removed row by position, and that index is removed from
        // selectedAdditionalCategory and from the draft list. This gives the right id only while
        // both lists are in the same order as additionalCategoryList, which onSetData restores by
        // sorting. The callback itself does not touch additionalCategoryList.
        requireView().rvadditionalcategories.adapter = AdditionalCategoryAdapterter(
            requireContext(),
            additionalCategoryList,

            object : AdditionalCategoryAdapterter.OnItemClick {
                override fun getPosition(position: Int) {

                    selectedAdditionalCategory.removeAt(position)

                    if (activity is BusinessToolsActivity) {
                        (activity as BusinessToolsActivity).draft.selectedAdditionalCategory.removeAt(position)
                    }else if(activity is PublishBusinessSubActivity) {
                        (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.removeAt(position)
                    }else if(activity is SettingActivity) {
                        (activity as SettingActivity).draft.selectedAdditionalCategory.removeAt(position)
                    }else if(activity is EditPreferenceActivity) {
                        (activity as EditPreferenceActivity).draft.selectedAdditionalCategory.removeAt(position)
                        mOnItemClickListener.onCategoryUpdateData(category_id, selectedAdditionalCategory)
                    }
                }

            })

        // The suggestion adapter is built over a list that may still be empty here, and
        // getPrimaryCategory rebinds a new one when the data arrives. A threshold of 1 shows
        // suggestions after the first typed character, and both fields share one adapter.
        adapter = AutoSuggestionAdapter(context!!, R.layout.raw_auto_suggestion, primaryCategoryList)

        requireView().edcategory.threshold = 1
        requireView().edcategory.setAdapter(adapter)

        requireView().edadditionalcategory.threshold = 1
        requireView().edadditionalcategory.setAdapter(adapter)


        // While no category is known, the group is shown with the text "0" until
        // getBusinessCategory either writes a name or hides the group.
        if (category_id == 0){
            requireView().groupcategory.visibility = View.VISIBLE
            requireView().tvcategory.text = category_id.toString()

        }


        // Runs on every change to this fragment manager's back stack, for example when the picker
        // added by addFragmentToActivity is popped. It reloads from the draft only if
        // details_fragment currently holds a LeadPreferenceFragment or the host is
        // EditPreferenceActivity. A new listener is added on each call of onViewCreated.
        fragmentManager!!.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val currentFragment: Fragment? =
                    activity?.supportFragmentManager?.findFragmentById(R.id.details_fragment)
                if(currentFragment is LeadPreferenceFragment || activity is EditPreferenceActivity) {
                    onSetData()
                }
            }
        })



        // The download chain starts only while category_id is 0. When this instance's view is
        // rebuilt with a category already set, the server is not asked again and
        // primaryCategoryList keeps its earlier contents.
        if (category_id == 0) {
            getPrimaryCategory()
        }
    }

    /**
     * Rebuilds category_id, the shown primary name and both additional lists from the host's
     * draft, using primaryCategoryList to turn ids into names. When the draft's primary id is not
     * in that list, category_id and tvcategory keep their previous values.
     */
    private fun onSetData() {
        hideKeyboardFrom(context!!, requireView().edcategory)
        // Both local lists are rebuilt from nothing, so anything that exists only locally and not
        // in the draft is dropped.
        selectedAdditionalCategory.clear()
        additionalCategoryList.clear()

        // Copies the draft's additional ids in draft order and skips repeats, so the local list
        // holds each id once even if the draft does not.
        if (activity is BusinessToolsActivity) {
            for(item in (activity as BusinessToolsActivity).draft.selectedAdditionalCategory){
                if(!selectedAdditionalCategory.contains(item)){
                    selectedAdditionalCategory.add(item)
                }
            }
        }else if(activity is PublishBusinessSubActivity) {
            for(item in (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory){
                if(!selectedAdditionalCategory.contains(item)){
                    selectedAdditionalCategory.add(item)
                }
            }
        }else if(activity is SettingActivity) {
            for(item in (activity as SettingActivity).draft.selectedAdditionalCategory){
                if(!selectedAdditionalCategory.contains(item)){
                    selectedAdditionalCategory.add(item)
                }
            }
        }else if(activity is EditPreferenceActivity) {
            for(item in (activity as EditPreferenceActivity).draft.selectedAdditionalCategory){
                if(!selectedAdditionalCategory.contains(item)){
                    selectedAdditionalCategory.add(item)
                }
            }
        }

        // For each known category, in list order: if its id is the draft's primary, it is adopted
        // and stripped from both additional lists so it cannot appear twice. Then, if it is still
        // an additional id, a row is added with an empty image URL. Draft ids absent from
        // primaryCategoryList stay in selectedAdditionalCategory but get no row.
        for (pd in  primaryCategoryList) {

            if (activity is BusinessToolsActivity) {
                if(pd.id!=null && pd.id == (activity as BusinessToolsActivity).draft.category_id){
                    category_id = (activity as BusinessToolsActivity).draft.category_id
                    requireView().tvcategory.text = pd.name

                    //get Additional cat remove id > equels to primary category

                    if ((activity as BusinessToolsActivity).draft.selectedAdditionalCategory.contains(category_id.toString())) {
                        (activity as BusinessToolsActivity).draft.selectedAdditionalCategory.remove(category_id.toString())
                        selectedAdditionalCategory.remove(category_id.toString())
                    }
                }

                if ((activity as BusinessToolsActivity).draft.selectedAdditionalCategory.contains(pd.id.toString())) {
                    if((activity as BusinessToolsActivity).draft.category_id!=pd.id){
                        additionalCategoryList.add(
                            PrimaryCategoryData(
                                pd.id,
                                pd.name,
                                ""
                            ))
                        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
                    }

                }
            }else if(activity is PublishBusinessSubActivity) {
                if(pd.id!=null && pd.id == (activity as PublishBusinessSubActivity).draft.category_id){
                    category_id = (activity as PublishBusinessSubActivity).draft.category_id
                    requireView().tvcategory.text = pd.name

                    if ((activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.contains(category_id.toString())) {
                        (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.remove(category_id.toString())
                        selectedAdditionalCategory.remove(category_id.toString())
                    }
                }

                if ((activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.contains(pd.id.toString())) {
                    if((activity as PublishBusinessSubActivity).draft.category_id!=pd.id){
                        additionalCategoryList.add(
                            PrimaryCategoryData(
                                pd.id,
                                pd.name,
                                ""
                            )
                        )
                        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
                    }
                }
            }else if(activity is SettingActivity) {
                if(pd.id!=null && pd.id == (activity as SettingActivity).draft.category_id){
                    category_id = (activity as SettingActivity).draft.category_id
                    requireView().tvcategory.text = pd.name

                    if ((activity as SettingActivity).draft.selectedAdditionalCategory.contains(category_id.toString())) {
                        (activity as SettingActivity).draft.selectedAdditionalCategory.remove(category_id.toString())
                        selectedAdditionalCategory.remove(category_id.toString())
                    }
                }

                if ((activity as SettingActivity).draft.selectedAdditionalCategory.contains(pd.id.toString())) {
                    if((activity as SettingActivity).draft.category_id!=pd.id){
                        additionalCategoryList.add(
                            PrimaryCategoryData(
                                pd.id,
                                pd.name,
                                ""
                            )
                        )
                        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
                    }

                }

            }else if(activity is EditPreferenceActivity) {
                if(pd.id!=null && pd.id == (activity as EditPreferenceActivity).draft.category_id){
                    category_id = (activity as EditPreferenceActivity).draft.category_id
                    requireView().tvcategory.text = pd.name

                    if ((activity as EditPreferenceActivity).draft.selectedAdditionalCategory.contains(category_id.toString())) {
                        (activity as EditPreferenceActivity).draft.selectedAdditionalCategory.remove(category_id.toString())
                        selectedAdditionalCategory.remove(category_id.toString())
                    }
                }

                if ((activity as EditPreferenceActivity).draft.selectedAdditionalCategory.contains(pd.id.toString())) {
                    if((activity as EditPreferenceActivity).draft.category_id!=pd.id){
                        additionalCategoryList.add(
                            PrimaryCategoryData(
                                pd.id,
                                pd.name,
                                ""
                            )
                        )
                        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
                    }

                }

            }

        }


        // Rows were added in primaryCategoryList order. Sorting by each id's index in
        // selectedAdditionalCategory restores the selection order, which the position-based remove
        // callback depends on. Example: draft additional ["7","3","9"], draft primary 9, list ids
        // 3,5,7,9. "9" is stripped, rows are built as [3,7], and the sort by index in ["7","3"]
        // gives [7,3].
        additionalCategoryList.sortBy { selectedAdditionalCategory.indexOf(it.id.toString()) }
        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()

        // The group is only ever shown here, never hidden. If category_id is 0, the visibility is
        // left as it was.
        if (category_id != 0) {
            requireView().groupcategory.visibility = View.VISIBLE
        }
        // The host receives the rebuilt live list after every reload.
        if(activity is EditPreferenceActivity) {
            mOnItemClickListener.onCategoryUpdateData(category_id, selectedAdditionalCategory)
        }
    }


    /**
     * Second step of the load chain begun by getPrimaryCategory. It fetches the business's saved
     * primary and additional categories, writes them to the UI and the draft, and ends the
     * full-screen loading. The row list is cleared first, but selectedAdditionalCategory is not,
     * so ids already in it remain and new ones are appended.
     */
    private fun getBusinessCategory() {

        additionalCategoryList.clear()
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETBUSINESSCATEGORY,
            getBusinessCategoryParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val gallaryData: GetBusinessCategory = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessCategory::class.java
                    )

                    if (gallaryData.status) {
                        MyLog.e(TAG, "get PrimaryCategory : " + gallaryData.status)


                        // A category with an empty name leaves category_id and the chip unchanged.
                        // A null category resets to 0 and hides the chip.
                        if (gallaryData.data.category != null) {
                            if (gallaryData.data.category.name.length > 0) {
                                requireView().tvcategory!!.text = gallaryData.data.category.name
                                requireView().groupcategory.visibility = View.VISIBLE
                                category_id = gallaryData.data.category.id
                            }
                        } else {
                            category_id = 0
                            requireView().groupcategory.visibility = View.GONE
                            requireView().tvcategory.text = ""
                        }
                        // category_id is copied into the draft on every successful response, so
                        // the draft, which the save request reads, agrees with the field.
                        if (activity is BusinessToolsActivity) {
                            (activity as BusinessToolsActivity).draft.category_id = category_id
                        }else if(activity is PublishBusinessSubActivity) {
                            (activity as PublishBusinessSubActivity).draft.category_id = category_id
                        }else if(activity is SettingActivity) {
                            (activity as SettingActivity).draft.category_id = category_id
                        }else if(activity is EditPreferenceActivity) {
                            (activity as EditPreferenceActivity).draft.category_id = category_id
                        }
                        // Each saved additional category is appended to the row list and the id
                        // list at the same index, keeping them aligned. The RecyclerView is
                        // refreshed once per item.
                        if (gallaryData.data.additionalCategories.isNotEmpty()){
                            for (i in 0 until gallaryData.data.additionalCategories.size) {
                                additionalCategoryList.add(
                                    PrimaryCategoryData(
                                        gallaryData.data.additionalCategories[i].category.id,
                                        gallaryData.data.additionalCategories[i].category.name,
                                        gallaryData.data.additionalCategories[i].category.imageUrl
                                    )
                                )

                                MyLog.e(
                                    TAG,
                                    "primary category : " + additionalCategoryList.get(i)
                                )
                                requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()

                                selectedAdditionalCategory.add(gallaryData.data.additionalCategories[i].category.id.toString())
                            }
                            // The collected ids are added to the draft with addAll, appending to
                            // what the draft already held rather than replacing it.
                            if (activity is BusinessToolsActivity) {
                                (activity as BusinessToolsActivity).draft.selectedAdditionalCategory.addAll(selectedAdditionalCategory)
                            }else if(activity is PublishBusinessSubActivity) {
                                (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.addAll(selectedAdditionalCategory)
                            }else if(activity is SettingActivity) {
                                (activity as SettingActivity).draft.selectedAdditionalCategory.addAll(selectedAdditionalCategory)
                            }else if(activity is EditPreferenceActivity) {
                                (activity as EditPreferenceActivity).draft.selectedAdditionalCategory.addAll(selectedAdditionalCategory)
                                mOnItemClickListener.onCategoryUpdateData(category_id, selectedAdditionalCategory)
                            }
                        }

                    } else {
                        // A false status hides the primary chip but leaves category_id and the
                        // draft untouched.
                        requireView().groupcategory.visibility = View.GONE
                        MyLog.d(TAG, "status false : " + gallaryData.message)

                    }
                    // Ends the full-screen loading that getPrimaryCategory started, since that
                    // request hands off here instead of hiding it itself.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    // AuthFailureError and any other error type show the same message. An
                    // exception while showing the snackbar is swallowed, for example when
                    // resources cannot be read because the fragment is no longer attached.
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (ex: Exception) {
                    }
                }
            }).call()
    }

    /**
     * The category GET sends no parameters, so an empty map is passed.
     */
    private fun getBusinessCategoryParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    /**
     * First step of the load chain. It shows the full-screen loading, downloads all categories
     * into primaryCategoryList and rebinds the suggestion adapter. It then calls
     * getBusinessCategory, which hides the loading. On a false status the loading ends here and
     * the second request is skipped; on an error the loading is likewise hidden here and the
     * second request is not made.
     */
    private fun getPrimaryCategory() {
        showLoading(0)
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETPRIMARYCATEGORY,
            getPrimaryCategoryParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val gallaryData: Category = Gson().fromJson(
                        volleyResponse.output, Category::class.java
                    )

                    if (gallaryData.status) {
                        MyLog.e(TAG, "get PrimaryCategory : " + gallaryData.status)

                        // Entries are appended rather than replacing the list, so the list grows
                        // on each successful call; the caller runs this only while category_id is
                        // 0.
                        primaryCategoryList.addAll(gallaryData.data)
                        // The new adapter replaces the one bound in onViewCreated for both fields.
                        // edadditionalcategory keeps the threshold of 1 set earlier.
                        adapter = AutoSuggestionAdapter(
                            context!!, R.layout.raw_auto_suggestion, primaryCategoryList
                        )

                        requireView().edcategory.threshold = 1
                        requireView().edcategory.setAdapter(adapter)


                        requireView().edadditionalcategory.setAdapter(adapter)
                        // The business's saved categories are requested only after the full list
                        // has loaded, and that request closes the loading view.
                        getBusinessCategory()

                    } else {
                        Constants.showSnackBarToast(rootview, gallaryData.message)
                        hideLoading()
                    }

                }

                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int,
                    type: VolleyRequest.ErrorType, message: String
                ) {
                    hideLoading()

                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (ex: Exception) {
                    }
                }
            }).call()
    }

    private fun getPrimaryCategoryParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    /**
     * Posts the selection. It refuses while no primary category is set, then swaps the Save button
     * for the small spinner via showLoading(1). On success it shows a toast, returns RESULT_OK
     * with the host's own intent to whatever started the host activity, and presses Back. On
     * failure it shows the server's message and stays put.
     */
    private fun businessaddCategory() {

        // The guard reads the local field while the request reads draft.category_id; the handlers
        // above write both together so they agree.
        if (category_id == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Category")
            return
        }

        showLoading(1)
        VolleyRequest(
            context, VolleyRequest.Method.POST, Constants.BUSINESSADDCATEGORY,
            getBusinessAddCategoryParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val commonResponce: CommonResponce = Gson().fromJson(
                        volleyResponse.output, CommonResponce::class.java
                    )

                    if (commonResponce.status) {
                        MyLog.e(TAG, commonResponce.message)
                        Constants.showToast( context, commonResponce.message)
                        activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                        activity!!.onBackPressed()

                    } else {
                        Constants.showSnackBarToast(rootview, commonResponce.message)
                    }
                    // hideLoading runs on both outcomes, including after the back press on
                    // success.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int,
                    type: VolleyRequest.ErrorType, message: String
                ) {
                    hideLoading()

                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (ex: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Builds the form body. category_id comes from the host's draft, and additional_categories is
     * the id list as JSON array text. Example: draft primary 9 and selected ["7","3"] give
     * category_id=9 and additional_categories=["7","3"]. Under a host that is none of the four
     * activities, the category_id key is left out.
     */
    private fun getBusinessAddCategoryParam(): Map<String, String> {
        MyLog.d(TAG, "category_id : " + category_id)
        MyLog.d(TAG, "additional_categories : " + JSONArray(selectedAdditionalCategory))
        val map = HashMap<String, String>()

        if (activity is BusinessToolsActivity) {
            map["category_id"] = (activity as BusinessToolsActivity).draft.category_id.toString()
        }else if(activity is PublishBusinessSubActivity) {
            map["category_id"] = (activity as PublishBusinessSubActivity).draft.category_id.toString()
        }else if(activity is SettingActivity) {
            map["category_id"] = (activity as SettingActivity).draft.category_id.toString()
        }else if(activity is EditPreferenceActivity) {
            map["category_id"] = (activity as EditPreferenceActivity).draft.category_id.toString()
        }

        map["additional_categories"] = JSONArray(selectedAdditionalCategory).toString()
        return map
    }

    /**
     * Builds a one-line dropdown adapter of category names in list order, logging each name. It
     * always returns an adapter even though the return type allows null.
     */
    private fun getPrimaryCategorySuggestionAdapter(): ArrayAdapter<String>? {
        val items = arrayOfNulls<String>(primaryCategoryList.size)
        var name: ArrayList<String> = ArrayList<String>()
        for (i in primaryCategoryList.indices) {
            name.add(primaryCategoryList[i].name)

            MyLog.e(
                TAG, "primary category : " + name!!.get(i)
            )
        }
        return ArrayAdapter(context!!, android.R.layout.simple_dropdown_item_1line, name)
    }

    /**
     * Empties the RecyclerView rows and refreshes them. selectedAdditionalCategory and the draft
     * keep their ids.
     */
    private fun getAdditionalCategory() {
        additionalCategoryList.clear()
        requireView().rvadditionalcategories.adapter!!.notifyDataSetChanged()
    }


    /**
     * Adds the fragment on top of this one in fragment_container, without replacing it, using a
     * fade transition. The transaction goes on the back stack, so Back pops it and triggers the
     * back stack listener that reloads from the draft.
     */
    fun addFragmentToActivity(fragment: Fragment) {
        val manager: FragmentManager = activity!!.getSupportFragmentManager()
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(R.id.fragment_container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * The keyboard is hidden using the window token of whichever view currently has focus in the
     * host activity.
     */
    private fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Replaces the host's draft with a new empty Draft, so selections that were not saved are
     * discarded and a later instance starts from nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(activity is BusinessToolsActivity) {
            (activity as BusinessToolsActivity).draft = Draft()
        }else if(activity is PublishBusinessSubActivity) {
            (activity as PublishBusinessSubActivity).draft = Draft()
        }else if(activity is SettingActivity) {
            (activity as SettingActivity).draft = Draft()
        }else if(activity is EditPreferenceActivity) {
            (activity as EditPreferenceActivity).draft = Draft()
        }
    }

    /**
     * Type 0 hides the whole scroll content behind the full-screen spinner, as used while loading.
     * Any other value only swaps the Save button for the small spinner, as used while saving.
     */
    fun showLoading(type: Int) {
        if (type == 0) {
            requireView().nestedscroll.visibility = View.INVISIBLE
            requireView().avLoadingView.visibility = View.VISIBLE
        } else {
            requireView().tvsave.visibility = View.INVISIBLE
            requireView().avLoadingView2.visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loading states at once, so a single call ends whichever one was shown.
     */
    fun hideLoading() {
        requireView().nestedscroll.visibility = View.VISIBLE
        requireView().avLoadingView.visibility = View.INVISIBLE

        requireView().tvsave.visibility = View.VISIBLE
        requireView().avLoadingView2.visibility = View.INVISIBLE
    }

    /**
     * Returns the local primary id, which is 0 when none is chosen.
     */
    fun getPrimaryCategoryData(): Int {
        return category_id
    }

    /**
     * Returns the fragment's own list rather than a copy, so changes made by the caller alter this
     * fragment's selection.
     */
    fun getAdditionalCategoryData(): ArrayList<String> {
        return selectedAdditionalCategory
    }

    /**
     * Host callback used only under EditPreferenceActivity. It receives the live
     * selectedAdditionalCategory list after a primary removal, an additional add or remove, every
     * onSetData, and a getBusinessCategory response that has additional categories.
     */
    interface OnCategoryUpdateData {
        fun onCategoryUpdateData(category_id: Int, selectedAdditionalCategory: ArrayList<String>)
    }
}
