/*
 * Lets the user pick one primary business category and any number of additional ones from a
 * server-supplied list, then posts the choice back. On view creation it wires two auto-complete
 * fields to one shared suggestion adapter and, while category_id is 0, fetches the primary
 * category list; a successful fetch then chains into the business-category fetch, which pre-fills
 * the current primary and additional choices. category_id and selectedAdditionalCategory hold the
 * state that the save request sends, while additionalCategoryList backs the recycler view. A
 * loader is shown before the first fetch and before saving, and hideLoading clears it when the
 * chained requests answer.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.AdditionalCategoryAdapterter
import com.valdetor.adapter.AutoSuggestionAdapter
import com.valdetor.customViews.MediumAutoCompleteEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getbusinesscategory.AdditionalCategory
import com.valdetor.model.getbusinesscategory.GetBusinessCategory
import com.valdetor.model.primarycategory.PrimaryCategoryData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray

class CategoryandExpertiseFragment : Fragment() {
    /**
     * Set in onCreateView and used as the snackbar anchor everywhere, so it must not be read
     * before the view exists.
     */
    lateinit var rootview: View
    val TAG: String = javaClass.simpleName
    /**
     * Full suggestion list from the server; only getPrimaryCategory adds to it, through addAll,
     * and nothing here clears it.
     */
    var primaryCategoryList: ArrayList<PrimaryCategoryData> = ArrayList()
    private lateinit var adapter: AutoSuggestionAdapter
    /**
     * The same instance is handed to the recycler adapter, so it is changed in place (clear/add)
     * and each change is followed by notifyDataSetChanged.
     */
    var additionalCategoryList: ArrayList<PrimaryCategoryData> = ArrayList()
    /**
     * Additional category ids kept as strings, in the same order as additionalCategoryList,
     * because the adapter's removal callback removes by position from this list.
     */
    var selectedAdditionalCategory: ArrayList<String> = ArrayList()
    /**
     * 0 means no primary category is chosen; businessaddCategory refuses to send while it is 0.
     */
    var category_id = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_category_and_expertise, container, false)
        return rootview
    }

    companion object {
        fun newInstance(): CategoryandExpertiseFragment {
            return CategoryandExpertiseFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saving goes through businessaddCategory, which first checks that a primary category is
        // set.
        view.findViewById<MediumTextView>(R.id.tvsave).setOnClickListener {
            businessaddCategory()
        }

        view.findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            // activity!! throws if the fragment is no longer attached.
            activity!!.onBackPressed()
        }

        view.findViewById<MediumTextView>(R.id.tvcantfindservice).setOnClickListener {
        }

        // Items are PrimaryCategoryData because the shared adapter is built from
        // primaryCategoryList.
        view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory).setOnItemClickListener { parent, itemView, position, rowId ->
            val selectedPoi: PrimaryCategoryData = parent.getItemAtPosition(position) as PrimaryCategoryData
            MyLog.d(
                TAG,
                "######==== selected data  : " + selectedPoi.name + "  " + selectedPoi.id
            )


            // A category already picked as additional can't also be primary; ids are compared as
            // strings, so id 12 matches the stored "12".
            if (selectedAdditionalCategory.contains(selectedPoi.id.toString())) {
                Constants.showSnackBarToast(
                    rootview, "Additional category item not allowed"
                )
                hideKeyboardFrom(requireContext(), view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory))
                view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory).setText("")
                return@setOnItemClickListener
            }
            // Accepting replaces any earlier primary choice and leaves the additional list
            // untouched.
            category_id = selectedPoi.id
            view.findViewById<MediumTextView>(R.id.tvcategory).setText(selectedPoi.name)
            hideKeyboardFrom(requireContext(), view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory))
            view.findViewById<Group>(R.id.groupcategory).visibility = View.VISIBLE
            view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory).setText("")

        }
        // Clearing the primary resets category_id to 0, so saving is refused until another one is
        // picked.
        view.findViewById<ImageView>(R.id.imgcategoryremove).setOnClickListener {
            category_id = 0
            view.findViewById<Group>(R.id.groupcategory).visibility = View.GONE
            view.findViewById<MediumTextView>(R.id.tvcategory).setText("")

        }

        view.findViewById<MediumAutoCompleteEditText>(R.id.edadditionalcategory).setOnItemClickListener { parent, itemView, position, rowId ->
            val selectedPoi: PrimaryCategoryData = parent.getItemAtPosition(position) as PrimaryCategoryData
            MyLog.d(TAG, "######==== selected data  : " + selectedPoi.name + "  " + selectedPoi.id)
            hideKeyboardFrom(requireContext(), view.findViewById<MediumAutoCompleteEditText>(R.id.edadditionalcategory))
            // The field is emptied before the checks, so it is cleared whether the pick is
            // accepted or rejected.
            view.findViewById<MediumAutoCompleteEditText>(R.id.edadditionalcategory).setText("")

            // Rejected when it is the primary category or already added
            var ischeck = false
            // Each pass runs the same test regardless of i, so ischeck ends true only when the
            // list is non-empty and the pick is neither the shown primary (matched by name, not
            // id) nor already in selectedAdditionalCategory; with an empty primaryCategoryList it
            // stays false and the pick is rejected.
            for (i in 0 until primaryCategoryList.size) {
                MyLog.d(TAG, "######==== selected data  : " + selectedPoi.name + "  " + selectedPoi.id)
                if (view.findViewById<MediumTextView>(R.id.tvcategory).text.toString() == selectedPoi.name) {
                    ischeck = false
                    break
                } else if (selectedAdditionalCategory.contains(selectedPoi.id.toString())) {
                    ischeck = false
                    break
                } else {
                    ischeck = true
                }
            }
            if (ischeck) {
                // Both lists grow together so that positions stay aligned for the removal
                // callback.
                additionalCategoryList.add(selectedPoi)
                selectedAdditionalCategory.add(selectedPoi.id.toString())
                view.findViewById<RecyclerView>(R.id.rvadditionalcategories).adapter!!.notifyDataSetChanged()
            } else Constants.showSnackBarToast(rootview, "Primary category not allowed")

        }
        val rvadditionalcategories = view.findViewById<RecyclerView>(R.id.rvadditionalcategories)
        val llm = LinearLayoutManager(activity)
        rvadditionalcategories.setLayoutManager(llm)
        rvadditionalcategories.setItemAnimator(DefaultItemAnimator())
        // The callback keeps the id list in step with the row removed at the same position.
        rvadditionalcategories.setAdapter(AdditionalCategoryAdapterter(requireContext(), additionalCategoryList, object : AdditionalCategoryAdapterter.OnItemClick {
            override fun getPosition(position: Int) {
                selectedAdditionalCategory.removeAt(position)
            }


        }))
        // Starts on the still-empty list; getPrimaryCategory swaps in a new adapter once data
        // arrives.
        adapter = AutoSuggestionAdapter(requireContext(), R.layout.raw_auto_suggestion, primaryCategoryList)
        val edcategory = view.findViewById<MediumAutoCompleteEditText>(R.id.edcategory)
        val edadditionalcategory = view.findViewById<MediumAutoCompleteEditText>(R.id.edadditionalcategory)
        // A threshold of 1 shows suggestions after the first typed character.
        edcategory.threshold = 1
        edcategory.setAdapter(adapter)
        edadditionalcategory.threshold = 1
        edadditionalcategory.setAdapter(adapter)


        // category_id is 0 on every new instance, so on first creation the group is shown with the
        // text "0" until getBusinessCategory overwrites or hides it.
        if (category_id == 0) {
            view.findViewById<Group>(R.id.groupcategory).visibility = View.VISIBLE
            view.findViewById<MediumTextView>(R.id.tvcategory).setText(category_id.toString())
        }
        // The fetch runs only while no primary is held; if the view is recreated on the same
        // instance with category_id already set, the loaded lists are kept and nothing is
        // refetched.
        if (category_id == 0) {
            getPrimaryCategory()
        }
    }

    private fun getBusinessCategory() {
        // Cleared before refilling so that repeated calls don't stack duplicate rows.
        additionalCategoryList.clear()
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSCATEGORY, getBusinessCategoryParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val jsonObject = volleyResponse.output

                // The view is gone once the fragment's view is destroyed; returning here also
                // skips hideLoading, which has nothing left to update.
                if (view == null) return
                var responce = Gson().fromJson(jsonObject, GetBusinessCategory::class.java)

                if (responce.status) {
                    MyLog.e(TAG, "get PrimaryCategory : " + responce.status)


                    // A category with an empty name changes nothing, so whatever tvcategory showed
                    // before stays.
                    if (responce.data.category != null) {
                        if (responce.data.category.name.length > 0) {
                            view!!.findViewById<MediumTextView>(R.id.tvcategory).setText(responce.data.category.name)
                            view!!.findViewById<Group>(R.id.groupcategory).visibility = View.VISIBLE
                            category_id = responce.data.category.id
                        }
                    } else {
                        category_id = 0
                        view!!.findViewById<Group>(R.id.groupcategory).visibility = View.GONE
                        view!!.findViewById<MediumTextView>(R.id.tvcategory).setText("")
                    }

                    // Each additional category is converted to PrimaryCategoryData for the
                    // adapter, and its id is recorded as a string for the save request.
                    if (!responce.data.additionalCategories.isEmpty()) {
                        for (i in 0 until responce.data.additionalCategories.size) {
                            val primarycategory: AdditionalCategory = responce.data.additionalCategories[i]
                            additionalCategoryList.add(PrimaryCategoryData(primarycategory.category.id, primarycategory.category.name, primarycategory.category.imageUrl));


                            MyLog.e(TAG, "primary category : " + additionalCategoryList[i])
                            view!!.findViewById<RecyclerView>(R.id.rvadditionalcategories).adapter!!.notifyDataSetChanged()
                            selectedAdditionalCategory.add(primarycategory.category.id.toString())

                        }
                    }
                } else {
                    // A failed status hides the primary group but leaves category_id as it was.
                    view!!.findViewById<Group>(R.id.groupcategory).visibility = View.GONE
                    MyLog.d(TAG, "status false : " + responce.message)
                }

                // Ends the full-screen loader started by showLoading(0) in getPrimaryCategory.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()

                // resources throws IllegalStateException when the fragment is detached; such an
                // exception is caught and ignored here, so no message is shown.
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

    /**
     * The request sends no parameters.
     */
    private fun getBusinessCategoryParam(): MutableMap<String, String>? {
        val map = HashMap<String, String>()
        return map
    }

    //Primary category api
    private fun getPrimaryCategory() {
        // Mode 0 hides the whole form; it is restored by hideLoading in getBusinessCategory or on
        // a failed fetch.
        showLoading(0)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETPRIMARYCATEGORY, getPrimaryCategoryParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val jsonObject = volleyResponse.output
                if (view == null) return

                var responce = Gson().fromJson(jsonObject, com.valdetor.model.primarycategory.Category::class.java)

                if (responce.status) {
                    MyLog.e(TAG, "get PrimaryCategory : " + responce.status)
                    // After the list is filled, a new adapter is built and set on both fields, so
                    // they share the same suggestions.
                    primaryCategoryList.addAll(responce.getData())
                    adapter = AutoSuggestionAdapter(requireContext(), R.layout.raw_auto_suggestion, primaryCategoryList)
                    requireView().findViewById<MediumAutoCompleteEditText>(R.id.edcategory).threshold = 1
                    requireView().findViewById<MediumAutoCompleteEditText>(R.id.edcategory).setAdapter(adapter)
                    requireView().findViewById<MediumAutoCompleteEditText>(R.id.edadditionalcategory).setAdapter(adapter)
                    // Chained so that the saved choices are loaded only after suggestions exist,
                    // and its hideLoading ends the loader this method started.
                    getBusinessCategory()
                } else {
                    // The server's own message is shown and the chain stops here, so
                    // getBusinessCategory is not called.
                    Constants.showSnackBarToast(rootview, responce.message)
                    hideLoading()
                }

            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()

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


    private fun getPrimaryCategoryParam(): MutableMap<String, String>? {
        val map = HashMap<String, String>()
        return map
    }


    private fun businessaddCategory() {
        // Guard: without a primary category no request is made and no loader is shown.
        if (category_id == 0) {
            Constants.showSnackBarToast(rootview, "Please Add Business Category")
            return
        }
        // Mode 1 hides the save button behind a small loader, so it can't be tapped again while
        // the request is in flight.
        showLoading(1)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.BUSINESSADDCATEGORY, getBusinessAddCategoryParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val jsonObject = volleyResponse.output
                if (view == null) return
                var responce = Gson().fromJson(jsonObject, CommonResponce::class.java)

                if (responce.status) {

                    MyLog.e(TAG, responce.message)
                    Constants.showToast(context, responce.message)
                    // Returns RESULT_OK to the caller, reusing the activity's own intent, then
                    // closes the screen through back navigation.
                    activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                    activity!!.onBackPressed()
                } else {
                    Constants.showSnackBarToast(rootview, responce.message)

                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()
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


    /**
     * Example: category_id 5 with selected ids "7" and "9" gives category_id="5" and
     * additional_categories="[\"7\",\"9\"]" as a JSON array string.
     */
    private fun getBusinessAddCategoryParam(): MutableMap<String, String>? {
        MyLog.d(TAG, "category_id : " + category_id)
        MyLog.d(TAG, "additional_categories : " + JSONArray(selectedAdditionalCategory))
        val map = HashMap<String, String>()
        map.put("category_id", category_id.toString())
        map.put("additional_categories", JSONArray(selectedAdditionalCategory).toString())
        return map
    }

    /**
     * Builds a plain string adapter of the category names, in list order.
     */
    private fun getPrimaryCategorySuggestionAdapter(): ArrayAdapter<String> {
        val str = arrayOfNulls<String>(primaryCategoryList.size)
        val category = ArrayList<String>()
        for (i in 0 until primaryCategoryList.size) {
            category.add(primaryCategoryList[i].name)
            MyLog.e(TAG, "primary category : " + category[i])
        }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, category)
        return adapter
    }


    /**
     * Empties the recycler rows and refreshes them; view!! throws if the fragment's view has been
     * destroyed.
     */
    private fun getAdditionalCategory() {

        additionalCategoryList.clear()
        view!!.findViewById<RecyclerView>(R.id.rvadditionalcategories).adapter!!.notifyDataSetChanged()

    }

    /**
     * Takes the window token from the activity's focused view; does nothing when none has focus.
     */
    private fun hideKeyboardFrom(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity?.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * 0 selects the full-screen loader in place of the form; any other value selects the inline
     * loader in place of the save button.
     */
    fun showLoading(screen: Int) {
        if (screen == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvsave).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loader modes at once, so the caller does not need to know which mode was shown.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvsave).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
    }
}
