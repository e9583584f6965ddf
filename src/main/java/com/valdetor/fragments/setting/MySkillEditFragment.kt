/*
 * Lets the user edit a list of skills, starting from the skills passed to newInstance. It fetches
 * suggestions from the server, and the user adds a skill by picking an autocomplete entry, tapping
 * a suggestion chip, or typing text and tapping add. selectedMySkillList is the shared working
 * state: the vertical list adapter displays it and removes from it, addMySkillList appends to it
 * after a duplicate check, and getAddMySkillParam serializes it for saving. mySkillList holds the
 * fetched suggestions behind the chip adapter and the autocomplete click handler. A successful
 * save copies the selection back into the host activity's mySkillList before navigating back, and
 * showLoading and hideLoading swap content for spinners around both requests.
 */
package com.valdetor.fragments.setting

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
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
import com.valdetor.adapter.MySkillEditAdapter
import com.valdetor.adapter.TagSuggestionMySkillAdapter
import com.valdetor.customViews.MediumAutoCompleteEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessNetworkInfo.Skill
import com.valdetor.model.getBusinessNetworkSkills.GetBusinessNetworkSkills
import com.valdetor.model.getBusinessNetworkSkills.GetBusinessNetworkSkillsData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONArray

class MySkillEditFragment : Fragment() {
    private val TAG: String = javaClass.simpleName
    lateinit var rootview: View
    /**
     * Suggestions from getMySkills; mAdapter is built over this same list object, so addAll
     * followed by notifyDataSetChanged is enough to show fetched items.
     */
    var mySkillList = ArrayList<GetBusinessNetworkSkillsData>()
    /**
     * Replaced in onViewCreated by the list unpacked from the arguments, then handed by reference
     * to MySkillEditAdapter, so every add or remove here appears after a notifyDataSetChanged call
     * on that adapter.
     */
    var selectedMySkillList = ArrayList<GetBusinessNetworkSkillsData>()
    /**
     * Assigned in onViewCreated before getMySkills is started; the text watcher and the fetch
     * callback both dereference it.
     */
    private lateinit var mAdapter: TagSuggestionMySkillAdapter

