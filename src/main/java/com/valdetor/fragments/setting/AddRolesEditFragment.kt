/*
 * Lets the user edit a set of selected roles: it starts from the roles handed in through the
 * arguments, loads suggestions from the server, moves entries between a suggestion list and a
 * selected list, and finally posts the selected ids. newInstance turns Role objects into
 * GetRolesData and stores them under "roles". onViewCreated reads them into rolesList and wires
 * two RecyclerViews whose inner adapters read tagList (suggestions) and rolesList (selected)
 * directly, so every change to either list must be followed by a notify call. On a successful
 * save, addRoles copies the selection into the host activity's tagList and then closes the screen
 * with a back press.
 */
package com.valdetor.fragments.setting

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessNetworkInfo.Role
import com.valdetor.model.getRoles.GetRoles
import com.valdetor.model.getRoles.GetRolesData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONArray

class AddRolesEditFragment : Fragment() {


    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * Suggestion list shown by SuggestionAdapter. getRoles appends the server data to it,
     * checkValidation removes the entry it moves into rolesList, and SelectedItemAdapter.removeAt
     * puts a removed selection back at index 0.
     */
    var tagList = ArrayList<GetRolesData>()
    /**
     * Current selection shown by SelectedItemAdapter. onViewCreated replaces this empty list with
     * the roles from the arguments, and its order is the order of the ids that getaddRolesParam
     * sends.
     */
    var rolesList = ArrayList<GetRolesData>()

