/*
 * Lets the user pick up to three goals from a list that is fetched over the network. onViewCreated
 * sets up two RecyclerViews and calls getGoals when tagList is empty; the response fills tagList,
 * which SuggestionAdapter shows. Tapping a suggestion goes through checkValidation, which moves
 * the item from tagList into selectedList and appends its id to the host activity's draft.bngoals.
 * Tapping a selected item moves it back to the front of tagList and removes the id from bngoals by
 * position, so that removal relies on bngoals holding ids in the same order as selectedList.
 * isItemAvailabel then refreshes the counter and the visibility of each list's group.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getGoals.GetGoals
import com.valdetor.model.getGoals.GetGoalsData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap

/**
 * Casts its activity to ValdetorNetworkDetailActivity whenever a selection changes, so it must be
 * hosted by that activity.
 */
class GoalValdetorNetworkFragment : Fragment() {

    companion object{
        fun newInstance() = GoalValdetorNetworkFragment()
    }

    private val TAG = javaClass.simpleName
    lateinit var rootview: View
    /**
     * Holds goals that are still offered and not chosen. It is a fragment field, so it keeps its
     * items when only the view is rebuilt.
     */
    var tagList: ArrayList<GetGoalsData> = ArrayList()
    /**
     * Holds chosen goals, in the same order as their ids in draft.bngoals; checkValidation caps it
     * at three.
     */
    var selectedList: ArrayList<GetGoalsData> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootview = inflater.inflate(R.layout.fragment_goals_valdetor_network, container, false)