    companion object {

        /**
         * Unwraps each Skill into its skill field and stores the result as a parcelable list under
         * "myskill", the key onViewCreated reads back; for example three Skill wrappers become a
         * three-item list of GetBusinessNetworkSkillsData.
         */
        fun newInstance(mySkill: ArrayList<Skill>): MySkillEditFragment {
            val mySkillTemp = ArrayList<GetBusinessNetworkSkillsData>()
            for (i in mySkill.indices) {
                mySkillTemp.add(mySkill[i].skill)
            }
            val fragment = MySkillEditFragment()
            val args = Bundle()
            args.putParcelableArrayList("myskill", mySkillTemp)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_my_skill_edit, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes newInstance mandatory: a fragment without the "myskill" argument throws
        // here. The host's own Skill list is left untouched until a save succeeds.
        selectedMySkillList =
            this.arguments?.getParcelableArrayList<GetBusinessNetworkSkillsData>("myskill")!!

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Leaving this way writes nothing back to the host activity, so unsaved additions
                // and removals are dropped.
                activity?.onBackPressed()
            }
        })
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty selection is rejected with a snackbar and no request is sent.
                if (selectedMySkillList.isEmpty()) {
                    Constants.showSnackBarToast(view, "Please Add Skills")
                } else {
                    addMyskills()
                }
            }
        })

        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    // The clicked position is used as an index into mySkillList, and the entry
                    // goes through the same duplicate check as the other two input paths.
                    val primaryCategoryData: GetBusinessNetworkSkillsData = mySkillList[position]
                    MyLog.d(TAG, "### primaryCategoryData  : " + primaryCategoryData.getSkill())
                    addMySkillList(primaryCategoryData)
                }
            }

        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                // Each edit re-filters the suggestion chips by the trimmed text and shows the add
                // button only when that text is non-empty; for example "  " hides it, while " java
                // " shows it and filters by "java". The colour is set in both branches, even while
                // the button is invisible.
                override fun afterTextChanged(s: Editable) {
                    mAdapter.getFilter()
                        .filter(requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).text.toString()
                            .trim())
                    if (requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).text.trim().length == 0) {
                        requireView().findViewById<MediumTextView>(R.id.tvadd).visibility =
                            View.INVISIBLE
                        requireView().findViewById<MediumTextView>(R.id.tvadd).setTextColor(
                            ContextCompat.getColor(
                                getContext()!!,
                                R.color.orangedull
                            )
                        )
                    } else {
                        requireView().findViewById<MediumTextView>(R.id.tvadd).visibility =
                            View.VISIBLE
                        requireView().findViewById<MediumTextView>(R.id.tvadd).setTextColor(
                            ContextCompat.getColor(
                                getContext()!!,
                                R.color.orange
                            )
                        )
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).setLayoutManager(
            LinearLayoutManager(
                activity
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill)
            .setItemAnimator(DefaultItemAnimator())
        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).setAdapter(
            MySkillEditAdapter(
                getContext()!!,
                selectedMySkillList,
                object : MySkillEditAdapter.OnItemClick {
                    // Row delete callback: removes by position from the list the adapter itself
                    // holds, then redraws the whole list, so the position always refers to
                    // selectedMySkillList.
                    override fun getPosition(position: Int) {
                        selectedMySkillList.removeAt(position)
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).getAdapter()!!
                            .notifyDataSetChanged()
                    }
                })
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerviewsuggestion).setLayoutManager(
            LinearLayoutManager(
                activity, LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerviewsuggestion)
            .setItemAnimator(DefaultItemAnimator())
        // Created over mySkillList before any fetch, so the chips start empty and fill in when
        // getMySkills calls notifyDataSetChanged.
        mAdapter = TagSuggestionMySkillAdapter(getContext()!!, mySkillList,
            object : TagSuggestionMySkillAdapter.OnItemClick {
                override fun getPosition(primaryCategoryData: GetBusinessNetworkSkillsData) {
                    addMySkillList(primaryCategoryData)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerviewsuggestion).setAdapter(mAdapter)

        requireView().findViewById<MediumTextView>(R.id.tvadd).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Free-text entry: the trimmed text becomes a new GetBusinessNetworkSkillsData
                // through its one-argument constructor and is then deduplicated like a picked
                // suggestion.
                if (requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).text.toString()
                        .trim().length > 0
                ) {
                    addMySkillList(
                        GetBusinessNetworkSkillsData(
                            requireView().findViewById<MediumAutoCompleteEditText>(
                                R.id.edmyskill
                            ).text.toString().trim())
                    )
                }
            }
        })

        // Fetches only while no suggestions are held; if the view is re-created on the same
        // fragment instance, the list fields survive and the request is skipped.
        if (mySkillList.isEmpty()) {
            getMySkills()
        }
    }

    /**
     * Linear scan comparing skill fields with Kotlin ==, which calls equals, so equal text counts
     * as a duplicate. Both outcomes clear the input and hide the keyboard, but only a new skill is
     * appended and redrawn.
     */
    private fun addMySkillList(primaryCategoryData: GetBusinessNetworkSkillsData) {
        var skillalreadyIn = false
        var temp: GetBusinessNetworkSkillsData
        for (i in selectedMySkillList.indices) {
            temp = selectedMySkillList.get(i)
            if (temp.skill == primaryCategoryData.skill) {
                skillalreadyIn = true
                break
            }
        }

        // A match can only be found in a non-empty list, so this branch is taken exactly when the
        // scan found a match.
        if (skillalreadyIn && !(selectedMySkillList.isEmpty())) {
            requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).getText()
                .clear()
            Constants.showToast(getContext(), "Skill already added")
            hideKeyboard(getContext()!!, requireView())
        } else {
            requireView().findViewById<MediumAutoCompleteEditText>(R.id.edmyskill).getText()
                .clear()
            selectedMySkillList.add(primaryCategoryData)
            requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).getAdapter()!!
                .notifyDataSetChanged()
            hideKeyboard(getContext()!!, requireView())
        }
    }

    private fun getMySkills() {
        // Type 0 hides the whole scrolling content behind the main spinner while suggestions load.
        showLoading(0)
        VolleyRequest(
            getContext(),
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSNETWORKSKILLS,
            getMySkillParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The raw output is parsed into GetBusinessNetworkSkills; on status false
                    // nothing is added and the message is only logged, and the spinner is hidden
                    // in both cases.
                    val expertizeModel =
                        Gson().fromJson(
                            volleyResponse.output,
                            GetBusinessNetworkSkills::class.java
                        )
                    if (expertizeModel.status) {
                        // Appends rather than replaces, and mAdapter shares this list, so the
                        // chips refresh without being rebuilt.
                        mySkillList.addAll(expertizeModel.data)
                        mAdapter.notifyDataSetChanged()
                    } else
                        MyLog.d(TAG, "status false : " + expertizeModel.message)
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is hidden before any message is shown. Exceptions from the
                    // resource lookup or the snackbar are caught and ignored, so a failure there
                    // leaves the screen usable but silent.
                    hideLoading()
                    try {
                        // A missing connection gets its own message; an auth failure and every
                        // other error type share the generic text.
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
                    } catch (e: java.lang.Exception) {
                    }
                }
            }).call()
    }

    /**
     * The suggestions request is sent with an empty parameter map.
     */
    private fun getMySkillParam(): Map<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    private fun addMyskills() {
        // Type 1 swaps only the done button for the second spinner, so the list stays visible and
        // editable during the save.
        showLoading(1)
        // The host activity is read once, when the request starts, and the callback uses that
        // reference rather than reading activity again.
        val host = getActivity()
        VolleyRequest(
            getContext(),
            VolleyRequest.Method.POST,
            Constants.ADDBUSINESSNETWORKSKILLS,
            getAddMySkillParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Hidden first, so on status false the user is back on the edit screen with
                    // only a log entry.
                    hideLoading()
                    val commonResponce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // On success the host's mySkillList is cleared and rebuilt by wrapping each
                    // selected item in Skill, the reverse of newInstance's unwrapping, before the
                    // fragment is popped so the host can read the new list. Any host that is not a
                    // SettingActivity is cast to MyBusinessCardActivity.
                    if (commonResponce.status) {
                        if (host is SettingActivity) {
                            (host as SettingActivity).mySkillList.clear()
                            for (i in selectedMySkillList.indices) {
                                val skilltemp: Skill = Skill(selectedMySkillList.get(i))
                                (host as SettingActivity).mySkillList.add(skilltemp)
                            }
                        } else {
                            (host as MyBusinessCardActivity).mySkillList.clear()
                            for (i in selectedMySkillList.indices) {
                                val skilltemp: Skill = Skill(selectedMySkillList.get(i))
                                (host as MyBusinessCardActivity).mySkillList.add(skilltemp)
                            }
                        }
                        // Runs only after the host list is rebuilt, so the screen shown after this
                        // call already has the saved skills in its mySkillList.
                        activity?.onBackPressed()
                    } else
                        MyLog.d(TAG, "status false : " + commonResponce.message)
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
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
                    } catch (e: java.lang.Exception) {
                    }
                }
            }).call()
    }

    /**
     * Sends the selection as one form field holding a JSON array string; for example "Java" and
     * "Kotlin" selected give skills = ["Java","Kotlin"], in the list's current order.
     */
    private fun getAddMySkillParam(): Map<String, String> {
        val params = HashMap<String, String>()
        val selectedSkillList = ArrayList<String>()
        for (i in selectedMySkillList.indices) {
            selectedSkillList.add(selectedMySkillList[i].getSkill().toString())
        }
        val jsonObject = JSONArray(selectedSkillList).toString()
        params["skills"] = jsonObject
        MyLog.e(TAG, "getAddExpertiseParam : $params")
        return params
    }

    /**
     * Type 0 covers the initial load and any other value covers saving; hideLoading resets both
     * layouts together.
     */
    fun showLoading(type: Int) {
        if (type == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =
                View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        }
    }

    fun hideLoading() {
        // Network callbacks can arrive after the view is destroyed, and requireView throws in that
        // state, so this method returns early instead.
        if (view == null) return
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }

    /**
     * Hides the soft keyboard for the window that owns the given view, using flag 0.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

}
