package com.valdetor.fragments.businesstools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.getResponses.GetResponses
import com.valdetor.model.getResponses.GetResponsesData
import com.valdetor.model.getResponses.Response
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_responses.*
import kotlinx.android.synthetic.main.raw_leads.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ResponsesFragment  : BaseFragement(){

    lateinit var rootview : View;
    private val TAG: String = javaClass.getSimpleName()
    /**
     * The adapter holds this same list, so changes here must be followed by notifyDataSetChanged.
     */
    var mResponseList = ArrayList<GetResponsesData>()

    private var isLoading = false
    private var currentPage = 0
    private var TOTAL_PAGES = 0


    companion object {
        fun newInstance(): ResponsesFragment {
            return ResponsesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_responses, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        imgback.setOnClickListener {
            activity?.onBackPressed()
        }
        swiperefresh.setOnRefreshListener {
            // The spinner is dismissed at once; showLoading gives the progress feedback because
            // page 0 is passed.
            swiperefresh.isRefreshing = false
            // Reset to 0 and clear the list so the reload starts again from page 1 instead of
            // appending.
            currentPage = 0
            mResponseList.clear()
            getResponses(0)
        }

        rvresponses.layoutManager = LinearLayoutManager(context)
        rvresponses.itemAnimator = DefaultItemAnimator()
        rvresponses.adapter = ResponsAdapter(context!!,mResponseList)
        getResponses(0)
    }

    private fun getResponses(page: Int) {
        if (page == 0) {
            showLoading()
        }
        // currentPage is raised before the params are built, so the first call sends page=1. The
        // page argument only decides whether the full loading view is shown.
        currentPage++
        isLoading = true

        VolleyRequest(getContext(), VolleyRequest.Method.GET, Constants.GET_RESPONSES, getResponsesParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val getResponses: GetResponses? = Gson().fromJson(volleyResponse.output, GetResponses::class.java)
                if (getResponses!!.status) {
                    TOTAL_PAGES = getResponses.last_page
                    mResponseList.addAll(getResponses.data)
                    rvresponses.adapter?.notifyDataSetChanged()
                    if (mResponseList.isEmpty()) {
                        rvresponses.visibility = View.GONE
                        lnnoresponse.visibility = View.VISIBLE
                    } else {
                        rvresponses.visibility = View.VISIBLE
                        lnnoresponse.visibility = View.GONE
                    }
                } else {
                    // Undo the increment so the next attempt asks for the same page again.
                    currentPage--
                    MyLog.d(TAG, "status false : " + getResponses.message)
                }
                isLoading = false
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                isLoading = false
                hideLoading()
                // Same rollback as a false status, so a failed page is requested again rather than
                // skipped.
                currentPage--
                try {
                    var error_message =""
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        error_message = resources.getString(R.string.please_check_internet)
                        Constants.showSnackBarToast(rootview, error_message)
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        error_message = resources.getString(R.string.toast_something_wrong)
                        Constants.showSnackBarToast(rootview, error_message)
                    } else {
                        error_message = resources.getString(R.string.toast_something_wrong)
                        Constants.showSnackBarToast(rootview, error_message)
                    }
                } catch (e: Exception) {
                }
            }
        }).call()
    }

    private fun getResponsesParam():Map<String, String> {
        val params = HashMap<String, String>()
        params["page"] =currentPage.toString()

        MyLog.e(TAG, "getResponsesParam : $params ")

        return params
    }

    /**
     * The fragment is added on top of this one with a back-stack entry, so Back returns here with
     * this list intact.
     */
    internal fun addFragment(fragment: Fragment) {
        val fragmentManager = activity!!.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    open fun showLoading() {
        rvresponses.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        rvresponses.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }



    inner class ResponsAdapter(val mContext: Context, private val mList: ArrayList<GetResponsesData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

        var messageList = ArrayList<Response>()
        private val LOADING = 2
        private val DEFAULT = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: RecyclerView.ViewHolder
            if (viewType == DEFAULT) {
                val v: View = LayoutInflater.from(mContext).inflate(R.layout.raw_leads, parent, false)
                viewHolder = ResponsAdapterViewHolder(v)
            } else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.raw_loading, parent, false)
                viewHolder = LoadingViewHolder(v)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                if (holder.itemViewType == DEFAULT) {
                    val getResponses = mList[position]

                    tvname.setText(getResponses.user.first_name)
                    tvtime.setText(getUtcToLocalTime(getResponses.created_at))

                    // Category name and credits are set only when a category with a non-blank name
                    // is present.
                    if (getResponses.category != null && !getResponses.category.name.isNullOrBlank()) {
                        tvlookingfor.text = getResponses.category.name
                        tvlocation.text = getString(R.string._count_credits,getResponses.category.credit.toString())
                    }

                    // Rows are recycled, so make this visible again in case an earlier row hid it.
                    lnunreadmessage.visibility = View.VISIBLE

                    // One message takes the singular string and more take the plural. Zero or a
                    // negative count hides the row.
                    if (getResponses.unread_message_count == 1) {
                        tvmessagecount.setText(getString(R.string._count_unread_message,getResponses.unread_message_count.toString()))
                    } else if (getResponses.unread_message_count > 1) {
                        tvmessagecount.setText(getString(R.string._count_unread_messages,getResponses.unread_message_count.toString()))
                    } else {
                        lnunreadmessage.visibility = View.GONE
                    }


                    setOnClickListener{
                        val fragment = LeadsDetailFragment.newInstance(1,getResponses.id)
                        addFragment(fragment)
                    }
                }
            }

            // Load the next page when the list is close to its end
            if (!isLoading && TOTAL_PAGES > currentPage) {
                // Prefetch fires once the bound row is among the last four; with 10 items,
                // positions 6 to 9 trigger it. It runs only when no request is in flight and the
                // last page requested is below last_page.
                if (holder.adapterPosition > mList.size - 5) {
                    getResponses(1)
                }
            }
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun getItemViewType(position: Int): Int {
            // While a request is in flight the last position uses the loading layout, and
            // onBindViewHolder leaves it unbound.
            return if (position == mList.size - 1 && isLoading) LOADING else DEFAULT
        }


    }

    inner class ResponsAdapterViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {}


    internal inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)

    fun getUtcToLocalTime(time: String): String? {
        var lclTimeStr: String? = time
        var localTime: String = ""
        var dateLc_str = ""
        var linux_date: Date? = null
        try {
            // The input is read as UTC and then formatted in the device zone. For example,
            // 10:00:00 UTC on a UTC+2 device becomes 12:00:00.
            var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            linux_date = sdf.parse(lclTimeStr)
            sdf.timeZone = TimeZone.getDefault()
            dateLc_str = sdf.format(linux_date)
        } catch (e: ParseException) {
            e.printStackTrace()
            // An unparseable timestamp yields an empty string.
            return localTime
        }
        try {
            var inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var outFormat = SimpleDateFormat("dd MMM yyyy '@' hh:mm a")
            var goal = inFormat.parse(dateLc_str)
            localTime = outFormat.format(goal)
        } catch (e: ParseException) {
            // If reformatting fails, the local "yyyy-MM-dd HH:mm:ss" text is shown as it is.
            localTime = dateLc_str
            e.printStackTrace()
            return localTime
        }
        try {
            // The am/pm marker can come out lowercase, so it is forced to upper case.
            localTime = localTime.replace("am", "AM").replace("pm", "PM")
            val now = Date().time
            val different = now - linux_date!!.time
            var days: String = ""

            // Elapsed whole days from the UTC instant to now. For example, 36 hours gives " (1
            // days)", over 99 days gives " (99+ days)", and under one day adds nothing.
            if (TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS) > 99) {
                days = " (99+ days)"

            } else if (TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS) >=1) {
                days = " (" + TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS).toString() + " days)"
            }

            lclTimeStr = localTime + days
        } catch (e: ParseException) {
            e.printStackTrace()
            return localTime
        }

        return lclTimeStr
    }

}
