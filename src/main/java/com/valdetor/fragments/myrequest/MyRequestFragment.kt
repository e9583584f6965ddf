/*
 * Shows a paged list of service requests fetched from the GET_MY_REQUEST endpoint, with each row's
 * status, unread-message count and responders. initView wires the buttons and swipe-to-refresh,
 * attaches the inner MyRequestAdapter to myRequestList and asks for the first page. Each response
 * is parsed with Gson and appended to that same list, which the adapter reads directly, so list
 * changes must be followed by a notify call. currentPage is raised before every request and
 * lowered again when it fails, isLoading blocks overlapping loads, and TOTAL_PAGES caps the paging
 * that onBindViewHolder starts near the end of the list. closeRequest posts a close for one hire
 * id and marks the matching row CLOSED, while the helpers format UTC timestamps, push fragments
 * onto the back stack and toggle the loader.
 */
package com.valdetor.fragments.myrequest

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.InboxActivity
import com.valdetor.LocalServiceActivity
import com.valdetor.R
import com.valdetor.adapter.ResponseMyRequestAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.model.CommonResponce
import com.valdetor.model.getMyRequest.Category
import com.valdetor.model.getMyRequest.GetMyRequest
import com.valdetor.model.getMyRequest.GetMyRequestData
import com.valdetor.model.getMyRequest.ResponseService
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_my_request.*
import kotlinx.android.synthetic.main.raw_my_request.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Fragment that owns the request list and the paging state; its adapter and view holders are inner
 * classes so they can read isLoading, currentPage and TOTAL_PAGES and call the fragment's request
 * and navigation methods.
 */
class MyRequestFragment : BaseFragement() {

    companion object {
        fun newInstance() = MyRequestFragment()
    }

    private val TAG = MyRequestFragment::class.java.simpleName
    /**
     * Kept so the request callbacks have a view to anchor snackbar messages to.
     */
    lateinit var rootview: View
    /**
     * Holds the most recently parsed page response; it is reassigned on every page load, even when
     * the view is already gone.
     */
    var model = GetMyRequest()
    /**
     * The same instance is passed to MyRequestAdapter as mList, so clear() and addAll() here
     * change what the adapter shows.
     */
    var myRequestList = ArrayList<GetMyRequestData>()
    /**
     * True while a page request is in flight; the paging check in onBindViewHolder and
     * getItemViewType both read it.
     */
    private var isLoading = false
    /**
     * Taken from the response's lastPage; paging continues only while this is greater than
     * currentPage.
     */
    private var TOTAL_PAGES = 0
    /**
     * Number of the last page requested; getMyRequest raises it before sending, so a fresh list
     * starts from 0 and its first request asks for page 1.
     */
    private var currentPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootview = inflater.inflate(R.layout.fragment_my_request, container, false)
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

        btnlocalservice.setOnClickListener {
            startActivity(Intent(context, LocalServiceActivity::class.java))
            // The hosting activity is closed after launching LocalServiceActivity, so back from
            // there does not return here.
            activity!!.finish()
        }

        swiperefresh.setOnRefreshListener {
            // The swipe spinner is stopped at once; the full-screen loader from getMyRequest(0)
            // shows progress instead.
            swiperefresh.isRefreshing = false
            // Resetting to 0 before getMyRequest(0) makes the reload ask for page 1 again, and
            // clearing the list stops the new page from being appended after the old rows.
            currentPage = 0
            myRequestList.clear()
            rvmyrequest.adapter?.notifyDataSetChanged()
            getMyRequest(0)
        }

