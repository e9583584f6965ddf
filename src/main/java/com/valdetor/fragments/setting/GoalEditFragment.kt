/*
 * Lets the user pick up to three goals from two lists: suggested goals fetched from the server,
 * and the goals already selected. Taps move items between the two lists. The starting selection
 * arrives as a "goals" parcelable list built by newInstance and is read in onViewCreated. Both
 * RecyclerView adapters read straight from the shared tagList and selectedList, so any change to
 * those lists needs the matching notify call and a call to isItemAvailabel to refresh the counter
 * and group visibility. Pressing done posts the selected ids, copies the selection into the host
 * activity's currentGoalList and goes back.
 */
package com.valdetor.fragments.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessNetworkInfo.Goal
import com.valdetor.model.getGoals.GetGoals
import com.valdetor.model.getGoals.GetGoalsData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray

/**
 * Must be created through newInstance: onViewCreated reads the "goals" argument with !!, so a
 * fragment without that bundle throws a NullPointerException there.
 */
class GoalEditFragment() : Fragment() {
    private val TAG = this::class.java.simpleName
    /**
     * Saved in onCreateView so the network callbacks can anchor snackbars on it; being lateinit,
     * reading it before onCreateView throws.
     */
    lateinit var rootview: View
    /**
     * Suggested goals shown by SuggestionAdapter in rvsuggestion; filled by getGoals and grown at
     * the front when a selected goal is removed.
     */
    var tagList = ArrayList<GetGoalsData>()
    /**
     * Goals currently chosen, shown by SelectedItemAdapter in rvselectcategory; checkValidation
     * refuses to add a fourth entry, and this list is what addGoals sends.
     */
    var selectedList = ArrayList<GetGoalsData>()

    var count = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =inflater.inflate(R.layout.fragment_goals_edit, container, false)
        rootview = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the goals passed in by newInstance; the two !! throw if the arguments or the
        // "goals" entry are missing.
        selectedList.addAll(arguments!!.getParcelableArrayList<GetGoalsData>("goals")!!)
        count = selectedList.size

