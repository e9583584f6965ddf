/*
 * Shows a list of industries loaded from the server and records the user's choice on the hosting
 * activity's draft. When the view is created, a RecyclerView is wired to an adapter backed by
 * industryList, and the network fetch runs only while that list is empty. The fetch shows a
 * loading indicator, parses the response with Gson, appends the data to the shared list, then
 * refreshes the adapter and shows the content again. On a request error the indicator is hidden
 * and a snackbar message is shown.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
import com.valdetor.adapter.IndustryAdapter
import com.valdetor.model.getIndustry.GetIndustry
import com.valdetor.model.getIndustry.GetIndustryData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class SelectIndustryValdetorNetworkFragment : Fragment() {

    lateinit var rootview: View
    private val TAG = SelectIndustryValdetorNetworkFragment::class.java.simpleName

    /**
     * The adapter and the network callback hold this same list instance, so the callback's addAll
     * followed by notifyDataSetChanged is how rows appear. The field belongs to the fragment, not
     * the view, so it keeps its contents when the view is recreated.
     */
    var industryList=ArrayList<GetIndustryData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootview = inflater.inflate(R.layout.fragment_select_industry_valdetor_network, container, false)
        return this.rootview
    }

    companion object {
        fun newInstance(): SelectIndustryValdetorNetworkFragment {
            return SelectIndustryValdetorNetworkFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewindustry).layoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerviewindustry).itemAnimator = DefaultItemAnimator()
        // The click callback casts the host activity, so this fragment only works inside
        // ValdetorNetworkDetailActivity. The int passed by the adapter is stored as bnindustry_id.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewindustry).adapter = IndustryAdapter(context!!, industryList, -73, object : IndustryAdapter.OnItemClick {
            override fun getPosition(position: Int, name: String) {
                MyLog.e(TAG,"bnindustry_id : "+position)
                (activity as ValdetorNetworkDetailActivity).draft.bnindustry_id =position
            }
        })
        // If a view is recreated after, say, 10 industries were loaded, the request is skipped and
        // the adapter shows the kept list.
        if(industryList.isEmpty()==true){
            getIndustry()
        }
    }
    /**
     * Refreshes every row, because the list has only been appended to.
     */
    private fun getIndustryList_2() {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewindustry).adapter!!.notifyDataSetChanged()
    }
    private fun getIndustry() {
        // showLoading uses requireView, so getIndustry must run only after the view exists.
        showLoading()
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETINDUSTRY,
            getIndustryParam(), 0, false, false, object : VolleyInterface {

                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val getIndustry: GetIndustry = Gson().fromJson(volleyResponse.output, GetIndustry::class.java)
                    if (getIndustry.status) {
                        industryList.addAll(getIndustry.data)
                        // The response may arrive after the view is destroyed, and requireView in
                        // the refresh and hideLoading calls would throw, hence the null checks.
                        if (view != null) getIndustryList_2()
                    } else {
                        MyLog.d(TAG, "status false : ${getIndustry.message}")
                    }
                    // The loader is hidden whether status is true or false.
                    if (view != null) hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, message: String) {
                    if (view != null) hideLoading()
                    // The snackbar calls need rootview and resources, which can throw if the
                    // fragment is no longer attached; the catch drops such exceptions.
                    try {
                        when {
                            errorType === VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            }
                            // Auth failures and all other errors show the same message; only a
                            // missing connection gets its own text.
                            errorType === VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                            else -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }

                        }

                    } catch (e: Exception) {

                    }
                }
            }
        ).call()
    }
    /**
     * The GET request sends an empty parameter map.
     */
    private fun getIndustryParam(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    fun showLoading() {
        // Hiding the Group hides all of its member views at once, and INVISIBLE keeps their layout
        // space.
        requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }
}