        rvmyrequest.layoutManager = LinearLayoutManager(context)
        rvmyrequest.itemAnimator = DefaultItemAnimator()
        // Needs the fragment to be attached, since context is forced non-null here.
        rvmyrequest.adapter = MyRequestAdapter(context!!, myRequestList)
        getMyRequest(0)

    }

    private fun getData() {
        val getMyRequestData = ArrayList<ResponseService>()
        getMyRequestData.add(ResponseService("https://cdn.dribbble.com/users/2206485/screenshots/4420316/dribbble-high-quality.jpg"))
        getMyRequestData.add(ResponseService("https://as2.ftcdn.net/jpg/02/49/99/99/500_F_249999991_B4QAtuleOU5q3grNWNUsWZnbMGEuRAeS.jpg"))
        getMyRequestData.add(ResponseService("https://99designs-blog.imgix.net/blog/wp-content/uploads/2017/07/attachment_85492189-e1500609613789.jpg?auto=format&q=60&fit=max&w=930"))

        myRequestList.add(GetMyRequestData(Category("Mobile Application Development"),"2019-10-11 12:03:03",Constants.PENDING,getMyRequestData))
        myRequestList.add(GetMyRequestData(Category("Mobile Application Development"),"2019-10-11 12:03:03",Constants.ACTIVE,getMyRequestData))
        myRequestList.add(GetMyRequestData(Category("Mobile Application Development"),"2019-10-11 12:03:03",Constants.ACTIVE,getMyRequestData))
        myRequestList.add(GetMyRequestData(Category("Mobile Application Development"),"2019-10-11 12:03:03",Constants.REJECTED,getMyRequestData))
        myRequestList.add(GetMyRequestData(Category("Mobile Application Development"),"2019-10-11 12:03:03",Constants.CLOSED,getMyRequestData))
    }

    /*GET MY REQUEST*/
    private fun getMyRequest(i: Int) {
        // An argument of 0 marks a first or refreshed load, which hides the list behind the
        // loader; paging calls pass 1 and keep the list visible.
        if (i == 0) {
            showLoading()
        }
        // Raised before the parameters are built, so getMyRequestParam sends the new value: from 0
        // this request asks for page 1.
        currentPage++
        isLoading = true
        VolleyRequest(context,
                VolleyRequest.Method.GET, Constants.GET_MY_REQUEST, getMyRequestParam(), 0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                model = Gson().fromJson(volleyResponse.output, GetMyRequest::class.java)
                // The fragment's view may be destroyed before the reply arrives; the page number
                // is rolled back so it can be requested again, and no view is touched.
                if (view == null) {
                    isLoading = false
                    currentPage -= 1
                    return
                }
                if (model.status) {
                    // TOTAL_PAGES keeps its previous value when the response carries no lastPage.
                    if (model.lastPage != null) {
                        TOTAL_PAGES = model.lastPage
                    }
                    myRequestList.addAll(model.data)
                    rvmyrequest.adapter?.notifyDataSetChanged()

                    // The empty-state group shows only when the whole accumulated list is empty,
                    // not when just this page is.
                    if (myRequestList.isEmpty()){
                        groupnorequest.visibility = View.VISIBLE
                    }else{
                        groupnorequest.visibility = View.GONE
                    }

                } else {
                    // The server reported failure, so the page counter is rolled back and a later
                    // scroll or refresh retries the same page.
                    currentPage -= 1
                    rvmyrequest.adapter?.notifyDataSetChanged()
                    MyLog.d(TAG, "status false : " + model.message)
                }
                isLoading = false
                hideLoading()
            }

            // Same rollback as a failed status when the view is gone; otherwise the loader is
            // hidden, the counter is lowered and a message is shown.
            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) { isLoading = false; currentPage -= 1; return }
                isLoading = false
                hideLoading()
                currentPage -= 1
                try {
                    rvmyrequest.adapter?.notifyDataSetChanged()
                    // A missing connection gets its own message; auth failures and all other error
                    // types show the same generic one.
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (ev: Exception) {
                }
            }
        }).call()
    }

    /**
     * Sends only the page number, read from currentPage at the moment the request is built.
     */
    private fun getMyRequestParam(): MutableMap<String, String> {
        val post = HashMap<String, String>()
        post["page"] = this.currentPage.toString()

        MyLog.e(TAG, "getMyRequestParam : $post ")
        return post
    }

    /*CLOSE REQUEST*/
    private fun closeRequest(hireId: Int, position: Int) {
        // Posts the close with the hire id; on success the row whose id matches is marked CLOSED
        // locally instead of reloading the list.
        VolleyRequest(context,
                VolleyRequest.Method.POST, Constants.CLOSE_REQUEST, getCloseRequestParam(hireId), 0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val model = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (model.status) {
                    for (i in myRequestList){
                       // Rows with a null id are skipped; the loop stops at the first match, and
                       // only the row at the passed position is redrawn, so position must belong
                       // to the row with this id.
                       if ( i.id !=null && i.id ==hireId){
                            i.status = Constants.CLOSED
                            rvmyrequest.adapter!!.notifyItemChanged(position)
                            break
                        }
                    }
                } else {
                    MyLog.d(TAG, "status false : " + model.message)
                }
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                // Does nothing once the view is gone; otherwise it hides the loader and shows a
                // connection or generic error snackbar.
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
                } catch (ev: Exception) {
                }
            }
        }).call()
    }

    private fun getCloseRequestParam(hireId: Int): MutableMap<String, String> {
        val post = HashMap<String, String>()
        post["hire_id"] = hireId.toString()

        MyLog.e(TAG, "getCloseRequestParam : $post ")
        return post
    }

    /**
     * Binds request rows and one optional loading row; mList is the fragment's myRequestList, so
     * the data lives outside this adapter.
     */
    inner class MyRequestAdapter(val mContext: Context, val mList: ArrayList<GetMyRequestData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type codes returned by getItemViewType and checked in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val DEFAULT = 1
        private val LOADING = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType === DEFAULT) {
                val v1 = LayoutInflater.from(mContext).inflate(R.layout.raw_my_request, parent, false)
                viewHolder = ViewHolderMyRequestAdapter(v1)
            } else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.raw_loading, parent, false)
                viewHolder = LoadingViewHolder(v)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (holder.itemViewType == DEFAULT) {

                // Reads by adapterPosition rather than the bound position argument.
                val data = mList[holder.adapterPosition]

                holder.itemView.tvtime.text = getUtcToLocalTime(data.createdAt)

                holder.itemView.tvservice.text = data.category!!.name
                // Both buttons are reset to visible first because holders are recycled; the status
                // branches below hide them again where they do not apply.
                holder.itemView.btnunreadmessage.visibility = View.VISIBLE
                holder.itemView.btnnoresponse.visibility = View.VISIBLE

                // Active, pending and rejected rows get a formatted status_value string with its
                // own colour value and the capitalized status; closed and expired rows use a fixed
                // message in red, and rejected rows also show the reason and hide the response and
                // message views.
                if (data.status.equals(Constants.ACTIVE)){
                    holder.itemView.tvstatus.text =  HtmlCompat.fromHtml(getString(R.string.status_value,"#00C160",data.status!!.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY)
                    holder.itemView.tvrejectdesc.visibility = View.GONE

                }else if (data.status.equals(Constants.PENDING)){
                    holder.itemView.tvstatus.text =  HtmlCompat.fromHtml(getString(R.string.status_value,"#FF8800",data.status!!.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY)
                    holder.itemView.tvrejectdesc.visibility = View.GONE
                    holder.itemView.btnnoresponse.visibility = View.GONE
                }
                else if (data.status.equals(Constants.REJECTED)){
                    holder.itemView.tvstatus.text =  HtmlCompat.fromHtml(getString(R.string.status_value,"#E30026",data.status!!.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY)
                    holder.itemView.tvrejectdesc.visibility = View.VISIBLE
                    holder.itemView.tvrejectdesc.text = getString(R.string.reason_desc,data.reason)
                    holder.itemView.btnnoresponse.visibility = View.GONE
                    holder.itemView.lnresponce.visibility = View.GONE
                    holder.itemView.btnunreadmessage.visibility = View.GONE
                }
                else if (data.status.equals(Constants.CLOSED)){
                    holder.itemView.tvstatus.text = getString(R.string.your_request_has_been_closed)
                    holder.itemView.tvstatus.setTextColor(ContextCompat.getColor(context!!,R.color.red))
                    holder.itemView.tvrejectdesc.visibility = View.GONE
                }
                else if (data.status.equals(Constants.EXPIRED)){
                    holder.itemView.tvstatus.text = getString(R.string.your_request_has_been_expired)
                    holder.itemView.tvstatus.setTextColor(ContextCompat.getColor(context!!,R.color.red))
                    holder.itemView.tvrejectdesc.visibility = View.GONE
                }

                // A count of 1 uses the singular string, counts above 1 the plural one, and 0 or
                // less hides the unread button.
                if (data.unreadMessageCount == 1){
                    holder.itemView.btnunreadmessage.text = getString(R.string._count_unread_message,data.unreadMessageCount.toString())
                }else if (data.unreadMessageCount!!.toInt() > 1){
                    holder.itemView.btnunreadmessage.text = getString(R.string._count_unread_messages,data.unreadMessageCount.toString())
                }else{
                    holder.itemView.btnunreadmessage.visibility = View.GONE
                }

                holder.itemView.btnunreadmessage.setOnClickListener {
                    startActivity(Intent(mContext, InboxActivity::class.java))
                }



                // The responders are copied into a new list handed to a horizontal
                // ResponseMyRequestAdapter; tapping one opens ServiceUserFragmentSoftwareCompany
                // with that responder's id as a string.
                val responseList = ArrayList(data.responseUser)

                if (responseList.isNotEmpty()) {

                    holder.itemView.btnnoresponse.visibility = View.GONE
                    holder.itemView.lnresponce.visibility = View.VISIBLE
                    holder.itemView.tvresponse.text = getString(R.string.count_professional_responded,responseList.size.toString())
                    holder.itemView.rvresponses.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                    holder.itemView.rvresponses.itemAnimator = DefaultItemAnimator()
                    holder.itemView.rvresponses.isNestedScrollingEnabled = true
                    holder.itemView.rvresponses.adapter = ResponseMyRequestAdapter(mContext, responseList, object : ResponseMyRequestAdapter.OnItemClick {
                        override fun getPosition(id: Int) {
                            val fragment = ServiceUserFragmentSoftwareCompany.newInstance(id.toString())
                            addFragmentToActivity(fragment)
                        }
                    })
                }else{
                    holder.itemView.lnresponce.visibility = View.GONE
                }

                holder.itemView.lnmain.setOnClickListener {
                    // Opens the detail fragment for this request's id, which must not be null.
                    addFragmentToActivity(MyServiceRequestFragment.newInstance(data.id!!))
                }

                // The divider is hidden only under the last row in the list.
                if (position == mList.size-1){
                    holder.itemView.viewline.visibility = View.GONE
                }else{
                    holder.itemView.viewline.visibility = View.VISIBLE
                }
            }

            // load the next page when the list end comes into view
            if (!isLoading && TOTAL_PAGES > currentPage && holder.adapterPosition > mList.size - 5) {
                // Example: with 10 rows, TOTAL_PAGES 3 and currentPage 1, binding any position
                // from 6 to 9 (greater than 10 - 5) loads page 2, and isLoading then blocks
                // further calls until it ends. The check runs for both view types.
                getMyRequest(1)
            }
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun getItemViewType(position: Int): Int {
            // The final position is reported as LOADING only while a request is in flight, so
            // onCreateViewHolder inflates raw_loading for it.
            return if (position == mList.size - 1 && isLoading) LOADING else DEFAULT
        }

        /**
         * Removes the row from the shared list and refreshes the positions after it, so rows
         * further down rebind with their new indexes.
         */
        fun removeAt(position: Int) {
            mList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, mList.size)
        }

        /**
         * Sets the background drawable, then applies the colour resource: as text colour on API 23
         * and above, as background colour below that.
         */
        private fun changeBackground(textview: BoldTextView?, background: Int, textcolor: Int) {
            textview!!.setBackgroundResource(background)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textview.setTextColor(context!!.getColor(textcolor))
            } else {
                textview.setBackgroundColor(ContextCompat.getColor(context!!, textcolor))
            }
        }
    }

    inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)

    inner class ViewHolderMyRequestAdapter(view: View) : RecyclerView.ViewHolder(view)


    //convert UTC date to local time
    fun getUtcToLocalTime(time: String): String {
        /**
         * Stays empty until the first parse succeeds, so an unparsable timestamp yields an empty
         * string; a later parse failure returns the local text formatted so far.
         */
        var localTime = ""
        return try {
            // The timestamp is read as UTC in the yyyy-MM-dd HH:mm:ss form, then written out again
            // in the same form in the device's time zone.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            df.timeZone = TimeZone.getTimeZone("UTC")
            val date = df.parse(time)
            df.timeZone = TimeZone.getDefault()
            localTime = df.format(date)

            val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val d = f.parse(localTime)
            // The local time is reparsed and shown as day, short month, year, '@' and a 12-hour
            // time, and lowercase am or pm markers are changed to upper case.
            localTime = SimpleDateFormat("dd MMM yyyy '@' hh:mm a").format(d)
            localTime = localTime.replace("am", "AM").replace("pm", "PM")

            val dateActual = Date()  //current date and time
            val diff = dateActual.time - date.time
            // Whole days since the timestamp, truncated: 36 hours ago gives 1 and appends " (1
            // days)", under 24 hours adds nothing, and 150 days gives " (99+ days)".
            val day = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

            val diffVal: String
            (if (day > 99) {
                diffVal = " (99+ days)"
                localTime + diffVal
            }else if (day >= 1) {
                diffVal = " ($day days)"
                localTime + diffVal
            }
             else {
                localTime
            })

        } catch (e: ParseException) {
            e.printStackTrace()
            localTime
        }
    }

    //open fragment
    fun addFragmentToActivity(fragment: Fragment) {
        // Adds the fragment on top of frame_container rather than replacing it and puts the
        // transaction on the back stack, so Back removes it and reveals this list; it needs an
        // attached activity.
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame_container, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * INVISIBLE keeps the list's layout space while the loader covers it; hideLoading reverses
     * both views.
     */
    fun showLoading() {
        nestedscroll.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
    }

}
