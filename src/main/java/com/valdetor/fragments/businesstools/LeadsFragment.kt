/*
 * Shows a paged list of leads fetched from GET_LEADS_HIRE_SERVICES, with the user's credit balance
 * and the matching-lead count above it. initView wires the toolbar, swipe refresh and
 * RecyclerView, then starts the first getLeads call. Each successful response appends to
 * mLeadList, which the inner LeadsAdapter reads as its own list, and binding a row near the end
 * asks for the next page. currentPage, TOTAL_PAGES and isLoading are shared by the request
 * callbacks and the adapter; currentPage is raised before each request and lowered again when the
 * request fails or is discarded. Tapping a row or the menu item stacks another fragment on top
 * through addFragment.
 */
package com.valdetor.fragments.businesstools

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.EditPreferenceActivity
import com.valdetor.R
import com.valdetor.model.getLeadsHireServices.GetLeadsHireServices
import com.valdetor.model.getLeadsHireServices.GetLeadsHireServicesData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_leads.*
import kotlinx.android.synthetic.main.fragment_leads.view.*
import kotlinx.android.synthetic.main.raw_leads.view.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class LeadsFragment : BaseFragement() {
    lateinit var rootview: View
    /**
     * Number of the last page requested; getLeads raises it before building the request, so the
     * first load sends page 1.
     */
    private var currentPage = 0
    /**
     * True while a request is in flight; it keeps the adapter from starting a second page request
     * and makes the last row use the loading layout.
     */
    private var isLoading = false
    /**
     * Taken from last_page in each successful response and compared with currentPage to decide
     * whether more pages exist.
     */
    private var TOTAL_PAGES = 0
    private val TAG: String = javaClass.simpleName
    /**
     * The adapter is given this same list instance, so addAll followed by notifyDataSetChanged is
     * enough to show new rows.
     */
    var mLeadList = ArrayList<GetLeadsHireServicesData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_leads, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {

        requireView().imgback.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().imgmenuoption.setOnClickListener {
            showPopupMenu(it)
        }

        requireView().tvedit.setOnClickListener {
            val intent = Intent(context, EditPreferenceActivity::class.java)
            startActivity(intent)
        }


        requireView().swiperefresh.setOnRefreshListener {
            // The spinner is dismissed at once; the full-screen loading view from getLeads(0)
            // takes its place.
            requireView().swiperefresh.isRefreshing = false
            // Resetting to 0 and clearing the list makes the next request ask for page 1 again and
            // fill an empty list instead of appending duplicates.
            currentPage = 0

            mLeadList.clear()
            getLeads(0)
        }
        rvleads.layoutManager = LinearLayoutManager(context)
        rvleads.itemAnimator = DefaultItemAnimator()
        rvleads.adapter = LeadsAdapter(context!!, mLeadList)
        getLeads(0)
    }

    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(context!!, view)
        popup.menu.add(Menu.NONE, 1, 1, getString(R.string.buy_credits))

        popup.show()

        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                1 -> {
                    addFragment(BuyCreditsLocalServiceFragment.newInstance(""))
                }
            }
            true
        }
    }

    private fun getLeads(type: Int) {
        if (type == 0) {            // 0 shows the loading view
            showLoading()
        }
        // getLeadsParam is evaluated while the request is built on the next line, so it reads the
        // incremented value.
        currentPage += 1
        isLoading = true
        val headerVolleyGetRequest = VolleyRequest(context, VolleyRequest.Method.GET, Constants.GET_LEADS_HIRE_SERVICES, getLeadsParam(), 0, false, false, object : VolleyInterface {
            @SuppressLint("SetTextI18n")
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // A response arriving after the fragment has lost its view is dropped, and the
                // page counter is rolled back.
                if (!isAdded || view == null) {
                    isLoading = false
                    currentPage -= 1
                    return
                }
                val getLeadHireService = Gson().fromJson(volleyResponse.output, GetLeadsHireServices::class.java)
                if (getLeadHireService.status) {
                    // When last_page is null, the previous TOTAL_PAGES is kept.
                    if (getLeadHireService.last_page != null) {
                        TOTAL_PAGES = getLeadHireService.last_page
                    }
                    // Only counts above 1 take the plural string, so 0 and 1 both use the singular
                    // one.
                    if (getLeadHireService.user_credit > 1) {
                        tvcurrentbalance.text = getString(R.string.current_count_credits, getLeadHireService.user_credit.toString())
                    } else {
                        tvcurrentbalance.text = getString(R.string.current_count_credit, getLeadHireService.user_credit.toString())

                    }
                    if (getLeadHireService.total > 1) {
                        tvmatchingleads.text = getString(R.string._count_leads_matching, getLeadHireService.total.toString())
                    } else {
                        tvmatchingleads.text = getString(R.string._count_lead_matching, getLeadHireService.total.toString())

                    }

                    mLeadList.addAll(getLeadHireService.data)
                    rvleads.adapter?.notifyDataSetChanged()

                    // Checked after appending, so the empty state shows only when no page has
                    // returned any leads.
                    if (mLeadList.isEmpty()) { // No Data Found
                        lnnoleads.visibility = View.VISIBLE
                        rvleads.visibility = View.GONE
                    } else {
                        rvleads.visibility = View.VISIBLE
                        lnnoleads.visibility = View.GONE
                    }
                } else {
                    // Rolled back so the next request asks for the same page again.
                    currentPage -= 1
                    MyLog.d(TAG, "status false : " + getLeadHireService.message)
                }
                isLoading = false
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, type: Int, errorType: VolleyRequest.ErrorType, errorMsg: String) {
                isLoading = false
                currentPage -= 1
                // The counters are reset before this check, so they stay consistent even when the
                // view is gone.
                if (view == null) return
                hideLoading()

                // Any exception thrown while building or showing the snackbar is swallowed here.
                try {
                    if (errorType == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    }  else if (errorType == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }


        })
        headerVolleyGetRequest.call()
    }

    private fun getLeadsParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = currentPage.toString()
        MyLog.e(TAG, "getLeadsParam : $params ")
        return params
    }


    /**
     * Adds on top of R.id.frame rather than replacing, and pushes onto the back stack, so Back
     * removes the new fragment and this list is still underneath.
     */
    fun addFragment(fragment: Fragment) {
        val fragmentTransaction = activity!!.supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frame, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }


    /**
     * The empty-state view is hidden too, so it doesn't show through while a page loads.
     */
    fun showLoading() {
        requireView().lnnoleads.visibility = View.INVISIBLE
        requireView().nestedscroll.visibility = View.INVISIBLE
        requireView().avLoadingView.visibility = View.VISIBLE
    }

    /**
     * Only the scroll container is restored; the empty-state view's visibility is set by the
     * response handler.
     */
    fun hideLoading() {
        requireView().avLoadingView.visibility = View.INVISIBLE
        requireView().nestedscroll.visibility = View.VISIBLE
    }


    /**
     * Reads mList, which is the fragment's mLeadList, and uses the fragment's paging fields to
     * decide when to load more.
     */
    inner class LeadsAdapter(val mContext: Context, private val mList: ArrayList<GetLeadsHireServicesData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val DEFAULT = 1
        private val LOADING = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == DEFAULT) {
                val v = LayoutInflater.from(mContext).inflate(R.layout.raw_leads, parent, false)
                viewHolder = LeadsAdapterViewHolder(v)
            } else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.raw_loading, parent, false)
                viewHolder = LoadingViewHolder(v)
            }

            return viewHolder
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holderView: RecyclerView.ViewHolder, pos: Int) {
            // Rows of the LOADING type get no lead data bound to them.
            if (holderView.itemViewType == DEFAULT) {
                val data = mList[pos]
                holderView.itemView.tvname.text = data.user.first_name
                holderView.itemView.tvtime.text = getUtcToLocalTime(data.created_at)
                if (data.category != null && !data.category.name.isNullOrBlank()) {
                    holderView.itemView.tvlookingfor.text = data.category.name
                }
                // A null category leaves the credit text untouched; a category credit of 1 or 0
                // uses the singular string.
                if (data.category != null && data.category.credit > 1) {
                    holderView.itemView.tvlocation.text = getString(R.string._count_credits, data.category.credit.toString())
                } else if (data.category != null) {
                    holderView.itemView.tvlocation.text = getString(R.string._count_credit, data.category.credit.toString())

                }
                holderView.itemView.setOnClickListener {
                    addFragment(LeadsDetailFragment.newInstance(0,data.id))
                }
                // The divider is hidden under the final row only.
                if (pos == mList.size - 1) {
                    holderView.itemView.viewdevider.visibility = View.GONE
                } else {
                    holderView.itemView.viewdevider.visibility = View.VISIBLE
                }

            }


            //check last item and do pagination
            if (!isLoading && TOTAL_PAGES > currentPage && holderView.adapterPosition > mList.size - 5) {

                // Runs when no request is pending, more pages exist, and the bound position is
                // within the last four rows; for example with 10 rows, currentPage 1 and
                // TOTAL_PAGES 3, binding position 6 (greater than 10 - 5 = 5) loads page 2.
                getLeads(0)

            }
        }


        override fun getItemCount(): Int {
            return mList.size
        }

        /**
         * While a request is in flight, the last position is drawn with raw_loading instead of its
         * lead.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == mList.size - 1 && isLoading) (
                    LOADING
                    ) else (
                    DEFAULT
                    )
        }


    }

    inner class LeadsAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" UTC timestamp and returns it in the device time zone as "dd
     * MMM yyyy @ hh:mm AM", followed by the age in whole days.
     */
    fun getUtcToLocalTime(dateStr: String): String {
        val msgPostedAt: String = ""
        var formattedDate: String = ""
        val dateUTC: Date
        try {
            // The same formatter parses as UTC and is then switched to the default zone, so
            // formatting the parsed Date converts it to local time.
            val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            dateUTC = formatter.parse(dateStr)
            formatter.timeZone = TimeZone.getDefault()
            formattedDate = formatter.format(dateUTC)
        } catch (e: ParseException) {
            e.printStackTrace()
            // When the input can't be parsed, msgPostedAt is returned instead of a date.
            return msgPostedAt
        }
        //convert 12 hour format
        try {
            // Re-reads the local string with default-locale formatters to produce the 12-hour
            // form.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dt = sdf.parse(formattedDate)
            formattedDate = SimpleDateFormat("dd MMM yyyy '@' hh:mm a").format(dt)

        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            return formattedDate
        }


        // Now replace am to AM
        try {
            formattedDate = formattedDate.replace("am", "AM").replace("pm", "PM")
            val currentTime: Long = Date().getTime()
            // Age in milliseconds between now and the parsed UTC instant.
            var diff = currentTime - dateUTC.getTime()

            // DAYS.convert truncates, so 3.5 days gives " (3 days)", under one day adds nothing,
            // and anything over 99 days gives " (99+ days)".
            formattedDate = formattedDate + if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 99) {
                " (99+ days)"
            } else if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1) {
                " (" + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + " days)"
            } else {
                ""
            }
            return formattedDate
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            return formattedDate
        }
    }


    companion object {
        fun newInstance() =
                LeadsFragment()
    }
}