    companion object {
        // Keeps only the role property of each Role and stores the result as a parcelable list
        // under "roles", the key onViewCreated reads back. An empty input gives an empty list,
        // which onViewCreated accepts.
        fun newInstance(tagList: ArrayList<Role>): AddRolesEditFragment {
            var list: ArrayList<GetRolesData> = ArrayList()
            for (i in 0 until tagList.size) {
                list.add(tagList.get(i).role)
            }


            val fragment = AddRolesEditFragment()
            val args = Bundle()
            args.putParcelableArrayList("roles", list);
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_add_roles_edit, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both !! throw if the fragment was created without a "roles" argument. Reading the list
        // here, before the adapters are attached below, means the first layout already shows the
        // passed roles.
        rolesList = arguments!!.getParcelableArrayList<GetRolesData>("roles")!!
        MyLog.d(TAG, "rolesList getRoles " + rolesList!!.size)

        // The count is passed as text: for example, two passed roles give the argument "2" for the
        // _0_3_selected format.
        requireView().findViewById<BoldTextView>(R.id.tvselected).setText(
            getString(
                R.string._0_3_selected,
                rolesList!!.size!!.toString()
            )
        )

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        // Done refuses an empty selection, so this button never posts an empty roles array.
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            if(rolesList!!.isEmpty())
            {
                Constants.showSnackBarToast(view, "Please Add Roles")
                return@setOnClickListener
            }
            addRoles()
        }

        // Both adapters are attached before getRoles runs, so the notifyDataSetChanged call in its
        // success callback has an adapter to refresh.
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).itemAnimator =
            androidx.recyclerview.widget.DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter =
            SelectedItemAdapter()

        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).itemAnimator =
            androidx.recyclerview.widget.DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter =
            SuggestionAdapter()
        // getRoles first calls showLoading(0), which uses requireView, so it has to run after the
        // view exists, as it does here.
        getRoles()
        hideKeyboard(requireContext(), view)
    }


    /**
     * Accepts a role while rolesList holds 0 to 4 entries, so the list can reach 5. For example,
     * size 4 passes and becomes 5, and the next call goes to the else branch. Duplicates are
     * detected by comparing role text, not ids.
     */
    private fun addRolesInList(primaryCategoryData: GetRolesData) {
        if (rolesList!!.size <= 4) {
            var allow = true
            for (i in 0 until rolesList.size) {
                MyLog.d(TAG, "####### " + rolesList[i].role)
                if (rolesList[i].role == primaryCategoryData.role) {
                    allow = false
                    break
                }
            }


            MyLog.d(TAG, "### allow " + allow)

            // allow is false only after a match was found, which needs a non-empty list, so in
            // practice only the first condition decides.
            if (!allow && !rolesList.isEmpty()) {
                Constants.showToast(context, "Role already added")
                hideKeyboard(requireContext(), requireView())
                return
            }
            MyLog.d(TAG, "selected item id  : " + primaryCategoryData.id)

            rolesList!!.add(primaryCategoryData)

            requireView().findViewById<BoldTextView>(R.id.tvselected)!!
                .setText(getString(R.string._0_5_selected, rolesList!!.size.toString()))

            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()

            hideKeyboard(requireContext(), requireView())


            MyLog.e(TAG, "tagList 2 setOnItemClickListener " + tagList.size)
        } else {
            hideKeyboard(requireContext(), requireView())
            Constants.showSnackBarToast(rootview, "You can only select 5 roles")
        }

    }


    /**
     * Sends a GET with an empty parameter map. On success it appends the returned data to tagList
     * without clearing it first. When status is false it only logs the message. Both paths end in
     * hideLoading.
     */
    private fun getRoles() {
        showLoading(0)
        VolleyRequest(context,
            VolleyRequest.Method.GET,
            Constants.GETROLES,
            getRolesParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val getRoles: GetRoles = Gson().fromJson(volleyResponse.output, GetRoles::class.java)
                    if (getRoles.status) {
                        tagList.addAll(getRoles.data!!)
                        MyLog.d(TAG, "tagList getRoles " + tagList!!.size)

                        // Uses the nullable view so that a response arriving after the view is
                        // gone skips the refresh instead of throwing.
                        view?.findViewById<RecyclerView>(R.id.rvsuggestion)?.adapter?.notifyDataSetChanged()

                    } else {
                        MyLog.d(TAG, "status false : " + getRoles!!.message)
                    }
                    hideLoading()
                }

                // A missing connection shows the internet message. Every other error type shows
                // the generic message. Any exception thrown while reading resources or showing the
                // snackbar is ignored, for example when the fragment is no longer attached and
                // resources cannot be reached.
                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    hideLoading()
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            var string = resources.getString(R.string.please_check_internet)
                            Constants.showSnackBarToast(rootview, string)

                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            var string = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, string)

                        } else {
                            var string = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, string)

                        }
                    } catch (ex: Exception) {

                    }
                }
            }).call()
    }


    /**
     * Returns an empty map, so the roles request carries no parameters.
     */
    private fun getRolesParam(): MutableMap<String, String?>? {
        val headers: MutableMap<String, String?> = HashMap()
        return headers
    }

    /**
     * showLoading(1) swaps the Done button for the second indicator while the ids built by
     * getaddRolesParam are posted. The host activity is read before the request is sent.
     */
    private fun addRoles() {
        showLoading(1)
        val host = activity
        VolleyRequest(context,
            VolleyRequest.Method.POST,
            Constants.UPDATEROLE,
            getaddRolesParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val commonResponce: CommonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (commonResponce.status) {

                        // The host is SettingActivity or MyBusinessCardActivity, captured before
                        // the request so it is updated even if the fragment has left.
                        if(host is SettingActivity)
                        {
                            // The host list is cleared first, so afterwards it holds exactly the
                            // selection, each entry wrapped in a Role and kept in rolesList order.
                            host.tagList.clear()

                            for (i in 0 until rolesList!!.size) {
                                host.tagList.add(Role(rolesList!![i]))
                            }
                        }else if (host is MyBusinessCardActivity)
                        {
                            host.tagList.clear()

                            for (i in 0 until rolesList!!.size) {
                                host.tagList.add(Role(rolesList!![i]))
                            }
                        }


                        // Reads activity again at this point. If the fragment is detached, this is
                        // null and no back press happens, though the host list above has already
                        // been updated.
                        activity?.onBackPressed()

                    } else {
                        // On a false status the host list stays unchanged and the screen stays
                        // open with the Done button restored by hideLoading.
                        MyLog.d(TAG, "status false : " + commonResponce!!.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    hideLoading()
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            var string = resources.getString(R.string.please_check_internet)
                            Constants.showSnackBarToast(rootview, string)

                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            var string = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, string)

                        } else {
                            var string = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, string)

                        }
                    } catch (ex: Exception) {

                    }
                }
            }).call()
    }

    /**
     * Turns each id into a string through toInt and toString, and sends the whole list as one JSON
     * array string. For example, ids 7 and 12 give roles = ["7","12"]. A null id throws at the !!.
     */
    private fun getaddRolesParam(): MutableMap<String, String?>? {
        var statusList: MutableList<String> = java.util.ArrayList<String>()
        for (i in 0 until rolesList!!.size) {
            statusList.add(
                rolesList!![i].id!!.toInt().toString()
            )
        }
        val param: MutableMap<String, String?> = HashMap()
        var array = JSONArray(statusList)
        param["roles"] = array.toString()
        MyLog.e(TAG, "getaddRolesParam : $param")
        return param
    }


    /**
     * Builds a MediumTextView chip for at most the first five tagList entries: the break at i > 4
     * keeps indices 0 to 4. Each chip has its own click handler that adds that suggestion to the
     * selection.
     */
    private fun addViewTag() {
        MyLog.d(TAG, "addViewTag")
        for (i in 0 until tagList!!.size) {
            if (i > 4) {
                break
            }

            MyLog.d(TAG, "addViewTag " + tagList[i].role)
            var textView = MediumTextView(requireContext())
            textView.text = tagList.get(i).role
            textView.textSize = 12F
            textView.setPadding(10, 10, 10, 10)
            textView.setBackgroundResource(R.drawable.gray_rectangle)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

            // The inner loop's i shadows the outer index only inside that loop. The tagList.get(i)
            // calls after it use the chip's own outer index. The same limit of five applies here
            // as in addRolesInList.
            textView.setOnClickListener {
                if (rolesList!!.size <= 4) {
                    var allow = true
                    for (i in 0 until rolesList.size) {
                        // Both sides are trimmed, so " Sales" and "Sales" count as the same role.
                        // The !! throws if a selected role has null text.
                        if (textView.text.toString().trim() == rolesList[i].role!!.trim()) {
                            allow = false
                            break
                        }
                    }

                    if (!allow && !rolesList.isEmpty()) {
                        Constants.showToast(context, "Role already added")
                        hideKeyboard(requireContext(), requireView())
                        return@setOnClickListener
                    }

                    MyLog.e(TAG, "$$$$$$$$$$ size " + tagList!!.size)
                    MyLog.e(TAG, "$$$$$$$$$$ item " + tagList!!.get(i).role)
                    rolesList!!.add(tagList.get(i))

                    requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter!!.notifyDataSetChanged()

                    requireView().findViewById<BoldTextView>(R.id.tvselected).setText(
                        getString(
                            R.string._0_5_selected,
                            rolesList!!.size.toString()
                        )
                    )
                } else {
                    hideKeyboard(requireContext(), rootview)
                    Constants.showSnackBarToast(rootview, "You can only select 5 roles")
                }
            }
            var params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 10, 15, 0)
            textView!!.layoutParams = params

            var layout = LinearLayout(requireContext())
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(textView)

            var params2 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params2.setMargins(0, 0, 10, 0)
            params2.gravity = Gravity.CENTER_VERTICAL
            textView!!.layoutParams = params2
        }
        MyLog.e(TAG, "tagList addViewTag " + tagList!!.size)
    }

    /**
     * Only redraws the selected list from rolesList, with no change to the data.
     */
    private fun getrolestList() {
        requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter!!.notifyDataSetChanged()
    }

    /**
     * id 0 is used for the initial load: it hides the scroll content and shows the main indicator.
     * Any other id is used for saving: it hides only Done and shows the second indicator.
     */
    fun showLoading(id: Int) {
        if (id == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        }
    }

    /**
     * Resets both content/indicator pairs, whichever showLoading id was used. It returns early
     * when the view is gone, because network callbacks can arrive after the view has been
     * destroyed.
     */
    fun hideLoading() {
        if (view == null) return
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE

        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }


    /**
     * Hides the soft keyboard for the window that the given view belongs to. The view must be
     * attached for its window token to be useful.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Refreshes the count label and hides each group whose list is empty. It is called after each
     * move between the two lists, so the label and the visible sections follow the data.
     */
    private fun isItemAvailabel() {
        requireView().findViewById<BoldTextView>(R.id.tvselected).setText(
            getString(
                R.string._0_3_selected,
                rolesList.size.toString()
            )
        )
        if (rolesList.isNotEmpty()) {
            requireView().findViewById<Group>(R.id.groupcategory).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.groupcategory).visibility =
                View.GONE
        }

        if (tagList.isNotEmpty()) {
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.groupsuggestion).visibility =
                View.GONE
        }
    }

    /**
     * Accepts a suggestion only while fewer than 3 roles are selected, so the selection holds at
     * most 3 through this path. A repeated id is rejected. For example, with 2 selected, tapping
     * the suggestion at position 4 moves it: rolesList becomes 3 long and tagList loses index 4,
     * and the next tap shows the limit snackbar.
     */
    fun checkValidation(model: GetRolesData, position: Int) {
        if (rolesList.size < 3) {
            for (i in 0 until rolesList.size) {
                if (rolesList.get(i).id.equals(model.id)) {
                    Constants.showSnackBarToast(rootview, "Same item not allowed")
                    return
                }
            }
            rolesList.add(model)

            // position must be the current index of model in tagList, which the adapter's click
            // handler supplies. Removal comes after the add, so the object is already held by
            // rolesList.
            tagList.removeAt(position)

            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rvselectcategory).adapter?.notifyDataSetChanged()

            isItemAvailabel()
        } else {
            Constants.showSnackBarToast(rootview, "You can only select 3 roles")
        }
    }

    /**
     * Binds straight to tagList with no copy of its own, so item counts and contents always
     * reflect that list.
     */
    inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolderSuggestionAdapter>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSuggestionAdapter {
            val v: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.raw_suggestion_category,
                parent,
                false
            )
            return ViewHolderSuggestionAdapter(v)
        }

        override fun onBindViewHolder(holder: ViewHolderSuggestionAdapter, position: Int) {
            // Reads by adapterPosition rather than the position parameter, so a row bound during a
            // change uses its current index.
            val model = tagList.get(holder.adapterPosition)

            val tvsuggestion = holder.itemView.findViewById<MediumTextView>(R.id.tvsuggestion)
            tvsuggestion.text = model.role

            holder.itemView.setOnClickListener {
                // Clicks on rows whose position is no longer known, such as rows being removed,
                // are ignored, so checkValidation never gets NO_POSITION.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) checkValidation(model, holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return tagList.size
        }

        /**
         * After the removal, the rows from position to the end are rebound so that their stored
         * positions match the shortened list.
         */
        fun removeAt(position: Int) {
            tagList!!.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, tagList!!.size)
        }
    }

    inner class ViewHolderSuggestionAdapter(view: View) : RecyclerView.ViewHolder(view)


    inner class SelectedItemAdapter : RecyclerView.Adapter<ViewHolderSelectedItemAdapter>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectedItemAdapter {
            val v: View = LayoutInflater.from(requireContext()).inflate(
                R.layout.raw_selected_category,
                parent,
                false
            )
            return ViewHolderSelectedItemAdapter(v)
        }

        /**
         * Each selected row reads rolesList by its current position, and tapping it hands the role
         * back to the suggestions through removeAt.
         */
        override fun onBindViewHolder(holder: ViewHolderSelectedItemAdapter, position: Int) {
            val model = rolesList.get(holder.adapterPosition)
            holder.itemView.findViewById<MediumTextView>(R.id.tvselectname).text = model.role

            holder.itemView.setOnClickListener {

                // The NO_POSITION guard keeps removeAt from indexing rolesList with -1 while a row
                // is being animated out.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) removeAt(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return rolesList.size
        }

        // Moves the selected role back to the top of the suggestion list
        fun removeAt(position: Int) {
            // Builds a new GetRolesData from only the id and role of the selected entry. It must
            // read rolesList[position] before that entry is removed below.
            var data: GetRolesData? = GetRolesData(
                rolesList!![position].id,
                rolesList!![position].role
            )
            // Insertion at index 0 is paired with notifyItemInserted(0), so the suggestion list
            // animates the returned role at its top instead of redrawing everything.
            tagList!!.add(0, data!!)
            requireView().findViewById<RecyclerView>(R.id.rvsuggestion).adapter!!.notifyItemInserted(0)

            // The selected list is updated after the suggestion list, and isItemAvailabel then
            // recounts the label and hides the selected group once rolesList becomes empty.
            rolesList!!.removeAt(position)
            notifyItemRemoved(position)
            isItemAvailabel()
        }
    }

    inner class ViewHolderSelectedItemAdapter(view: View) : RecyclerView.ViewHolder(view)


}
