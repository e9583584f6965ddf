/*
 * Shows the user's credit balance and a paged list of credit transactions, fetched from the server
 * with Volley and parsed with Gson. initView wires up the back button, pull-to-refresh and the
 * RecyclerView, then requests the first page. getTransactionHistory raises currentPage before each
 * request, because the parameter map reads it, and lowers it again on a failed status, an error or
 * a destroyed view. While binding a row near the end of the list, the inner adapter requests the
 * next page if no load is running and TOTAL_PAGES is above currentPage. The fragment and its
 * adapter share isLoading, currentPage, TOTAL_PAGES and the list itself.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.transactionHistory.TransactionHistory
import com.valdetor.model.transactionHistory.TransactionHistoryData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TransectionHistoryFragment : BaseFragement() {
    lateinit var rootview: View
    private val TAG = this.javaClass.simpleName

    var mTransectionHistoryList = ArrayList<TransactionHistoryData>()
    /**
     * Number of the last page requested; it starts at 0 so the first request sends page=1.
     */
    private var currentPage = 0
    /**
     * Set only from a successful response that carries lastPage; while it is 0 the adapter never
     * asks for more pages.
     */
    private var TOTAL_PAGES = 0
    /**
     * The adapter also reads this to avoid sending a second page request and to choose the loading
     * row type.
     */
    private var isLoading = false // flag to maintain loading status

    companion object {
        fun newInstance(): TransectionHistoryFragment {
            return TransectionHistoryFragment()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_transection_history, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .setOnRefreshListener {
                // The swipe spinner is stopped at once because the reload below uses the
                // full-screen loader.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing =
                    false
                // Resetting the page and clearing the list first makes the reload ask for page 1
                // and fill an empty list, instead of appending to old rows.
                currentPage = 0
                mTransectionHistoryList.clear()
                // The adapter is told about the cleared list at once, so the RecyclerView drops
                // the removed rows while the request is running.
                requireView().findViewById<RecyclerView>(R.id.rvtransection).adapter?.notifyDataSetChanged()
                getTransactionHistory(0)
            }

        requireView().findViewById<RecyclerView>(R.id.rvtransection).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvtransection).itemAnimator =
            DefaultItemAnimator()
        // The adapter is given the same list object, so addAll or clear on mTransectionHistoryList
        // followed by notifyDataSetChanged changes what is shown.
        requireView().findViewById<RecyclerView>(R.id.rvtransection).adapter =
            LeadsAdapter(context!!, mTransectionHistoryList)
        getTransactionHistory(0)
    }

    /**
     * loaderType 0, used for the first load and for refresh, hides the list behind the full-screen
     * loader; 1 is used for paging and leaves the list visible.
     */
    private fun getTransactionHistory(loaderType: Int) {
        if (loaderType == 0) {
            showLoading()
        }
        // Raised before the call because getTransactionHistoryParam reads it; for example, after
        // page 2 has loaded currentPage is 2, and the next call sends page=3.
        currentPage++
        isLoading = true
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.TRANSACTION_HISTORY,
            getTransactionHistoryParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Once the fragment's view is gone, the page number is rolled back and the
                    // handler returns before requireView is reached, since requireView would
                    // throw.
                    if (view == null) {
                        isLoading = false
                        currentPage--
                        return
                    }
                    val mTransectionHistoryResponse = Gson().fromJson(
                        volleyResponse.output,
                        TransactionHistory::class.java
                    )

                    if (mTransectionHistoryResponse.status) {
                        // When lastPage is absent, TOTAL_PAGES keeps its earlier value.
                        if (mTransectionHistoryResponse.lastPage != null) {
                            TOTAL_PAGES = mTransectionHistoryResponse.lastPage
                        }

                        // A credit count above 1, for example 5, uses the plural string; a count
                        // of 1, 0 or below uses the singular one.
                        if (mTransectionHistoryResponse.userCredit.toInt() > 1) {
                            requireView().findViewById<MediumTextView>(R.id.tvcurrentbalance).text =
                                getString(
                                    R.string.current_count_credits,
                                    mTransectionHistoryResponse.userCredit.toInt().toString()
                                )
                        } else {
                            requireView().findViewById<MediumTextView>(R.id.tvcurrentbalance).text =
                                getString(
                                    R.string.current_count_credit,
                                    mTransectionHistoryResponse.userCredit.toInt().toString()
                                )
                        }



                        // Each page is appended, so pages pile up in the order they arrive; only
                        // refresh empties the list.
                        mTransectionHistoryList.addAll(mTransectionHistoryResponse.data)

                        requireView().findViewById<RecyclerView>(R.id.rvtransection).adapter?.notifyDataSetChanged()

                    } else {
                        // Rolling back the page number means the next trigger asks for the same
                        // page again.
                        currentPage--

                        MyLog.d(
                            TAG,
                            "status false : " + mTransectionHistoryResponse.message
                        )
                    }
                    // isLoading is cleared only after the new rows are in the list, so the next
                    // bind near the end can request the page after them.
                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    errcode: Int, type: VolleyRequest.ErrorType, netError: String
                ) {
                    // The counters are restored before the view check, so the fragment's paging
                    // state is correct even when nothing can be shown.
                    isLoading = false
                    currentPage--
                    if (view == null) return
                    hideLoading()
                    // Any exception while reading resources or showing the snackbar is swallowed,
                    // so the error callback cannot crash the screen.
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
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Only "page" is sent, taken from currentPage after the caller has raised it.
     */
    private fun getTransactionHistoryParam(): MutableMap<String, String> {
        val param = HashMap<String, String>()
        param["page"] = currentPage.toString()
        MyLog.e(TAG, "getLeadsParam : $param ")
        return param
    }

    /**
     * Puts the fragment over frame_container and pushes the change onto the back stack, so Back
     * returns to this screen.
     */
    private fun addFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            add(R.id.frame_container, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * INVISIBLE hides the list but keeps its space in the layout while the indicator shows.
     */
    fun showLoading() {
        requireView().findViewById<ScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<ScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
    }

    /**
     * Uses two row types, a transaction row and a loading row, chosen in getItemViewType.
     */
    inner class LeadsAdapter(
        val mContext: Context,
        private val mList: ArrayList<TransactionHistoryData>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val DEFAULT = 1
        private val LOADING = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            return when (viewType) {
                DEFAULT -> {
                    LeadsAdapterViewHolder(
                        LayoutInflater.from(mContext).inflate(
                            R.layout.raw_transection,
                            parent, false
                        )
                    )
                }
                else -> {
                    val v =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.raw_loading, parent, false)
                    LoadingViewHolder(v)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // A loading row has no data to bind, but it still goes through the paging check below.
            if (holder.itemViewType == DEFAULT) {

                val data = mList[position]
                holder.itemView.findViewById<MediumTextView>(R.id.tvtime).text =
                    getUtcToLocalTime(data.createdAt)

                holder.itemView.findViewById<MediumTextView>(R.id.tvtransectiondesc).text =
                    data.msg
                // flag selects a credit, shown in green, or a debit, shown in black with a leading
                // minus sign.
                if (data.flag) {
                    holder.itemView.findViewById<BoldTextView>(R.id.tvamount).text =
                        data.credits.toInt().toString()
                    holder.itemView.findViewById<BoldTextView>(R.id.tvamount)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.green2))

                } else {
                    holder.itemView.findViewById<BoldTextView>(R.id.tvamount).text =
                        "-" + data.credits.toInt()
                    holder.itemView.findViewById<BoldTextView>(R.id.tvamount)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.black))
                }
            }

            // load the next page when the list is scrolled near its end
            if (!isLoading && TOTAL_PAGES > currentPage
                && holder.adapterPosition > mList.size - 5
            ) {
                // With 20 rows, binding any position from 16 to 19 (above 20 - 5) starts the next
                // request if nothing is loading; for example, currentPage 2 with TOTAL_PAGES 3
                // loads page 3.
                getTransactionHistory(1)
            }
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun getItemViewType(position: Int): Int {

            // getItemCount adds no extra row, so while a request runs the last data row is drawn
            // with the loading layout.
            return if (position == mList.size - 1 && isLoading) {
                LOADING
            } else DEFAULT
        }
    }

    inner class LeadsAdapterViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }

    inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    /**
     * Reads the server time as UTC, writes it out in the device time zone with the same pattern,
     * then reformats it as "dd MMM". For example, 23:30 UTC seen in a UTC+2 zone becomes 01:30 on
     * the next day, so the next day's date is shown. If the first parse fails it returns an empty
     * string; if the second fails it returns the full local timestamp.
     */
    fun getUtcToLocalTime(time: String): String {
        var sourceDate = ""
        try {
            val df_utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            df_utc.timeZone = TimeZone.getTimeZone("UTC")
            val event_date = df_utc.parse(time)
            // Changing the zone on the same formatter between parse and format is what turns UTC
            // into local time.
            df_utc.timeZone = TimeZone.getDefault()
            sourceDate = df_utc.format(event_date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return sourceDate
        }

        var FinalDate = ""
        try {
            // These formatters use the default locale, so the month abbreviation follows the
            // device language.
            val inputDf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dInput = inputDf.parse(sourceDate)
            FinalDate = SimpleDateFormat("dd MMM").format(dInput)
        } catch (e: ParseException) {
            FinalDate = sourceDate
            e.printStackTrace()
        }
        return FinalDate
    }

}
