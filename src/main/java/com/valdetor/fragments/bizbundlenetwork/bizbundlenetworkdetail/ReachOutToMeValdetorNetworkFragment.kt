/*
 * Lets the user pick up to six expertise tags for the draft held by ValdetorNetworkDetailActivity,
 * moving each tag between a suggestion list and a selected list. When the view is created it sets
 * up both RecyclerViews, which read the fragment's two lists directly. If no suggestions are
 * loaded yet, it fetches them over Volley. Tapping a suggestion goes through checkValidation,
 * which moves it to the selected list and appends its text to draft.bnexpertises. Tapping a
 * selected tag puts a copy back at the top of the suggestions and removes the draft entry at the
 * same index, so the draft list and selectedExpertiseList must stay in the same order.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
import com.valdetor.adapter.TagSuggestionExpertiseAdapter
import com.valdetor.model.getExpertise.GetExpertise
import com.valdetor.model.getExpertise.GetExpertiseData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_reach_out_to_me_valdetor_network.view.*
import kotlinx.android.synthetic.main.raw_selected_category.view.*
import kotlinx.android.synthetic.main.raw_suggestion_category.view.*

class ReachOutToMeValdetorNetworkFragment : Fragment() {

    private val TAG = javaClass.simpleName

    lateinit var rootview: View
    // Suggestions not yet chosen. As a fragment field it outlives a destroyed view, so the empty
    // check in onViewCreated skips a second fetch when the view is recreated.
    var expertiseList: ArrayList<GetExpertiseData> = ArrayList()
    // Chosen tags, capped at six by checkValidation; each index here matches the same index in
    // draft.bnexpertises, which SelectedItemAdapter.removeAt depends on.
    var selectedExpertiseList: ArrayList<GetExpertiseData> = ArrayList()

    private var mAdapter: TagSuggestionExpertiseAdapter? = null

    companion object {
        fun newInstance(): ReachOutToMeValdetorNetworkFragment {
            return ReachOutToMeValdetorNetworkFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_reach_out_to_me_valdetor_network, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows a count of 0 until isItemAvailabel rewrites it with the real selected count.
        requireView().tvselected.text = getString(R.string._0_6_selected, 0.toString())
        requireView().rvselectcategory.layoutManager = LinearLayoutManager(activity)
        requireView().rvselectcategory.itemAnimator = DefaultItemAnimator()
        // Both adapters index into the fragment's lists, so every list change must be followed by
        // a notify call on the matching adapter.
        requireView().rvselectcategory.adapter = SelectedItemAdapter()

        requireView().rvsuggestion.layoutManager = LinearLayoutManager(activity)
        requireView().rvsuggestion.itemAnimator = DefaultItemAnimator()
        requireView().rvsuggestion.adapter = SuggestionAdapter()

        /* Load expertise only if not loaded yet */
        if (expertiseList.isEmpty()) {
            getExpertise()
        }
        hideKeyboard(requireContext(), view)
    }

    // Unlike checkValidation, this compares by expertise text rather than id and applies no
    // six-item cap; the keyboard is hidden on both branches.
    private fun addExpertiseinList(primaryCategoryData: GetExpertiseData) {
        // selectedExpertiseList [these guys had allready added]

        var isSame = false
        for (e in selectedExpertiseList) {
            if (e.expertise == primaryCategoryData.expertise) {
                isSame = true
                break
            }
        }
        if (isSame == true && selectedExpertiseList.isNotEmpty()) {
            Constants.showToast(context, "Expertise already added")
            hideKeyboard(requireContext(), requireView())
        } else {
            selectedExpertiseList.add(primaryCategoryData)
            (activity as ValdetorNetworkDetailActivity).draft.bnexpertises.add(
                primaryCategoryData.expertise
            )
            requireView().rvselectcategory.adapter!!.notifyDataSetChanged()
            hideKeyboard(requireContext(), requireView())
        }
    }

    private fun getExpertise() {
        // Hides the scrolling content until either callback calls hideLoading.
        showLoading()
        // Sends a GET to Constants.GETEXPERTISE with an empty parameter map.
        var mVolleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETEXPERTISE,
            getExpertiseParam(),
            0,
            false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the view is gone; returning here avoids
                    // requireView throwing IllegalStateException.
                    if (this@ReachOutToMeValdetorNetworkFragment.view == null) return
                    // The body is parsed by Gson into GetExpertise; when status is false the list
                    // is left unchanged, only the message is logged, and loading is still hidden.
                    val expertise = Gson().fromJson(volleyResponse.output, GetExpertise::class.java)
                    if (expertise.status) {
                        // addAll appends, so this relies on the empty-list check in onViewCreated
                        // to avoid adding the same items twice.
                        expertiseList.addAll(expertise.data)
                        requireView().rvsuggestion.adapter?.notifyDataSetChanged()
                        isItemAvailabel()
                    } else {
                        MyLog.d(TAG, "status false : " + expertise.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, errorObject: Int, errorType: VolleyRequest.ErrorType, msg: String) {
                    // The snackbar calls below sit in a try because the fragment's resources throw
                    // if it is no longer attached; any such exception is swallowed.
                    if (this@ReachOutToMeValdetorNetworkFragment.view != null) hideLoading()
                    try {
                        if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (errorType === VolleyRequest.ErrorType.AuthFailureError) {
                            // An auth failure shows the same generic message as every other
                            // non-connection error.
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
                    } catch (e: Exception) {

                    }
                }
            })
        mVolleyRequest.call()
    }

    /* Params */
    private fun getExpertiseParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    // Only refreshes the selected list from selectedExpertiseList.
    private fun getExpertiseList_2() {
        requireView().rvselectcategory.adapter!!.notifyDataSetChanged()
    }

    /* Inner class for suggestioned items */
    inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
            val view = LayoutInflater.from(context).inflate(R.layout.raw_suggestion_category, parent, false)
            return ViewHolderSuggestionAdapter(view)
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            // Reads by holder.adapterPosition rather than the position argument.
            val data = expertiseList[holder.adapterPosition]!!

            holder.itemView.tvsuggestion.text = data.expertise
            holder.itemView.setOnClickListener {
                // adapterPosition is read at click time, so a row that has since shifted reports
                // its current index, and a row being removed reports NO_POSITION and is ignored.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) checkValidation(data, holder.adapterPosition)


            }
        }

        override fun getItemCount(): Int {
            return expertiseList.size
        }

        /**
         * The range change rebinds the rows that slid up; for example, removing index 2 when 5
         * items remain rebinds from index 2 for 5 items.
         */
        fun removeAt(position: Int) {
            expertiseList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, expertiseList.size)

        }


    }

    /* Inner class for selected items */
    inner class SelectedItemAdapter : RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectedItemAdapter {
            val view = LayoutInflater.from(context).inflate(R.layout.raw_selected_category, parent, false)
            return ViewHolderSelectedItemAdapter(view)
        }

        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            val data = selectedExpertiseList[holder.adapterPosition]!!

            holder.itemView.tvselectname.text = data.expertise
            holder.itemView.setOnClickListener {
                // Same position guard as in SuggestionAdapter, applied before removing.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) removeAt(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return selectedExpertiseList.size
        }

        /**
         * Order matters: the copy is built from selectedExpertiseList[position] before that entry
         * is removed. For example, with selected [A, B, C], tapping B at 1 inserts B at suggestion
         * index 0, drops draft entry 1, and leaves [A, C].
         */
        fun removeAt(position: Int) {

            // Builds a new GetExpertiseData from only the id and expertise text rather than
            // reusing the selected object.
            expertiseList.add(0, GetExpertiseData(selectedExpertiseList[position].id, selectedExpertiseList[position].expertise))
            requireView().rvsuggestion.adapter!!.notifyItemInserted(0)
            (activity as ValdetorNetworkDetailActivity).draft.bnexpertises.removeAt(position)
            selectedExpertiseList.removeAt(position)
            notifyItemRemoved(position)
            isItemAvailabel()
        }

    }

    inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view)

    inner class ViewHolderSelectedItemAdapter(view: View) : RecyclerView.ViewHolder(view)

    // INVISIBLE keeps the content's layout space while the loading view shows; hideLoading
    // reverses both views.
    fun showLoading() {
        requireView().nestedscroll.visibility =
            View.INVISIBLE
        requireView().avLoadingView.visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        requireView().nestedscroll.visibility =
            View.VISIBLE
        requireView().avLoadingView.visibility =
            View.INVISIBLE
    }

    private fun hideKeyboard(context: Context, v:View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = getActivity()?.getCurrentFocus()
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(context)
        }
        // Flag 0 asks for the keyboard to be hidden with no extra conditions.
        imm.hideSoftInputFromWindow(view!!.getWindowToken(), 0)
    }

    // Refreshes the counter and the two group views after any list change. For example, 2 selected
    // and 0 suggestions passes "2" to the counter string, shows groupcategory and hides
    // groupsuggestion.
    private fun isItemAvailabel() {

        requireView().tvselected.text = getString(
            R.string._0_6_selected,
                selectedExpertiseList.size.toString()
        )

        if (selectedExpertiseList.isNotEmpty())
            requireView().groupcategory.visibility = View.VISIBLE
        else
            requireView().groupcategory.visibility = View.GONE

        if (expertiseList.isNotEmpty())
            requireView().groupsuggestion.visibility = View.VISIBLE
        else
            requireView().groupsuggestion.visibility = View.GONE


    }

    // Checks the six-item cap first, then rejects a duplicate id, then moves the item. For
    // example, with 5 selected a new tap makes 6, and the next tap only shows the limit message.
    // pos must be the index of model in expertiseList, which the suggestion click handler
    // supplies.
    internal fun checkValidation(model: GetExpertiseData, pos: Int) {
        if (selectedExpertiseList.size < 6) {
            for (data in selectedExpertiseList) {
                if (data.id == model.id) {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                    return
                }
            }
            selectedExpertiseList.add(model)
            (activity as ValdetorNetworkDetailActivity).draft.bnexpertises.add(model.expertise)
            // Removes by index, not by value, so a wrong pos would remove a different suggestion.
            expertiseList.removeAt(pos)
            requireView().rvsuggestion.adapter?.notifyDataSetChanged()
            // Both lists changed, so both adapters are fully refreshed before the counter and
            // group visibility are updated.
            requireView().rvselectcategory.adapter?.notifyDataSetChanged()
            isItemAvailabel()
        } else {
            Constants.showSnackBarToast(rootview, "You can only select 6 item")
        }

    }

}