        return rootview
    }

    /**
     * Only addViewTag's click handlers change this counter; isItemAvailabel displays
     * selectedList.size instead.
     */
    var count = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, count.toString())

        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter = SelectedItemAdapter()

        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter = SuggestionAdapter()

        // Skips the fetch when items are already present, because the response is appended with
        // addAll and would otherwise duplicate them.
        if (tagList.isEmpty()) {
            getGoals()
        }

    }

    private fun getGoals(){
        showLoading()
        // GET request with the empty parameter map from getGoalsParam; both callbacks below run
        // after the request finishes.
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETGOALS, getGoalsParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The fragment's view may already be destroyed when the response arrives, and
                // requireView would then throw.
                if (view == null) return

                val data = Gson().fromJson(volleyResponse.output, GetGoals::class.java)
                val status : Boolean? = data.getStatus()

                if (status!!) {

                    // Appends to the existing list rather than replacing it.
                    tagList.addAll(data.getData()!!)

                    requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
                    isItemAvailabel()

                } else {
                    MyLog.d(TAG, "status false : ${data.getMessage()}")
                }

                // Runs whether the status was true or false, so the loading indicator never stays
                // up after a response.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                // Any exception here is swallowed, for example requireView inside hideLoading
                // throwing once the view is gone.
                try {
                    hideLoading()
                    // Auth failures and all other non-connection errors show the same message;
                    // only a missing connection gets its own text.
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (exception: Exception) {

                }
            }
        }).call()
    }

    /**
     * Sends no parameters.
     */
    private fun getGoalsParam(): Map<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    /**
     * Builds one bordered MediumTextView per tag, each wrapped in a new vertical LinearLayout
     * created inside the loop. Taps toggle a selection that is tracked by count and by
     * draft.bngoals.
     */
    private fun addViewTag() {
        var i = 0;
        val len = tagList.size

        while (i < len) {
            // create a new LinearLayout in each iteration

            // create a new textview
            val textView = MediumTextView(requireContext())

            // set some properties of textview
            textView.text = tagList.get(i).name
            textView.textSize = 15f
            textView.setPadding(10, 10, 10, 10)
            textView.setBackgroundResource(R.drawable.gray_rectangle_border)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

            // The listener captures a fixed copy of i. Capturing the var itself would see its
            // value after the loop, which is len.
            val index :Int = i
            textView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The view's own isSelected flag records whether this tag is chosen.
                    if (textView.isSelected){
                        textView.setBackgroundResource(R.drawable.gray_rectangle_border)
                        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                        textView.isSelected = false
                        (activity as ValdetorNetworkDetailActivity).draft.bngoals.remove(tagList.get(index).id)

                        count -= 1
                        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, count.toString())
                    }
                    else{
                        // Allows a tap while count is 0, 1 or 2, so count can reach 3; with count
                        // at 3 the limit message is shown instead.
                        if (count <= 2){
                            textView.setBackgroundResource(R.drawable.orange_rectangle_border)
                            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))
                            textView.isSelected = true
                            (activity as ValdetorNetworkDetailActivity).draft.bngoals.add(tagList.get(index).id)

                            count += 1

                            requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, count.toString())
                        }
                        else{
                            Constants.showSnackBarToast(rootview, "You can only select 3 goals")
                        }
                    }
                }

            })

            // define layout parameters of the layout
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // width
                    LinearLayout.LayoutParams.WRAP_CONTENT // height
            )

            // Margins are left, top, right, bottom in pixels.
            params.setMargins(0, 20, 20, 0)

            // set layout params of the textview
            textView.layoutParams = params

            val ll = LinearLayout(requireContext())

            // set LinearLayout orientation
            ll.orientation = LinearLayout.VERTICAL

            // add the textview to ll
            ll.addView(textView)
            i++
        }


    }

    fun showLoading() {
        // INVISIBLE hides the content but keeps its layout space, while the spinner shows on top.
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)!!.visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)!!.visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.INVISIBLE
    }

    inner class SuggestionAdapter: RecyclerView.Adapter<ViewHolderSuggestionAdapter>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
            val v = LayoutInflater.from(context).inflate(R.layout.raw_suggestion_category, parent, false)
            return ViewHolderSuggestionAdapter(v)
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            // Reads the holder's current adapter position rather than the position argument, which
            // can be stale after removals.
            val data = tagList.get(holder.adapterPosition)
            holder.itemView.findViewById<MediumTextView>(R.id.tvsuggestion).text = data.name

            // The listener keeps the goal bound here but passes the current position, which
            // checkValidation uses to remove it from tagList.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The position is NO_POSITION while the item is being removed or a layout is
                    // pending, so such taps are ignored.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                        checkValidation(data, holder.adapterPosition)
                    }

                }
            })
        }

        override fun getItemCount(): Int {
            return tagList.size
        }

        fun removeAt(position: Int) {
            tagList.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds the rows after the removed one so that their bound positions are refreshed.
            notifyItemRangeChanged(position, tagList.size)
        }

    }

    /**
     * Lists the chosen goals; tapping one moves it back into the suggestions.
     */
    inner class SelectedItemAdapter: RecyclerView.Adapter<ViewHolderSelectedItemAdapter>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectedItemAdapter {
            val v = LayoutInflater.from(context).inflate(R.layout.raw_selected_category, parent, false)
            return ViewHolderSelectedItemAdapter(v)
        }

        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            val data = selectedList.get(holder.adapterPosition)
            holder.itemView.findViewById<MediumTextView>(R.id.tvselectname).text = data.name

            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                        removeAt(holder.adapterPosition)
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            return selectedList.size
        }

        fun removeAt(position: Int) {
            // A new GetGoalsData holding the same id and name is put at the front of the
            // suggestions. Example: with selected [A, B], tapping B (position 1) inserts B at
            // tagList index 0, removes bngoals index 1 and leaves selectedList as [A].
            tagList.add(0, GetGoalsData(selectedList.get(position).id, selectedList.get(position).name))
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyItemInserted(0)

            (activity as ValdetorNetworkDetailActivity).draft.bngoals.removeAt(position)
            selectedList.removeAt(position)
            notifyItemRemoved(position)

            // Updates the counter and hides the chosen group once selectedList becomes empty.
            isItemAvailabel()
        }
    }

    /**
     * The counter shows selectedList.size. Each group is GONE when its list is empty, so an empty
     * section takes no space.
     */
    private fun isItemAvailabel(){
        requireView().findViewById<BoldTextView>(R.id.tvselected).text = getString(R.string._0_3_selected, selectedList.size.toString())
        if (!selectedList.isEmpty()){
            requireView().findViewById<Group>(R.id.groupcategory).visibility = View.VISIBLE
        }else{
            requireView().findViewById<Group>(R.id.groupcategory).visibility = View.GONE
        }

        if (!tagList.isEmpty()){
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility = View.VISIBLE
        }else{
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility = View.GONE
        }
    }

    /**
     * Adds a suggestion to the chosen goals if fewer than three are chosen and no chosen goal has
     * the same id. position must be the goal's current index in tagList.
     */
    internal fun checkValidation(model: GetGoalsData, position: Int) {

        if (selectedList.size < 3) {

            // Duplicates are matched by id, not by object identity.
            for (data in selectedList) {
                if (data.id == model.id) {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                    return
                }
            }

            // Appends to both selectedList and bngoals, so the two stay in the same order for
            // SelectedItemAdapter.removeAt.
            selectedList.add(model)
            (activity as ValdetorNetworkDetailActivity).draft.bngoals.add(model.id)
            // Removes by index, so a stale position would remove the wrong suggestion.
            tagList.removeAt(position)

            // Both lists are fully redrawn because one item left the suggestions and another
            // joined the selection.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()

            isItemAvailabel()

        } else {
            Constants.showSnackBarToast(rootview, "You can only select 3 goals")
        }

    }

    /**
     * A plain holder; the name view is looked up with findViewById each time a row is bound.
     */
    inner class ViewHolderSelectedItemAdapter(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A plain holder; the suggestion text view is looked up with findViewById each time a row is
     * bound.
     */
    inner class ViewHolderSuggestionAdapter(itemView: View) : RecyclerView.ViewHolder(itemView)
}
