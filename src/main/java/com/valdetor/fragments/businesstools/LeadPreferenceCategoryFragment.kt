/*
 * Lets the user pick one primary category or several additional categories, then writes the picks
 * into the draft of the host activity. newInstance packs an autocomplete list and a mode flag into
 * the arguments, and onViewCreated reads them back and starts a GET request that fills the
 * suggestion list. Picks from either the autocomplete box or a suggestion row go through
 * checkValidation into two parallel lists shown by SelectedItemAdapter. Tapping a picked row moves
 * it back to the top of the suggestions. The done button copies the picks into the host's draft
 * and goes back.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.EditPreferenceActivity
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.AutoSuggestionAdapter
import com.valdetor.model.getHireLocalServices.ProfessionalService
import com.valdetor.model.getSuggestion.GetSuggestion
import com.valdetor.model.primarycategory.PrimaryCategoryData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_lead_preference_category.*
import kotlinx.android.synthetic.main.raw_selected_category.view.*
import kotlinx.android.synthetic.main.raw_suggestion_category.view.*

class LeadPreferenceCategoryFragment : Fragment() {

  // Kept so that snackbars from checkValidation and the network callbacks have a view to anchor
  // to.
  lateinit var rootview: View
  val TAG = javaClass.simpleName
  // Id of the single primary pick, where 0 means none; the done button leaves the draft's
  // category_id unchanged while this is 0.
  var mCategoryID = 0
  var mCategoryStatus = 0// 0= primary, 1= additional
  // Filled once from the arguments and backs the autocomplete adapter; picking from it does not
  // remove entries.
  var mTypeSuggestionsList: ArrayList<PrimaryCategoryData> = ArrayList()
  // Server suggestions shown in rvsuggestion; a pick removes its entry, and removing a selected
  // row puts an entry back at index 0.
  var mSuggestionList: ArrayList<ProfessionalService> = ArrayList()
  // Parallel to selectedIDCategory: index i in both lists describes the same pick, so every add
  // and remove touches both at the same index.
  var mSelectedCategory: ArrayList<String> = ArrayList()
  var selectedIDCategory: ArrayList<String> = ArrayList()

  private lateinit var adapter: AutoSuggestionAdapter

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    rootview = inflater.inflate(R.layout.fragment_lead_preference_category, container, false)

    return rootview
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Arguments are required here; newInstance always sets them, and a missing "suggestion" list
    // throws.
    mTypeSuggestionsList.addAll(arguments!!.getParcelableArrayList("suggestion")!!)
    // getInt returns 0 when the key is absent, so such a fragment runs in primary mode.
    mCategoryStatus = arguments!!.getInt("status")

    if (mCategoryStatus == 0)
      tvselectbusinesscategory.text = getString(R.string.select_primary_category)
    else
      tvselectbusinesscategory.text = getString(R.string.select_additional_category)

    tvsave.setOnClickListener {
    }

    imgclose.setOnClickListener {
      activity!!.onBackPressed()
    }

    btndone.setOnClickListener {
      if (activity is BusinessToolsActivity) {
        // Primary mode replaces the draft's category_id when one is chosen, while additional mode
        // only appends. The same rule repeats below for each host activity, and any other host
        // saves nothing.
        if (mCategoryStatus == 0) {
          if (mCategoryID != 0) (activity as BusinessToolsActivity).draft.category_id = mCategoryID
        } else {
          // 0 = primary category, 1 = additional category
          for (s in selectedIDCategory) {
            if (!(activity as BusinessToolsActivity).draft.selectedAdditionalCategory.contains(s)) {
              // Ids are compared as strings; for example, with category_id 12 and picks "12" and
              // "7", only "7" is appended, so the primary never also appears as additional.
              if ((activity as BusinessToolsActivity).draft.category_id.toString() != s)
                (activity as BusinessToolsActivity).draft.selectedAdditionalCategory.add(s)
            }
          }
        }
      } else if (activity is PublishBusinessSubActivity) {
        if (mCategoryStatus == 0) {
          if (mCategoryID != 0) (activity as PublishBusinessSubActivity).draft.category_id = mCategoryID
        } else {
          // 0 = primary category, 1 = additional category
          for (s in selectedIDCategory) {
            if (!(activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.contains(s)) {
              if ((activity as PublishBusinessSubActivity).draft.category_id.toString() != s)
                (activity as PublishBusinessSubActivity).draft.selectedAdditionalCategory.add(s)
            }
          }
        }
      } else if (activity is SettingActivity) {
        if (mCategoryStatus == 0) {
          if (mCategoryID != 0) (activity as SettingActivity).draft.category_id = mCategoryID
        } else {
          // 0 = primary category, 1 = additional category
          for (s in selectedIDCategory) {
            if (!(activity as SettingActivity).draft.selectedAdditionalCategory.contains(s)) {
              if ((activity as SettingActivity).draft.category_id.toString() != s)
                (activity as SettingActivity).draft.selectedAdditionalCategory.add(s)
            }
          }
        }
      } else if (activity is EditPreferenceActivity) {
        if (mCategoryStatus == 0) {
          if (mCategoryID != 0) (activity as EditPreferenceActivity).draft.category_id = mCategoryID
        } else {
          // 0 = primary category, 1 = additional category
          for (s in selectedIDCategory) {
            if (!(activity as EditPreferenceActivity).draft.selectedAdditionalCategory.contains(s)) {
              if ((activity as EditPreferenceActivity).draft.category_id.toString() != s)
                (activity as EditPreferenceActivity).draft.selectedAdditionalCategory.add(s)
            }
          }
        }
      }
      // Runs even when the host matched none of the branches above, so the screen always closes.
      activity!!.onBackPressed()
    }

    edcategory.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
      val selectedData = parent.getItemAtPosition(position) as PrimaryCategoryData
      MyLog.d(TAG, "######==== selected data  : " + selectedData.name + "  " + selectedData.id)
      // indexOfFirst gives -1 when the picked id is not among the shown suggestions, and
      // checkValidation then removes nothing from that list.
      checkValidation(selectedData.id, selectedData.name, mSuggestionList.indexOfFirst { it.id == selectedData.id })
    }

    rvselectcategory.apply {
      layoutManager = LinearLayoutManager(activity)
      itemAnimator = DefaultItemAnimator()
      adapter = SelectedItemAdapter()
    }
    rvsuggestion.apply {
      layoutManager = LinearLayoutManager(activity)
      itemAnimator = DefaultItemAnimator()
      adapter = SuggestionAdapter()
    }

    //Create adapter
    adapter = AutoSuggestionAdapter(context!!, R.layout.raw_auto_suggestion, mTypeSuggestionsList)
    // A threshold of 1 shows suggestions after a single typed character.
    edcategory.threshold = 1 //will start working from first character
    edcategory.setAdapter(adapter) //setting the adapter data into the AutoCompleteTextView

    // Called after rvsuggestion has its adapter, because the success callback dereferences that
    // adapter with !!.
    getSuggestion()
  }

  fun checkValidation(id: Int?, name: String?, position: Int) {
    // The duplicate check compares id strings, so a null id is checked as the string "null".
    if (selectedIDCategory.contains(id.toString())) {
      Constants.showSnackBarToast(rootview, "Same item not allowed")
      hideKeyboardFrom(context!!, edcategory)
      edcategory.setText("")
      return
    }
    // Primary mode keeps at most one selection, so the previous pick is dropped first. mCategoryID
    // is set here and reset when the pick is removed, and a null id throws.
    if (mCategoryStatus == 0) {
      selectedIDCategory.clear()
      mSelectedCategory.clear()
      mCategoryID = id!!
    }

    selectedIDCategory.add(id.toString())
    mSelectedCategory.add(name.toString())
    // Skipped for -1 from the autocomplete path; for suggestion rows it is the adapter position
    // read at click time.
    if (position >= 0) mSuggestionList.removeAt(position)
    rvsuggestion.adapter?.notifyDataSetChanged()
    edcategory.setText("")
    rvselectcategory.adapter?.notifyDataSetChanged()
    hideKeyboardFrom(context!!, edcategory)
    // Refreshes which groups are visible now that both lists may have changed size.
    isItemAvailabel()
  }

  // Each group is hidden while its list is empty, so an empty selection or suggestion list shows
  // no header.
  private fun isItemAvailabel() {
    if (mSelectedCategory.isNotEmpty()) {
      groupcategory.visibility = View.VISIBLE
    } else {
      groupcategory.visibility = View.GONE
    }

    if (mSuggestionList.isNotEmpty()) {
      groupsuggestion.visibility = View.VISIBLE
    } else {
      groupsuggestion.visibility = View.GONE
    }
  }

  // region GET_LEADS_CATEGORY APIs call
  private fun getSuggestion() {
    // Cleared before the request so that a repeated call does not append the same services twice.
    mSuggestionList.clear()
    // The list and done button stay hidden until one of the two callbacks runs.
    showLoading(0)
    VolleyRequest(context, VolleyRequest.Method.GET, Constants.GET_LEADS_CATEGORY_SUGGESTION, getSuggestionParam(), 0,
      false, false, object : VolleyInterface {
        override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
          // The response can arrive after the view is destroyed, when the synthetic view lookups
          // below would fail, so the callback does nothing in that case.
          if (view == null) return
          val res = Gson().fromJson(volleyResponse.output, GetSuggestion::class.java)
          if (res.status) {
            MyLog.e(TAG, "getSuggestion : " + res.status)
            mSuggestionList.addAll(res.services)
            rvsuggestion.adapter!!.notifyDataSetChanged()
            isItemAvailabel()
          } else {
            MyLog.d(TAG, "status false : " + res.message)
          }
          // Runs for both true and false status, so the loader is hidden either way.
          hideLoading()
        }

        override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
          // Same guard as the success path, since hideLoading touches views.
          if (view == null) return
          hideLoading()
          // Exceptions from reading resources or showing the snackbar, for example once the
          // fragment is detached, are swallowed.
          try {
            if (type == VolleyRequest.ErrorType.NoConnectionError) {
              Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
            } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
              Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
            } else {
              Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
            }
          } catch (e: Exception) {
          }
        }
      }).call()
  }

  private fun getSuggestionParam(): Map<String, String> {
    // The suggestion request sends no parameters.
    val params: MutableMap<String, String> = HashMap()
    return params
  }
  // endregion

  private fun hideKeyboardFrom(context: Context, view: View) {
    // The passed context only supplies the input service; the keyboard is hidden through the token
    // of whatever view currently has focus in the activity, not the passed view.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(
      activity?.currentFocus?.windowToken,
      0)
  }

  // region adapter
  inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
      val view = LayoutInflater.from(context).inflate(R.layout.raw_suggestion_category, parent, false)
      return ViewHolderSuggestionAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
      // Reads the item by adapterPosition rather than the bound position argument.
      val d: ProfessionalService = mSuggestionList[holder.adapterPosition]
      holder.itemView.tvsuggestion.text = d.name

      holder.itemView.setOnClickListener {
        // The position is read at click time because earlier removals shift rows; NO_POSITION
        // means the row is being removed, and the click is then ignored.
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION) checkValidation(d.id, d.name, pos)
      }
    }

    override fun getItemCount(): Int {
      return mSuggestionList.size
    }

    fun removeAt(position: Int) {
      mSuggestionList.removeAt(position)
      notifyItemRemoved(position)
      notifyItemRangeChanged(position, mSuggestionList.size)
    }
  }

  inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view)

  inner class SelectedItemAdapter : RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectedItemAdapter {
      val view = LayoutInflater.from(context).inflate(R.layout.raw_selected_category, parent, false)
      return ViewHolderSelectedItemAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
      // Names come from mSelectedCategory, and the matching id sits at the same index in
      // selectedIDCategory.
      val d: String = mSelectedCategory[holder.adapterPosition]
      holder.itemView.tvselectname.text = d

      holder.itemView.setOnClickListener {
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION) removeAt(pos)
      }
    }

    override fun getItemCount(): Int {
      return mSelectedCategory.size
    }

    fun removeAt(position: Int) {
      // The selected pick becomes a suggestion again, rebuilt from its id string parsed back to
      // Int and its name; for example, removing "Plumbing" with id "15" puts Plumbing first in the
      // suggestions. The remaining fields get literal defaults.
      mSuggestionList.add(0, ProfessionalService(false, 0, selectedIDCategory[position].toInt(), "", mSelectedCategory[position]))
      rvsuggestion.adapter!!.notifyItemInserted(0)

      mSelectedCategory.removeAt(position)
      // Both parallel lists lose the same index, so they stay aligned.
      selectedIDCategory.removeAt(position)
      // In primary mode the only pick is gone, so the done button will no longer overwrite the
      // draft's category_id.
      if (mCategoryStatus == 0) mCategoryID = 0
      // Only the removed row is notified; the rows that remain read their items through
      // adapterPosition when bound.
      notifyItemRemoved(position)
      isItemAvailabel()
    }
  }

  inner class ViewHolderSelectedItemAdapter(view: View) : RecyclerView.ViewHolder(view)
  // endregion


  // region loader
  fun showLoading(type: Int) {
    /**
     * Only type 0 changes any views; other values leave the screen as it is.
     */
    if (type == 0) {
      nestedscroll.visibility = View.INVISIBLE
      btndone.visibility = View.INVISIBLE
      avLoadingView.visibility = View.VISIBLE
    }
  }

  // Restores all three views whatever type was passed to showLoading.
  fun hideLoading() {
    avLoadingView.visibility = View.INVISIBLE
    nestedscroll.visibility = View.VISIBLE
    btndone.visibility = View.VISIBLE
  }
  // endregion


  companion object {
    /**
     * status 0 opens primary mode and 1 opens additional mode, and onViewCreated reads both
     * arguments under these same keys.
     */
    fun newInstance(mList: ArrayList<PrimaryCategoryData>, status: Int): LeadPreferenceCategoryFragment {
      val myFragment = LeadPreferenceCategoryFragment()
      val args = Bundle()
      args.putParcelableArrayList("suggestion", mList)
      args.putInt("status", status)
      myFragment.arguments = args
      return myFragment
    }
  }
}
