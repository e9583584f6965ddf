/*
 * Shows a business's services in a list, loads them from the server and lets the user add or
 * delete one. The fragment inflates its root view once and keeps it, and it keeps a single
 * serviceList that ServiceAdapter reads directly. The fetch and delete callbacks change that list
 * and then call notifyDataSetChanged to redraw it. Adding a service opens AddServiceFragment with
 * empty data through whichever host activity is running. showLoading and hideLoading switch the
 * spinners and the scroll container around the fetch.
 */
package com.valdetor.fragments.publishbusiness

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.PublishBusinessSubActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.ServiceAdapter
import com.valdetor.fragments.lanucherFragments.AddServiceFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessService.GetBusinessService
import com.valdetor.model.getBusinessService.GetBusinessServiceData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import kotlinx.android.synthetic.main.fragment_service_and_pricing.view.*

class ServiceandPricingFragment : Fragment() {
    val TAG = this.javaClass.simpleName
    // Cached root view: onCreateView returns it again instead of inflating a new one, and
    // onDestroyView detaches it from its old parent.
    var rootview: View?=null
    // The adapter holds this same list object, so changes made here show once notifyDataSetChanged
    // is called.
    var serviceList = ArrayList<GetBusinessServiceData>()

    companion object {
        fun newInstance(): ServiceandPricingFragment {
            val fragment = ServiceandPricingFragment()
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated only on the first call, so coming back to this fragment keeps the
        // same views.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_service_and_pricing, container, false)
        }
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().tvaddservice.setOnClickListener {
            val fragment = AddServiceFragment.newInstance(GetBusinessServiceData())
            // The host decides how the add screen is pushed; the two named activities are checked
            // first, and any other host is cast to SettingActivity.
            when (activity) {
                is PublishBusinessSubActivity -> {
                    (activity as PublishBusinessSubActivity).addFragmentToActivity(fragment)
                }
                is BusinessToolsActivity -> {
                    (activity as BusinessToolsActivity).addFragmentToActivity(fragment,0)
                }
                else -> {
                    (activity as SettingActivity).addFragmentToActivity(fragment,0)
                }
            }
        }

        requireView().recyclerviewservice.layoutManager = LinearLayoutManager(activity)
        requireView().recyclerviewservice.itemAnimator = DefaultItemAnimator()

        // The adapter receives the list by reference. Its delete callback passes the tapped row
        // view and that row's spinner so deleteBusinessService can swap them.
        requireView().recyclerviewservice.adapter = ServiceAdapter(requireContext(),serviceList,object : ServiceAdapter.OnItemClick{
            override fun getDeleteData(context: Context, model: GetBusinessServiceData, view: View, avLoadingViewdelete: AVLoadingIndicatorView) {
                deleteBusinessService(model,view,avLoadingViewdelete)
            }
        })

        // The fetch runs on every onViewCreated, so returning to this fragment reloads the list
        // from the server.
        getBusinessService()
    }

    private fun getBusinessService() {
        // Clearing first keeps a reload from appending duplicates of the previous results.
        serviceList.clear()
        // Mode 0 hides the scroll content and shows the full-screen spinner until hideLoading runs
        // in either callback.
        showLoading(0)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSSERVICE
            , getBusinessServiceParam(), 0, false, false, object : VolleyInterface{
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The raw output is parsed with Gson. Only a true status appends the returned
                    // data; a false status only logs the message.
                    val getBusinessService = Gson().fromJson(volleyResponse.output,
                        GetBusinessService::class.java)
                    if (getBusinessService.status){
                        MyLog.e(TAG,getBusinessService.message)
                        serviceList.addAll(getBusinessService.data)
                        rootview!!.recyclerviewservice.adapter!!.notifyDataSetChanged()
                    }else{
                        MyLog.d("TAG","status false : ${getBusinessService.message}")
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    hideLoading()
                    // Any exception raised while building or showing the snackbar is ignored. For
                    // example, reading resources fails once the fragment is no longer attached.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError){
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.please_check_internet))
                        }else if (type == VolleyRequest.ErrorType.AuthFailureError){
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.password_not_match))
                        }else{
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.toast_something_wrong))
                        }
                    }catch (e : Exception){

                    }
                }
            }).call()
    }

    // Returns an empty map, so this method adds no request parameters.
    private fun getBusinessServiceParam(): MutableMap<String, String> {
        val map = HashMap<String,String>()

        return map
    }

    private fun deleteBusinessService(model: GetBusinessServiceData, view: View,
                                      avLoadingViewdelete: AVLoadingIndicatorView) {
        // The spinner replaces the delete control while the request runs. Both callbacks restore
        // the control.
        avLoadingViewdelete.visibility = View.VISIBLE
        view.visibility = View.INVISIBLE
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.REMOVEBUSINESSSERVICE
            , getDeleteBusinessServiceParam(model.id!!), 0, false, false, object : VolleyInterface{
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val commonResponce = Gson().fromJson(volleyResponse.output,
                        CommonResponce::class.java)

                    if (commonResponce.status){
                        MyLog.e(TAG,commonResponce.message)
                        // Removes the first list element equal to the deleted model.
                        serviceList.remove(model)
                        // When the last service is gone, the host activity's result is set to code
                        // 1 with its current intent.
                        if (serviceList.isEmpty()) activity?.let { it.setResult(1,it.intent) }
                        rootview!!.recyclerviewservice.adapter!!.notifyDataSetChanged()
                    }else{
                        Constants.showSnackBarToast(rootview!!,commonResponce.message)
                    }

                    avLoadingViewdelete.visibility = View.GONE
                    view.visibility = View.VISIBLE
                }

                override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                    avLoadingViewdelete.visibility = View.GONE
                    view.visibility = View.VISIBLE
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError){
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.please_check_internet))
                        }else if (type == VolleyRequest.ErrorType.AuthFailureError){
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.password_not_match))
                        }else{
                            Constants.showSnackBarToast(rootview!!,resources.getString(R.string.toast_something_wrong))
                        }
                    }catch (e : Exception){

                    }
                }
            }).call()
    }

    // The id is sent as text under the key "id"; for example, 42 becomes "42".
    private fun getDeleteBusinessServiceParam(id: Int):MutableMap<String,String>{
        val map = HashMap<String,String>()
        map["id"] = id.toString()
        return map
    }

    private fun getService() {
        serviceList.clear()
    }

    override fun onDestroyView() {
        // Removing the cached view from its old container lets onCreateView return it into a new
        // container. A view that still has a parent cannot be added again.
        if (rootview!!.parent != null) {
            (rootview!!.parent as ViewGroup).removeView(rootview)
        }
        super.onDestroyView()
    }

    // Any mode other than 0 shows only the second spinner and leaves the content visible.
    fun showLoading(mode : Int){
        if(mode == 0){
            requireView().nestedscroll.visibility = View.INVISIBLE
            requireView().avLoadingView.visibility = View.VISIBLE
        } else {
            requireView().avLoadingView2.visibility = View.VISIBLE
        }
    }

    // Resets all three views whatever mode was used, so one call undoes either kind of
    // showLoading.
    fun hideLoading(){
        rootview!!.nestedscroll.visibility = View.VISIBLE
        rootview!!.avLoadingView.visibility = View.INVISIBLE
        rootview!!.avLoadingView2.visibility = View.INVISIBLE
    }

}
