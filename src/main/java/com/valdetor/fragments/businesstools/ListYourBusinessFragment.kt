/*
 * Shows a list of business types loaded from the server, with a back button and pull-to-refresh.
 * onViewCreated binds a RecyclerView to an adapter that is given the fragment's businessTypeList,
 * the one list that the fragment, the adapter and the request callbacks all share. getBusinessType
 * clears that list, sends a GET request through VolleyRequest, parses the JSON reply with Gson
 * into the list and notifies the adapter. showLoading and hideLoading swap a loading indicator
 * with the scrolling content while a request runs. Both callbacks return early once the view is
 * gone, because every helper they call uses requireView.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.BusinessTypeAdapter
import com.valdetor.model.businesstype.BusinessType
import com.valdetor.model.businesstype.BusinessTypeData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class ListYourBusinessFragment : Fragment() {

    lateinit var rootview : View
    /**
     * The runtime simple class name, used as the log tag when the message of a successful response
     * is logged.
     */
    val TAG = javaClass.simpleName
    companion object {
        fun newInstance(): ListYourBusinessFragment {
            return ListYourBusinessFragment()
        }
    }
    /**
     * The fragment owns this list and hands the same instance to the adapter, so the adapter sees
     * each clear and addAll after it is notified. It lives as long as the fragment, so a recreated
     * view reuses items that were already loaded.
     */
    var businessTypeList : ArrayList<BusinessTypeData> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_list_your_business, container, false)
        return rootview;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back icon hands off to the host activity's back handling.
        requireView().findViewById<ImageView>(R.id.imgback)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                      activity!!.onBackPressed()
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype)
            .layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype)
            .itemAnimator = DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.rvbusinesstype)
            .adapter = BusinessTypeAdapter(context!!, businessTypeList)

        // The fragment fetches only when nothing is loaded yet, so a recreated view whose list
        // survived skips the request.
        if(businessTypeList.isEmpty()){
            getBusinessType()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    // The swipe spinner stops at once, and showLoading shows progress in its
                    // place.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
                        .isRefreshing = false
                    getBusinessType()
                }
            })
    }

    //get business Type Api
    private fun getBusinessType() {
        showLoading()
        // The list is cleared and the adapter notified before the request, so old rows disappear
        // while loading. After an error the list stays empty.
        businessTypeList.clear()
        requireView().findViewById<RecyclerView>(R.id.rvbusinesstype)
            .adapter!!.notifyDataSetChanged()
        // The request is built here with the empty map from getBusinessTypeParam and started by
        // call() at the end.
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSTYPES, getBusinessTypeParam(), 0, false, false, object :
            VolleyInterface {

            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The reply can arrive after the view is destroyed, and requireView would then
                // throw, so the callback returns early.
                if (this@ListYourBusinessFragment.view == null) return
                val businessTypeResponse = Gson().fromJson(volleyResponse.output, BusinessType::class.java)

                // When status is true, the items are appended and the adapter refreshed. Otherwise
                // the server's message is shown.
                if (businessTypeResponse!!.status) {
                    MyLog.e(TAG, businessTypeResponse.message)

                    businessTypeList.addAll(businessTypeResponse.businessTypes)
                    requireView().findViewById<RecyclerView>(R.id.rvbusinesstype)
                        .adapter!!.notifyDataSetChanged()
                }
                else{
                    Constants.showSnackBarToast(rootview , businessTypeResponse.message)
                }

                // This runs on both branches, so the content reappears even when status is false.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (this@ListYourBusinessFragment.view == null) return
                hideLoading()
                // Auth failures and all other errors show the same generic text. Only a missing
                // connection gets its own message.
                try {
                    when {
                        type === VolleyRequest.ErrorType.NoConnectionError -> {
                            Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                        }
                        type === VolleyRequest.ErrorType.AuthFailureError -> {
                            Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                        }
                        else -> {
                            Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    /**
     * No parameters are sent, and each call returns a new empty HashMap.
     */
    private fun getBusinessTypeParam(): Map<String, String> {
        return HashMap();
    }
    /**
     * INVISIBLE rather than GONE keeps the scroll view's layout space while the indicator is
     * shown.
     */
    fun showLoading() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)
            .visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)
            .visibility = View.INVISIBLE
    }

    /**
     * This reverses showLoading and is called at the end of both the success and the error paths.
     */
    fun hideLoading() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)
            .visibility = View.INVISIBLE
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)
            .visibility = View.VISIBLE
    }
}
