/*
 * Shows the user's business-network connections in a list, fetched with a POST to
 * Constants.GET_MY_NETWORK and parsed with Gson. The fragment owns chatUserList and hands the same
 * instance to MyAdapter, so each response clears and refills that list in place and then notifies
 * the adapter. Each fetch raises currentPage and sets isLoading, and success or failure clears
 * isLoading again. Tapping a row adds a profile fragment on top of this one.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetwork
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_my_connection.view.*
import kotlinx.android.synthetic.main.raw_business_network_chat.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MyConnectionFragment : Fragment() {

    private val TAG = this::class.java.simpleName

    private var currentPage = 0
    private var TOTAL_PAGES = 0
    var chatUserList : ArrayList<GetNearestBusinessNetworkData>
    lateinit var mAdapter : MyAdapter
    private var isLoading = false
    /**
     * The list is created with the fragment rather than its view, so its rows survive when the
     * view is destroyed and rebuilt from the back stack.
     */
    init {
        chatUserList = arrayListOf()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_connection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().imgback.setOnClickListener{
            activity!!.onBackPressed()
        }

        requireView().recyclerviewinbox.layoutManager = LinearLayoutManager(context)
        // The adapter gets the fragment's own list instance, which is why the clear/addAll in the
        // response handler shows up without giving it a new list.
        mAdapter = MyAdapter(context!!,chatUserList)
        requireView().recyclerviewinbox.adapter = mAdapter

        requireView().swiperefresh.setOnRefreshListener {

            // The swipe spinner is dismissed at once, and the request's progress is shown by
            // showLoading instead, because it is called with 1.
            requireView().swiperefresh.isRefreshing = false
            getNearestBusinessNetwork(1)
        }

        // An empty list means a first load, so the full-screen loader is shown; when rows are
        // already there, for example after returning from a profile, they stay visible while a
        // silent refresh runs.
        if (chatUserList.isEmpty()) {
            getNearestBusinessNetwork(1)
        } else {
            getNearestBusinessNetwork(0)
        }
    }

    companion object {
        private const val POS = "pos"

        /**
         * The position is only stored in the arguments bundle under the "pos" key.
         */
        fun newInstance(pos: Int) : MyConnectionFragment {
            return MyConnectionFragment().apply {
                arguments = bundleOf(POS to pos)
            }
        }
    }

    /**
     * A value of 1 shows the loading view before the request, and any other value refreshes
     * without hiding the current rows.
     */
    private fun getNearestBusinessNetwork(hideShowProgress: Int) {
        currentPage += 1
        isLoading = true
        if (hideShowProgress == 1) {
            showLoading()
        }
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.GET_MY_NETWORK, getNearestBusinessNetworkParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val mResponse = Gson().fromJson(volleyResponse.output, GetNearestBusinessNetwork::class.java)
                    if (mResponse.status) {
                        // TOTAL_PAGES keeps its previous value when the server sends no lastPage.
                        if (mResponse.lastPage != null) TOTAL_PAGES = mResponse.lastPage!!
                        chatUserList.clear()
                        chatUserList.addAll(mResponse.data)
                        mAdapter.notifyDataSetChanged()
                        showHideNoConnections()
                    } else {
                        // The page counter is rolled back on a false status or a network error, so
                        // a failed call does not move it forward.
                        currentPage -= 1
                        MyLog.d(TAG, "status false : " + mResponse.message)
                        showHideNoConnections()
                    }
                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(error: VolleyError, i: Int, errorType: ErrorType, msg: String) {
                    isLoading = false
                    hideLoading()
                    currentPage -= 1
                    // Any exception while showing the snackbar is dropped, including the one
                    // thrown by view!! when the response arrives after the view is gone.
                    try {
                        if (errorType == ErrorType.NoConnectionError) {

                            showSnackBarToast(view!!,resources.getString(R.string.please_check_internet))
                        } else if (errorType == ErrorType.AuthFailureError) {

                            showSnackBarToast(view!!,resources.getString(R.string.toast_something_wrong))
                        } else {
                            showSnackBarToast(view!!,resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: java.lang.Exception) {

                    }
                }
            }).call()
    }
    private fun getNearestBusinessNetworkParam(): Map<String, String?> {
        val param: MutableMap<String, String> = HashMap()


        return param
    }

    // Converts a UTC "yyyy-MM-dd HH:mm:ss" timestamp to local "hh:mm a" time
    fun getUtcToLocalTime(dateStr: String): String {
        var convertedTime = ""
        try {
            val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            input.timeZone = TimeZone.getTimeZone("UTC")
            val dateText: Date
            dateText = input.parse(dateStr)
            input.timeZone = TimeZone.getDefault()
            convertedTime = input.format(dateText)
            val newsstndrdfrmt =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val event = newsstndrdfrmt.parse(convertedTime)
            val finaltym = SimpleDateFormat("hh:mm a").format(event)
            convertedTime = finaltym
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return convertedTime
    }

    fun showLoading() {
        // INVISIBLE keeps the list's layout space while the loader is drawn over it.
        requireView().recyclerviewinbox.visibility=View.INVISIBLE
        requireView().groupnoconnections.visibility = View.GONE
        requireView().avLoadingView.visibility = View.VISIBLE
    }
    fun hideLoading() {
        // requireView throws once the view is destroyed, and a late response would reach this
        // point then, so the exception is swallowed.
        try {
            requireView().recyclerviewinbox.visibility=View.VISIBLE
            requireView().avLoadingView.visibility = View.INVISIBLE
        } catch (e: Exception) {
        }
    }

    private fun showHideNoConnections() {
        if (chatUserList.isEmpty()) {

            // Safe calls make this a no-op when the view no longer exists.
            view?.groupnoconnections?.visibility = View.VISIBLE}
        else view?.groupnoconnections?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The adapter is an inner class so the click handler can reach the fragment's activity. Its
     * chatUserList parameter hides the fragment field of the same name but refers to the same
     * list.
     */
    inner class MyAdapter (val mContext: Context, val chatUserList: ArrayList<GetNearestBusinessNetworkData>) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.raw_business_network_chat, parent, false)
            return MyViewHolder(itemView)
        }

        override fun getItemCount() = chatUserList.size
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val userData = chatUserList.get(position)
            setData(holder, userData)
            holder.itemView.setOnClickListener {

                // add, not replace, keeps this fragment under the profile, and the back-stack
                // entry lets Back remove the profile again.
                activity!!.supportFragmentManager.beginTransaction().apply {
                    add(R.id.frame, ProfileValdetorNetworkFragment.newInstance(userData,"Valdetor network profile",userData.user.id.toString()))
                    addToBackStack(null)
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    commit()
                }
            }
        }

        private fun setData(holder: MyViewHolder, userData: GetNearestBusinessNetworkData) {
            holder.itemView.userNameTxt.text = userData.user.fullName
            // The status text is shown only when it is non-null and not blank.
            if (userData.userRequest != null &&
                userData.userRequest!!.status != null && !userData.userRequest!!.status!!.isBlank()) {
                    holder.itemView.msgTxt.text = userData.userRequest!!.status
                    holder.itemView.msgTxt.visibility = View.VISIBLE
            }
            else holder.itemView.msgTxt.visibility = View.INVISIBLE
            // The user icon serves both while the logo loads and when it fails, so a recycled row
            // never keeps the previous user's image.
            Glide.with(mContext)
                    .load(userData.user.logo)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(holder.itemView.userImg)
        }
        /**
         * The holder adds nothing of its own, and rows are reached through itemView with synthetic
         * view lookups.
         */
        inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
