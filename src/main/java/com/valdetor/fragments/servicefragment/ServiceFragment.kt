/*
 * Shows the businesses offered under one service category. newInstance packs the category id and
 * title into the arguments, and onViewCreated reads them back, wires the back button and title,
 * and attaches the list. If the list is still empty, onViewCreated fetches it. The fetch swaps the
 * scrolling content for a loading indicator, sends the category id, parses the JSON reply with
 * Gson into serviceList, refreshes the RecyclerView and shows the content again. serviceList is
 * the state shared by the adapter, which is built with it, and by the response callback, which
 * fills it.
 */
package com.valdetor.fragments.servicefragment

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
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.BusinessServiceAdapter
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessListByService.GetBusinessListByService
import com.valdetor.model.getBusinessListByService.GetBusinessListByServiceData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

class ServiceFragment : Fragment() {

    val TAG: String = javaClass.simpleName
    lateinit var rootview: View
    var serviceList = ArrayList<GetBusinessListByServiceData>()
    var name: String = ""

    // Category id sent with the request; the setter keeps the name setId
    @set:JvmName("setId")
    var id_2: String = ""

    companion object {
        /**
         * The id is stored as an Int here, and onViewCreated turns it into a String for the
         * request. For example, 7 becomes "7".
         */
        fun newInstance(id: Int, name2: String): ServiceFragment {

            val frag = ServiceFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("name", name2)
            frag.arguments = bundle
            MyLog.e("TAG", "#############getParam " + id + " " + name2)
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The double-bang throws if the fragment was created without arguments, which is why the
        // fragment must be created through newInstance. Bundle.getInt returns 0 for a missing "id"
        // key.
        id_2 = this.arguments!!.getInt("id").toString()
        name = this.arguments!!.getString("name")!!

        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })
        requireView().findViewById<MediumTextView>(R.id.tvtitle).setText(arguments!!.getString("name"))
        requireView().findViewById<RecyclerView>(R.id.recyclerviewservice).setLayoutManager(LinearLayoutManager(getActivity()))
        requireView().findViewById<RecyclerView>(R.id.recyclerviewservice).setItemAnimator(DefaultItemAnimator())
        // The same serviceList instance is handed to the adapter, and the callback later appends
        // to it before calling notifyDataSetChanged.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewservice).setAdapter(BusinessServiceAdapter(requireContext(), serviceList, name))
        // serviceList lives on the fragment instance, not the view. When the view is recreated
        // after a successful load, the list is already filled and no new request is sent.
        if (serviceList.isEmpty()) {
            getBusinessListByService()
        }
    }

    private fun getService() {
        MyLog.e(TAG, "#############getService")
        serviceList.clear()
    }

    private fun getBusinessListByService() {
        // Clearing first keeps a repeated fetch from appending a second copy of the results to the
        // existing rows.
        serviceList.clear()
        showLoading()
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETBUSINESSLISTBYSERVICE,
            getBusinessListByServiceParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    val mainModel = Gson().fromJson(volleyRequestResponse.output, GetBusinessListByService::class.java)
                    // When status is false, nothing is added and the server's message is shown
                    // instead.
                    if (mainModel.status) {
                        MyLog.e(TAG, "getBusinessListByService : " + mainModel.message)
                        serviceList.addAll(mainModel.data);
                        // The list is filled even when the view is gone, so a later view can reuse
                        // it. The refresh, the empty-result snackbar and hideLoading are all
                        // skipped in that case, because requireView would throw.
                        if (view == null) return
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewservice).adapter!!.notifyDataSetChanged()
                        // This checks the list after the append, so it only fires when the request
                        // succeeded but returned no entries.
                        if (serviceList.isEmpty()) {
                            Constants.showSnackBarToast(rootview, "GetBusinessDetailData not available")
                        }
                    } else {
                        Constants.showSnackBarToast(rootview, mainModel.message)
                    }
                    // This runs on both the success and the status-false branches, so the content
                    // reappears either way.
                    if (view != null) hideLoading()
                }
                override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, message: String) {
                    // resources and hideLoading throw once the fragment is detached, and the catch
                    // stops that from leaving the callback.
                    try {
                        hideLoading()
                        // NoConnectionError gets its own internet message. Every other error type
                        // shows the same generic message.
                        when (errorType) {
                            VolleyRequest.ErrorType.NoConnectionError -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            }
                            VolleyRequest.ErrorType.AuthFailureError -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                            else -> {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    private fun getBusinessListByServiceParam(): Map<String, String> {
        // The map carries a single key, category_id, holding the id read from the arguments.
        val params: MutableMap<String, String> = HashMap()
        params["category_id"] = id_2
        return params
    }

    /**
     * showLoading and hideLoading toggle the same two views in opposite directions. Both need the
     * view to exist, because requireView throws otherwise.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.GONE
    }
}
