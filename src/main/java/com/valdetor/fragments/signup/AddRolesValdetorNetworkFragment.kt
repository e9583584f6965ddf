/*
 * Shows a role picker with two lists: suggestions fetched once from the server, and the roles the
 * user has chosen. On view creation both RecyclerViews are bound to adapters that read tagList and
 * rolesList directly, and getRoles fills tagList when it is still empty. Tapping a suggestion runs
 * checkValidation, which moves it into rolesList and adds its id to the host draft. Tapping a
 * chosen role runs SelectedItemAdapter.removeAt, which moves it back to the head of tagList and
 * takes its id out of the draft. After each move, isItemAvailabel refreshes the count label and
 * the visibility of both groups.
 */
package com.valdetor.fragments.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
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
import com.valdetor.model.getRoles.GetRoles
import com.valdetor.model.getRoles.GetRolesData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.util.HashMap

/**
 * Lets the user pick roles. tagList holds the suggestions loaded from the server and rolesList
 * holds the chosen ones. Every change to rolesList is mirrored by id into draft.bnroles of the
 * host, so the host must be a ValdetorNetworkDetailActivity or the cast throws.
 */
class AddRolesValdetorNetworkFragment : Fragment() {
    private val TAG: String = javaClass.simpleName
    lateinit var rootview: View
    var tagList = ArrayList<GetRolesData>()
    var rolesList= ArrayList<GetRolesData>()
    companion object {
        // Takes no arguments, so it returns the same thing as calling the constructor.
        fun newInstance(): AddRolesValdetorNetworkFragment {
            return AddRolesValdetorNetworkFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View? {
        // Not attached to the container; the fragment framework adds it. The view is kept in
        // rootview because the snackbars use it as their anchor.
        rootview = inflater.inflate(R.layout.fragment_add_roles_valdetor_network,container,false)
        return rootview
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the count label with rolesList.size, which is 0 on first creation but may be
        // non-zero if the fragment instance outlives its view.
        requireView().findViewById<BoldTextView>(R.id.tvselected).setText(getString(R.string._0_3_selected,rolesList.size.toString()))
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).itemAnimator = DefaultItemAnimator()
        // Both adapters read the fragment's lists live and hold no copies, so every change to
        // tagList or rolesList must be followed by a notify call on the matching adapter.
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter = SelectedItemAdapter()

        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter = SuggestionAdapter()

        // getRoles appends with addAll, so fetching again when the fragment keeps its lists across
        // a view recreation would duplicate every suggestion; the empty check prevents that.
        if(tagList.isEmpty()){
            getRoles()
        }
        hideKeyboard(requireContext(),view)
    }

    private fun addRolesInList(primaryCategoryData: GetRolesData) {
        var allow: Boolean = false
        if (rolesList.size <= 4) {
            for (i in 0..(rolesList.size - 1)) {
                MyLog.d(TAG, "####### " + rolesList.get(i).role)
                if (rolesList.get(i).role == primaryCategoryData.role) {
                    allow = false
                    break
                } else {
                    allow = true
                }
            }
            MyLog.d(TAG, "### allow " + allow)
            if (allow || rolesList.isEmpty()) {
                MyLog.d(TAG, "selected item id  : " + primaryCategoryData.id)
                (activity as ValdetorNetworkDetailActivity).draft.bnroles.add(primaryCategoryData.id)
                rolesList.add(primaryCategoryData)
                requireView().findViewById<BoldTextView>(R.id.tvselected)
                    .setText(getString(R.string._0_5_selected, rolesList.size.toString()))
                requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()
                hideKeyboard(requireContext(), requireView())
                MyLog.e(TAG, "tagList 2 setOnItemClickListener " + tagList.size)
            } else {
                Constants.showToast(context, "Role already added")
                hideKeyboard(requireContext(), requireView())
            }
        }
        else{
            hideKeyboard(requireContext(),requireView())
            Constants.showSnackBarToast(rootview,"You can only select 5 roles")
        }
    }

    private fun getRoles()
    {

        // Hides the scrolling content and shows the spinner until one of the callbacks below calls
        // hideLoading or returns early.
        showLoading()
        var volleyRequest = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETROLES,
            getRolesParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the view is destroyed, and requireView would
                    // then throw; returning early also leaves the spinner state untouched.
                    if (this@AddRolesValdetorNetworkFragment.view == null) return
                    val input = volleyResponse.output
                    // The body is parsed into GetRoles, whose status flag decides between filling
                    // the list and only logging the message.
                    val getRoles = Gson().fromJson(input, GetRoles::class.java)

                    if(getRoles.status)
                    {
                        // Appends to whatever tagList already holds, and the suggestion adapter is
                        // then redrawn in full.
                        tagList.addAll(getRoles.data)
                        MyLog.d(TAG,"tagList getRoles ${tagList.size}")
                        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()

                        // Only on success are the group visibilities and count label recomputed,
                        // so a false status leaves the groups as the layout set them.
                        isItemAvailabel()

                    }
                    else
                    {
                        MyLog.d(TAG,"status false : ${getRoles.message}")
                    }
                    // Runs on both the success and the status-false paths, so the content is shown
                    // again either way.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same view-destroyed guard as the success path, needed because hideLoading
                    // and the snackbars use requireView and rootview.
                    if (this@AddRolesValdetorNetworkFragment.view == null) return
                    hideLoading()
                    // Any exception thrown while looking up the string or showing the snackbar is
                    // caught and dropped, so an error callback never crashes the screen.
                    try {
                        // A missing connection gets the internet message; an auth failure and
                        // every other type show the same generic message.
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
                    } catch (ignored: Exception) {

                    }
                }
            })
        // Sends the request; the callbacks above run when the response or error comes back.
        volleyRequest.call()
    }

    private fun getRolesParam():Map<String,String>{
        // The GET carries no parameters, so an empty map is passed.
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    private fun addViewTag() {
        MyLog.d(TAG, "addViewTag")

        for (i in 0..tagList.size - 1) {
            var k2 = i
            if (i > 4) {
                break
            }
            MyLog.d(TAG, "addViewTag " + tagList.get(i).role)

            var view = MediumTextView(requireContext())

            view.setText(tagList.get(i).role)
            view.setTextSize(12f)
            view.setPadding(10, 10, 10, 10)
            view.setBackgroundResource(R.drawable.gray_rectangle)
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

            view.setOnClickListener {

                var allow = false
                if (rolesList.size <= 4) {
                    for (i in 0..(rolesList.size - 1)) {
                        if (view.text.toString().trim() == rolesList.get(i).role.trim()) {
                            allow = false
                            break
                        } else
                            allow = true
                    }
                    if (allow || rolesList.isEmpty()) {
                        MyLog.e(TAG, "$$$$$$$$$$ size " + tagList.size)
                        MyLog.e(TAG, "$$$$$$$$$$ item " + tagList.get(k2).role)
                        rolesList.add(tagList.get(k2))
                        (activity as ValdetorNetworkDetailActivity).draft.bnroles.add(tagList.get(k2).id)
                        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter!!.notifyDataSetChanged()
                        requireView().findViewById<BoldTextView>(R.id.tvselected)
                            .setText(getString(R.string._0_5_selected, rolesList.size.toString()))

                    } else {
                        Constants.showToast(context, "Role already added")
                        hideKeyboard(requireContext(), requireView())
                    }
                } else {
                    hideKeyboard(requireContext(), rootview)
                    Constants.showSnackBarToast(rootview, "You can only select 5 roles")
                }
            }

            var params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 10, 15, 0)
            view.layoutParams = params
            var rl = LinearLayout(requireContext())
            rl.orientation = LinearLayout.VERTICAL
            rl.addView(view)
        }
        MyLog.e(TAG, "tagList addViewTag " + tagList.size)

    }


    private fun getrolestList() {
         requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter!!.notifyDataSetChanged()

    }

    /**
     * Both views are looked up each time, so this needs a live view and throws if called before
     * onCreateView or after the view is destroyed.
     */
    fun showLoading() {
       requireView().findViewById<NestedScrollView>(R.id.nestedscroll).setVisibility(View.INVISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).setVisibility(View.VISIBLE)
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).setVisibility(View.VISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).setVisibility(View.INVISIBLE)
    }

    private fun hideKeyboard(context: Context, view: android.view.View) {
        // The context and view arguments are not used; the window token comes from whichever view
        // in the activity has focus.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val currentFocus = activity?.getCurrentFocus() ?: return
        // If nothing has focus, the return above skips this call, because there is no token to
        // close a keyboard against.
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0)
    }

    /**
     * Recomputes the label and both groups from the current list sizes; for example, removing the
     * last chosen role makes rolesList empty and hides groupcategory.
     */
    private fun isItemAvailabel() {
        requireView().findViewById<BoldTextView>(R.id.tvselected).setText(getString(R.string._0_3_selected,rolesList.size.toString()))

        // The chosen-roles section is shown only while at least one role is selected.
        if(rolesList.isNotEmpty()){
            requireView().findViewById<Group>(R.id.groupcategory).visibility =  View.VISIBLE
        }
        else{
            requireView().findViewById<Group>(R.id.groupcategory).visibility =  View.GONE
        }

        // The suggestion section is hidden once every suggestion has been moved into rolesList.
        if(tagList.isNotEmpty()){
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =  View.VISIBLE
        }
        else{
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =  View.GONE
        }

    }

    inner class ViewHolderSelectedItemAdapter(view: View) : RecyclerView.ViewHolder(view)

    inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Renders rolesList in order; a tap on a row takes that role out of the selection.
     */
    inner class SelectedItemAdapter : RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectedItemAdapter {
            val v = LayoutInflater.from(context).inflate(R.layout.raw_selected_category, parent, false)
            return ViewHolderSelectedItemAdapter(v)
        }

        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            // Reads the holder's current adapter position rather than the bound position, so rows
            // shifted by notifyItemRemoved still show the right role.
            val model =rolesList[holder.adapterPosition]
            val textView =
                holder.itemView.findViewById<MediumTextView>(R.id.tvselectname)
            textView.text = model.role
            holder.itemView.setOnClickListener {
                // NO_POSITION appears while a row is being removed or laid out again; skipping it
                // keeps removeAt from indexing rolesList with -1.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) removeAt(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
           return rolesList.size
        }
        /**
         * Returns a chosen role to the suggestions; for a selection [A, B, C], tapping B leaves
         * [A, C] and puts B at index 0 of tagList.
         */
        fun removeAt(position: Int) {
            val item = rolesList[position]
            // A new GetRolesData is built from the id and role, and it goes to the top so the user
            // sees the returned item first.
            tagList.add(0, GetRolesData(item.id,item.role))
            // Notified as a single insert at 0 so the suggestion list animates, without a full
            // reload.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyItemInserted(0)
            (activity as ValdetorNetworkDetailActivity).draft.bnroles.remove(rolesList[position].id)

            // The id is read above, before this removal, because rolesList[position] points at a
            // different role afterwards.
            rolesList.removeAt(position)
            notifyItemRemoved(position)

            // Updates the count label and can hide the chosen section or show the suggestion
            // section again.
            isItemAvailabel()

        }
    }

    /**
     * Renders tagList; a tap hands the bound model and the current position to checkValidation.
     */
    inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
            val v = LayoutInflater.from(context).inflate(R.layout.raw_suggestion_category, parent, false)
            return ViewHolderSuggestionAdapter(v)
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            val model =tagList[holder.adapterPosition]
            val textView =
                holder.itemView.findViewById<MediumTextView>(R.id.tvsuggestion)
            textView.text = model.role
            holder.itemView.setOnClickListener {
                // The position is read at tap time, so it matches the model's index in tagList
                // after earlier removals.
                checkValidation(model,holder.adapterPosition)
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

    /**
     * Adds a suggestion to the selection when fewer than three roles are chosen and no chosen role
     * has the same id.
     */
    internal fun checkValidation(model: GetRolesData, position:Int) {
        // Sizes 0, 1 and 2 pass, so at most three roles can be held; with three, every tap shows
        // the limit snackbar instead.
        if (rolesList.size < 3) {
            rolesList.forEach {
                // Duplicates are matched by id, not by role text; the return leaves both lists and
                // the draft unchanged.
                if (it.id==model.id) {
                   Constants.showSnackBarToast(rootview,"Same item not allowed")
                   return
                }
            }
                    // The role goes to the end of rolesList, and its id goes into the host draft
                    // at the same time, so the two stay in step.
                    rolesList.add(model)
                    (activity as ValdetorNetworkDetailActivity).draft.bnroles.add(model.id)
            // Removed by index, so position must be the model's current index in tagList, which
            // the adapter's tap-time lookup supplies.
            tagList.removeAt(position)
            // Both lists change size here, so both adapters are fully reloaded rather than given
            // item-level notifications.
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()
            // Refreshes the count and shows the chosen-roles group once the first role is added.
            isItemAvailabel()
        } else {
           Constants.showSnackBarToast(rootview,"You can only select 3 roles")
        }
    }



}
