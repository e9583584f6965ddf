/*
 * Lets the user pick up to six expertises by moving items between a suggestion list fetched from
 * the server and a selected list, then posts the selection back. newInstance packs the current
 * selection into the arguments; onViewCreated reads it, wires the close and done buttons and both
 * RecyclerViews, and fetches suggestions with a GET when none are held. Tapping a suggestion goes
 * through checkValidation into selectedExpertiseList, and tapping a selected item sends it back to
 * the top of expertiseList; isItemAvailabel then refreshes the counter and group visibility. Done
 * posts the selection as a JSON array, and on success the host activity's reachOutList is replaced
 * before navigating back. Both adapters and all callbacks share the two lists and the loading
 * views, so each change to a list is followed by a notify on the adapter that shows it.
 */
package com.valdetor.fragments.signup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.AutoSuggestionExpertiseAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import com.valdetor.model.getExpertise.GetExpertise
import com.valdetor.model.getExpertise.GetExpertiseData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONArray

class ReachOutToMeEditFragment : Fragment(){

    /**
     * Tag used by the MyLog calls in the network callbacks and the parameter builder.
     */
    private val TAG = javaClass.simpleName
    private var adapter: AutoSuggestionExpertiseAdapter? = null
    /**
     * Set in onCreateView and used as the snackbar anchor by the network error handlers and by
     * checkValidation.
     */
    lateinit var rootview: View
    /**
     * Suggestions shown in rvsuggestion, filled by getExpertise and changed as items move in and
     * out of the selection. As an instance field it outlives a destroyed view, which is why
     * onViewCreated fetches only while it is empty.
     */
    var expertiseList = ArrayList<GetExpertiseData>()
    /**
     * Current selection shown in rvselectcategory; replaced from the arguments in onViewCreated
     * and sent by addExpertise.
     */
    var selectedExpertiseList = ArrayList<GetExpertiseData>()