        // The counter is formatted with the selection size, e.g. "2" when two goals were passed
        // in.
        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, selectedList.size.toString())
        // Closing leaves without sending anything, so edits made here are dropped.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            // Done with nothing selected only warns; otherwise the selection is posted.
            if (selectedList.isEmpty()) {
                Constants.showSnackBarToast(view,"Please Select Goals")
            } else {
                addGoals()
            }
        }
        // The adapters read selectedList and tagList directly and must be attached before getGoals
        // fills tagList and calls notifyDataSetChanged.
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter =
            SelectedItemAdapter()

        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter = SuggestionAdapter()

        // tagList is a field of the fragment instance, so when the view is recreated while the
        // instance survives, the loaded suggestions are reused instead of fetched again.
        if(tagList.isEmpty()) {
            getGoals()
        }

    }

    private fun getGoals() {
        // Type 0 hides the whole scrolling content behind the main spinner while suggestions load.
        showLoading(0)
        val volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETGOALS,
            getGoalsParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    // The returned goals are not filtered against selectedList, so an already
                    // chosen goal can also appear as a suggestion; checkValidation's id comparison
                    // is what rejects picking it twice.
                    val responce = Gson().fromJson<GetGoals>(
                        volleyRequestResponse.output,
                        GetGoals::class.java
                    )
                    // The response can arrive after the view is destroyed, and requireView below
                    // would then throw, so the callback stops here.
                    if (this@GoalEditFragment.view == null) return
                    if (responce.status) {
                        // Appended rather than replaced; onViewCreated only fetches while tagList
                        // is empty.
                        tagList.addAll(responce.data)
                        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
                        // Refreshes the counter and hides the suggestion group when the server
                        // returned no goals.
                        isItemAvailabel()

                    } else {
                        // On a false status the suggestions stay empty and only a log entry is
                        // written; hideLoading still runs so the spinner goes away.
                        MyLog.d(TAG, "status false : " + responce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    tag: Int,
                    errortype: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same guard as the success path, since hideLoading calls requireView.
                    if (this@GoalEditFragment.view == null) return
                    hideLoading()
                    // resources throws IllegalStateException when the fragment is no longer
                    // attached; the empty catch swallows that along with any snackbar failure.
                    try {
                        // Only a missing connection gets its own message; authentication failures
                        // and every other error type show the same generic message.
                        if (errortype == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (errortype == VolleyRequest.ErrorType.AuthFailureError) {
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
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
        volleyRequest.call()
    }

    /**
     * The goals GET sends no parameters.
     */
    private fun getGoalsParam(): MutableMap<String, String> {
        var map = HashMap<String, String>()
        return map
    }

    private fun addViewTag() {
        for (i in 0 until tagList.size) {
            val myTextView = MediumTextView(context!!)
            myTextView.text = tagList[i].name
            myTextView.textSize = 15F
            myTextView.setPadding(10, 10, 10, 10)
            myTextView.setBackgroundResource(R.drawable.gray_rectangle_border)
            myTextView.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            //check item selected or not
            for (j in 0 until selectedList.size) {
                if (tagList[i].name == selectedList[j].name) {
                    myTextView.setBackgroundResource(R.drawable.orange_rectangle_border)
                    myTextView.setTextColor(ContextCompat.getColor(context!!, R.color.orange))
                    myTextView.isSelected = true
                    tagList[i].isSelected = true
                    requireView().findViewById<BoldTextView>(R.id.tvselected).text =
                        getString(R.string._0_3_selected, count.toString())
                    MyLog.e(TAG, "!!!!!comp  " + selectedList[j].id.toString() + "," + tagList[i].id)
                    MyLog.e(TAG, "!!!!!comp 2 " + tagList.contains(selectedList[j]))
                }
            }

            myTextView.setOnClickListener {
                MyLog.e(TAG, "!!!!!contains  " + selectedList.contains(GetGoalsData(tagList[i].id, tagList[i].name)))
                if (tagList[i].isSelected == false){
                    if (count <= 2){
                        selectedList.add(tagList[i])
                        myTextView.setBackgroundResource(R.drawable.orange_rectangle_border)
                        myTextView.setTextColor(ContextCompat.getColor(context!!,
                            R.color.orange
                        ))
                        myTextView.isSelected = true
                        tagList[i].isSelected = true

                        count++
                        requireView().findViewById<BoldTextView>(R.id.tvselected).text =
                            getString(R.string._0_3_selected, count.toString())

                    }
                    else{
                        Constants.showSnackBarToast(rootview, "You can only select 3 goals")
                    }
                }
                else{
                    MyLog.e(TAG, "!!!!! Before select item size " + selectedList.size + "  hello ::   " + tagList.size)
                    MyLog.e(TAG, "!!!!! After select item size " + selectedList.size)


                    selectedList.remove(tagList[i])
                    MyLog.e(TAG, "######## tagList " + tagList[i].id.toString() + " " + tagList[i].name)
                    MyLog.e(TAG, "remove item " + tagList[i])

                    myTextView.setBackgroundResource(R.drawable.gray_rectangle_border)
                    myTextView.setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    myTextView.isSelected = false
                    tagList[i].isSelected = false
                    count--
                    requireView().findViewById<BoldTextView>(R.id.tvselected).text =
                        getString(R.string._0_3_selected,count.toString())
                }

            }

            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(0, 20, 20, 0)
            myTextView.layoutParams = lp
            val layout = LinearLayout(context!!)
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(myTextView)
        }
    }

    private fun addGoals() {
        // Type 1 keeps the lists visible and swaps only the done button for the second spinner
        // while the selection is saved.
        showLoading(1)
        val volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.UPDATEGOALS,
            getaddGoalsParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    val responce = Gson().fromJson<CommonResponce>(
                        volleyRequestResponse.output,
                        CommonResponce::class.java
                    )
                    // On success the host activity's currentGoalList is replaced by the selection,
                    // each GetGoalsData wrapped in a Goal.
                    if (responce.status) {
                        if (activity is SettingActivity){
                            (activity as SettingActivity).currentGoalList.clear()
                            for (i in 0 until selectedList.size){
                                (activity as SettingActivity).currentGoalList.add(Goal(selectedList[i]))
                            }
                        }
                        else if (activity != null){
                            (activity as MyBusinessCardActivity).currentGoalList.clear()
                            for (i in 0 until selectedList.size){
                                (activity as MyBusinessCardActivity).currentGoalList.add(Goal(selectedList[i]))
                            }
                        }
                        // Runs after the host list is replaced, so that list already holds the new
                        // goals when this fragment is left.
                        activity?.onBackPressed()
                    } else {
                        // A false status keeps the fragment open with the selection unchanged.
                        MyLog.d(TAG, "status false : " + responce.message)
                    }
                    // The view may be gone after onBackPressed, so the loading state is reset only
                    // while it still exists.
                    if (this@GoalEditFragment.view != null) hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    tag: Int,
                    errortype: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        // Same error mapping as in getGoals.
                        if (errortype == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (errortype == VolleyRequest.ErrorType.AuthFailureError) {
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
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
        volleyRequest.call()
    }

    /**
     * Builds the single "goals" parameter from the ids of selectedList, in selection order.
     */
    private fun getaddGoalsParam(): MutableMap<String, String> {
        var list = ArrayList<String>()
        for (i in 0 until selectedList.size){
            // The !! throws if any selected goal has no id; each id is turned into an integer and
            // back to text.
            list.add(selectedList[i].id!!.toInt().toString())
        }

        var map = HashMap<String, String>()
        // A JSONArray of strings, so ids 12 and 7 give the text ["12","7"] with quoted numbers.
        map["goals"] = JSONArray(list).toString()
        MyLog.e(TAG, "getaddGoalsParam : " + map)
        return map
    }

    /**
     * Shows tagList; a tap hands the goal to checkValidation, which moves it into the selected
     * list.
     */
    inner class SuggestionAdapter() :
        RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolderSuggestionAdapter {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.raw_suggestion_category, parent, false)
            return ViewHolderSuggestionAdapter(view)
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            // Reads through holder.adapterPosition rather than the position argument.
            val model = tagList[holder.adapterPosition]
            holder.itemView.findViewById<MediumTextView>(R.id.tvsuggestion).text = model.name
            holder.itemView.setOnClickListener {
                // Position is read again at click time because items shift after removals, and
                // NO_POSITION (an item being removed) is ignored; the model itself was captured at
                // bind time.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) checkValidation(model, holder.adapterPosition)

            }
        }

        override fun getItemCount(): Int {
            return tagList.size
        }

        fun removeAt(position: Int) {
            tagList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, tagList.size)
        }
    }

    inner class ViewHolderSuggestionAdapter(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Shows selectedList; tapping an item moves it back to the suggestions.
     */
    inner class SelectedItemAdapter() :
        RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolderSelectedItemAdapter {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.raw_selected_category, parent, false)
            return ViewHolderSelectedItemAdapter(view)
        }

        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            val model = selectedList[holder.adapterPosition]
            holder.itemView.findViewById<MediumTextView>(R.id.tvselectname).text = model.name
            holder.itemView.setOnClickListener {
                // Same click-time position check as in SuggestionAdapter.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) removeAt(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return selectedList.size
        }

        /**
         * Moves a selected goal back: a new GetGoalsData with the same id and name goes to the top
         * of tagList, then the entry leaves selectedList. The copy is read before removeAt because
         * both use position. Example: removing index 1 of [A, B, C] puts B first in the
         * suggestions and leaves [A, C].
         */
        fun removeAt(position: Int) {
            tagList.add(
                0,
                GetGoalsData(selectedList[position].id, selectedList[position].name)
            )
            // The !! needs the suggestion adapter attached in onViewCreated.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyItemInserted(0)

            selectedList.removeAt(position)
            notifyItemRemoved(position)

            // Refreshes the counter and shows the suggestion group again if it was hidden for
            // being empty.
            isItemAvailabel()
        }

    }

    inner class ViewHolderSelectedItemAdapter(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }


    /**
     * type 0 is used for the initial load; any other value is used while saving.
     */
    fun showLoading(type:Int) {
        if(type == 0){
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
        }else{
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loading states together, whichever showLoading type was used.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
         requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
    }
    /**
     * Syncs the counter text with selectedList.size and sets each group to GONE while its list is
     * empty, so it takes no space; called after each move between the lists.
     */
    private fun isItemAvailabel() {
        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, selectedList.size.toString())
        if (selectedList.isNotEmpty()) {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcategory).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupcategory).visibility =
                View.GONE
        }

        if (tagList.isNotEmpty()) {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsuggestion).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.groupsuggestion).visibility =
                View.GONE
        }
    }


    /**
     * Moves a tapped suggestion into the selection. Example: with two goals selected, a suggestion
     * with a new id is added and removed from tagList at its position, making three; after that,
     * any tap only shows the limit message. An id already in the selection is refused.
     */
    internal fun checkValidation(model: GetGoalsData, position: Int) {
        if (selectedList.size < 3) {
            for (data in selectedList) {
                if (data.id == model.id) {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                    return
                }
            }
            selectedList.add(model)
            // position must be the item's current adapter position, or the wrong entry leaves
            // tagList.
            tagList.removeAt(position)
            // Both adapters are refreshed in full, since one list lost an item and the other
            // gained one.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()

            isItemAvailabel()
        } else {
            Constants.showSnackBarToast(rootview, "You can only select 3 goals")
        }
    }

    companion object {

        /**
         * Unwraps each Goal to its GetGoalsData and stores the list under "goals", the key
         * onViewCreated reads. An empty list opens the screen with nothing selected.
         */
        fun newInstance(tagList:ArrayList<Goal>) =
            GoalEditFragment().apply {
                val list = ArrayList<GetGoalsData>()
                for(i in 0 until tagList.size){
                    list.add(tagList[i].goal)
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList("goals",list)
                arguments = bundle
            }
    }
}