    companion object {
        // Unwraps each Expertise into its inner GetExpertiseData so the list can go into the
        // Bundle as parcelables under "expertise", the key onViewCreated reads back. An empty
        // input gives an empty starting selection.
        fun newInstance(expertiseList:ArrayList<Expertise>): ReachOutToMeEditFragment {
            val newArray1 = ArrayList<GetExpertiseData>()
            for (i in expertiseList.indices){
                newArray1.add(expertiseList[i].expertise)
            }
            val fragmentOne = ReachOutToMeEditFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("expertise", newArray1)
            fragmentOne.arguments = bundle
            return fragmentOne
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_reach_out_to_me_edit, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes newInstance a precondition: a fragment created without the "expertise"
        // argument throws here.
        selectedExpertiseList = arguments?.getParcelableArrayList("expertise")!!


        // The count is passed as a string, so two preselected items fill the _0_6_selected text
        // with "2".
        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_6_selected,selectedExpertiseList.size.toString())

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty selection is refused locally, so no request is sent.
                if (selectedExpertiseList.isEmpty()){
                    Constants.showSnackBarToast(view, "Please Add Expertises")
                }else{
                    addExpertise()
                }
            }
        })

        // Neither adapter holds data of its own; both read the fragment's lists directly.
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).setLayoutManager(LinearLayoutManager(activity))
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).setAdapter(SelectedItemAdapter())

        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).setLayoutManager(LinearLayoutManager(activity))
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).setAdapter(SuggestionAdapter())

        // Skips the GET when suggestions survive from an earlier view of this same instance.
        if (expertiseList.isEmpty()){
            getExpertise()
        }
    }

    /**
     * Adds an item only if no selected item has the same expertise text; an empty list already
     * leaves isExist false. Unlike checkValidation it compares by text rather than id and applies
     * no limit of six.
     */
    private fun addExpertiseinList(selectedCategory: GetExpertiseData) {
        var isExist = false
        for (category in selectedExpertiseList) {
            if (category.expertise == selectedCategory.expertise) {
                isExist = true
                break
            }
        }
        if (!isExist || selectedExpertiseList.isEmpty()) {
            selectedExpertiseList.add(selectedCategory)
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter!!.notifyDataSetChanged()
            // The keyboard is hidden on both outcomes.
            hideKeyboard(requireContext(), requireView())
        } else {
            Constants.showToast(context, "Expertise already added")
            hideKeyboard(requireContext(), requireView())
        }
    }

    private fun getExpertise() {
        // Mode 0 hides the whole scroll area behind the main spinner until hideLoading runs.
        showLoading(0)
        val volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETEXPERTISE,
            getExpertiseParam(),
            0,
            false,
            false,
            object : VolleyInterface {

                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Callbacks can arrive after onDestroyView; returning here keeps the
                    // requireView calls below from throwing.
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, GetExpertise::class.java)
                    if (responce.status) {
                        // Results are appended to whatever the list holds at this point rather
                        // than replacing it.
                        expertiseList.addAll(responce.data)
                        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
                        // Refreshes the counter and shows the suggestion group now that the list
                        // may have content.
                        isItemAvailabel()
                    } else {
                        MyLog.d(TAG, "status false : " + responce.message)
                    }
                    // Runs for both status values, so a false status still reveals the content
                    // with an unchanged list.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // hideLoading needs the view; the messages below go to rootview instead.
                    if (view != null) hideLoading()
                    // resources needs an attached context and throws once the fragment is
                    // detached; the catch swallows that and any snackbar failure.
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            }

                            // AuthFailureError shows the same generic text as the else branch;
                            // only a connection error gets its own message.
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(
                                    rootview, resources.getString(R.string.toast_something_wrong)
                                )
                            }

                            else -> {
                                Constants.showSnackBarToast(
                                    rootview, resources.getString(R.string.toast_something_wrong)
                                )
                            }

                        }
                    } catch (_: Exception) {

                    }

                }
            })
        volleyRequest.call()
    }

    /**
     * The GET carries no parameters, so the map stays empty.
     */
    private fun getExpertiseParam(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    private fun addExpertise() {
        // Mode 1 keeps the list visible and swaps only the done button for the second spinner, so
        // done can't be tapped again while saving.
        showLoading(1)
        val volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.UPDATEEXPERTISE,
            getAddExpertiseParam(),
            0,
            false,
            false,
            object : VolleyInterface {

                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    // Hidden before parsing, so a false status leaves the screen usable with only
                    // a log entry.
                    hideLoading()
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        // The host is expected to be SettingActivity or MyBusinessCardActivity;
                        // any other activity reaches the cast in the else branch and throws.
                        // Clearing and then adding makes reachOutList mirror the saved selection,
                        // each item wrapped back into Expertise as the reverse of newInstance.
                        if (activity is SettingActivity){
                            (activity as SettingActivity).reachOutList.clear()
                            for (i in selectedExpertiseList.indices){
                                (activity as SettingActivity).reachOutList.add(Expertise((selectedExpertiseList[i])))
                            }
                        }else{
                            (activity as MyBusinessCardActivity).reachOutList.clear()
                            for (i in selectedExpertiseList.indices){
                                (activity as MyBusinessCardActivity).reachOutList.add(Expertise((selectedExpertiseList[i])))
                            }
                        }
                        // Navigates back only after the host's list is updated, so the host
                        // already holds the new selection.
                        activity?.onBackPressed()
                    } else {
                        MyLog.d(TAG, "status false : " + responce.message)
                    }
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view != null) hideLoading()
                    try {
                        when (type) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(
                                    rootview, resources.getString(R.string.please_check_internet)
                                )
                            }

                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(
                                    rootview, resources.getString(R.string.toast_something_wrong)
                                )
                            }

                            else -> {
                                Constants.showSnackBarToast(
                                    rootview, resources.getString(R.string.toast_something_wrong)
                                )
                            }

                        }
                    } catch (_: Exception) {

                    }

                }
            })
        volleyRequest.call()
    }

    /**
     * Sends the expertise texts, not ids: selecting Design and Sales gives expertises =
     * ["Design","Sales"] as a single JSON string value.
     */
    private fun getAddExpertiseParam(): Map<String, String>? {
        val tempArr = ArrayList<String>()
        for (i in selectedExpertiseList.indices){
             tempArr.add(selectedExpertiseList[i].expertise.toString())
        }

        val params: MutableMap<String, String> = HashMap()
        params["expertises"] = JSONArray(tempArr).toString()
        // Logs the full parameter map at error level.
        MyLog.e(TAG, "getAddExpertiseParam : " + params)
        return params
    }

    private fun getExpertiseList_2(){
        // Rebinds every rvsuggestion row from expertiseList without changing the list.
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyDataSetChanged()
    }

    /**
     * 0 selects the full-screen loader used by getExpertise; any other value selects the
     * done-button loader used by addExpertise.
     */
    fun showLoading(isdoneBtn: Int) {
        if (isdoneBtn == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =View.VISIBLE
        } else {

            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility =View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loaders whichever one was shown, so a single call ends either mode.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility =View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
    }

    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Lists expertiseList; a tap hands the row to checkValidation, which moves it into the
     * selection.
     */
    inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
            return ViewHolderSuggestionAdapter(
                LayoutInflater.from(context).inflate(R.layout.raw_suggestion_category, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            val item = expertiseList[holder.adapterPosition]
            holder.itemView.findViewById<MediumTextView>(R.id.tvsuggestion).text = item.expertise
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time because removals shift rows after
                    // binding, and NO_POSITION means the row is leaving, so the tap is ignored.
                    // The item was captured at bind time; the full rebind in checkValidation keeps
                    // it and the position in step.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                        checkValidation(item, holder.adapterPosition)
                    }
                }

            })
        }

        override fun getItemCount(): Int {
            return expertiseList.size
        }

        /**
         * Removes a suggestion without moving it anywhere; notifyItemRangeChanged rebinds the
         * later rows so their click handlers see the new positions.
         */
        fun removeAt(position: Int) {
            expertiseList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, expertiseList.size)
        }
    }

    inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view)

    @SuppressLint("NotifyDataSetChanged")
    inner class SelectedItemAdapter : RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ViewHolderSelectedItemAdapter {
            return ViewHolderSelectedItemAdapter(
                LayoutInflater.from(context).inflate(R.layout.raw_selected_category, parent, false)
            )
        }

        /**
         * Binds the selection; tapping a row deselects it through removeAt.
         */
        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            val item = selectedExpertiseList[holder.adapterPosition]

            holder.itemView.findViewById<MediumTextView>(R.id.tvselectname).text = item.expertise
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    removeAt(holder.adapterPosition)
                }
            })
        }

        override fun getItemCount(): Int {
            return selectedExpertiseList.size
        }

        // Moves the deselected item back to the top of the suggestions
        fun removeAt(position: Int) {
            // Must run before selectedExpertiseList.removeAt below, because it reads the item at
            // position. A new GetExpertiseData copies only id and expertise; deselecting index 1
            // of [A, B, C] puts B at suggestion index 0 and leaves [A, C].
            expertiseList.add(0, GetExpertiseData(selectedExpertiseList[position].id, selectedExpertiseList[position].expertise))
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyItemInserted(0)
            selectedExpertiseList.removeAt(position)
            notifyItemRemoved(position)
            // Refreshes the counter and hides the selected group once the last item is removed.
            isItemAvailabel()
        }
    }

    inner class ViewHolderSelectedItemAdapter(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The counter and both groups depend on the two list sizes, so this runs after each move and
     * after the fetch. With 0 selected and 10 suggestions the counter shows 0, groupcategory is
     * GONE and groupsuggestion is VISIBLE.
     */
    private fun isItemAvailabel(){
        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_6_selected,selectedExpertiseList.size.toString())
        if (selectedExpertiseList.isNotEmpty()){
            requireView().findViewById<Group>(R.id.groupcategory).visibility =View.VISIBLE
        }else{
            requireView().findViewById<Group>(R.id.groupcategory).visibility =View.GONE
        }

        if (expertiseList.isNotEmpty()){
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =View.VISIBLE
        }else{
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =View.GONE
        }
    }

    // At most 6 expertises can be selected, each only once
    fun checkValidation(item: GetExpertiseData, position: Int) {
        // With 5 selected, a tap at suggestion position 2 makes 6 selected and removes that
        // suggestion; the next tap reaches the else branch and only shows a snackbar.
        if (selectedExpertiseList.size < 6) {
            for (i in selectedExpertiseList.indices) {
                val itemSelected = selectedExpertiseList[i]
                // Duplicates are matched by id, so two entries with the same text but different
                // ids are both accepted.
                if (itemSelected.id == item.id) {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                    return
                }
            }
            selectedExpertiseList.add(item)
            // position is the suggestion row's adapterPosition taken at click time, so it indexes
            // the current expertiseList.
            expertiseList.removeAt(position)
            // Full rebinds of both lists refresh every row's captured item and position after the
            // shift.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()
            isItemAvailabel()
        }else{
            Constants.showSnackBarToast(rootview, "You can only select 6 item")
        }
    }
}
