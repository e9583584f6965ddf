/*
 * Shows the user's notifications as a paged list grouped under day headers, and lets each one be
 * opened or removed. getNotification asks the server for the page after currentPage.
 * getHeaderListLatter then appends that page to notificationList, putting a header row before each
 * new device-zone day. NotificationAdapter draws that same list object and asks for another page
 * when binding reaches its last few rows. isLoading, currentPage and TOTAL_PAGES are shared by the
 * request callbacks and the adapter, and binding asks for a page only while no request is marked
 * as loading. Removing a row first edits the list locally through deleteItem, then posts the
 * removal to the server.
 */
package com.valdetor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.valdetor.fragments.notification.grouping.DateItemNotification
import com.valdetor.fragments.notification.grouping.ListItemNotification
import com.valdetor.model.CommonResponce
import com.valdetor.model.getNotification.GetNotification
import com.valdetor.model.getNotification.GetNotificationData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.dateFormat
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_notification.*
import kotlinx.android.synthetic.main.bottomsheet_notification_option.view.*
import kotlinx.android.synthetic.main.raw_notification.view.*
import kotlinx.android.synthetic.main.raw_notification_date.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class NotificationActivity : AppCompatActivity() {
    /**
     * Set in onCreate before the first request starts; the callbacks and the refresh listener call
     * it, so nothing may use it earlier.
     */
    lateinit var mAdapter: NotificationAdapter
    private val mContext: NotificationActivity = this
    private val TAG: String = javaClass.simpleName
    /**
     * Rows drawn by the adapter, holding both notification items and header rows (isSection true).
     * The adapter keeps this same object, so every change here must be followed by a notify call.
     */
    val notificationList = ArrayList<GetNotificationData>()
    /**
     * Filled only by hashmapToSortedList, with one date row per map key.
     */
    val consolidatedList = ArrayList<ListItemNotification>()

    private val PAGE_START = 0
    /**
     * True from the start of a page request until its response or error arrives. While it is set,
     * the adapter draws the last row with the loading layout and asks for no more pages.
     */
    private var isLoading = false
    /**
     * Last page number reported by the server; more pages are asked for only while it is above
     * currentPage.
     */
    private var TOTAL_PAGES: Int = 0
    /**
     * Number of the last page requested. It is raised before each request and lowered again when
     * the request fails, so the first request sends page 1.
     */
    private var currentPage: Int = PAGE_START
    /**
     * Day of month used and advanced by getList; it keeps its value between calls.
     */
    var count = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        // Pull-to-refresh reloads from page 1. The spinner is stopped at once and the list is
        // emptied and redrawn. getNotification(1) is used so that the full-screen loader stays
        // hidden.
        swiperefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swiperefresh.isRefreshing = false
                currentPage = PAGE_START
                notificationList.clear()
                mAdapter.notifyDataSetChanged()
                getNotification(1)
            }
        })
        recyclerviewnotification.setLayoutManager(LinearLayoutManager(mContext))
        recyclerviewnotification.setItemAnimator(DefaultItemAnimator())
        mAdapter = NotificationAdapter(mContext, notificationList)
        recyclerviewnotification.adapter = mAdapter

        // Status 0 makes the first load show the full-screen loader instead of the list.
        getNotification(0)
    }

    /**
     * Makes five days of four items each, with day = count, and then inserts header rows where the
     * day changes.
     */
    fun getList(): ArrayList<GetNotificationData> {
        val arrayList = ArrayList<GetNotificationData>()
        for (i in 0 until 5) {
            arrayList.add(GetNotificationData("test", "2019-11-" + count + " 06:50:14"))
            arrayList.add(GetNotificationData("test1", "2019-11-" + count + " 06:50:14"))
            arrayList.add(GetNotificationData("test2", "2019-11-" + count + " 06:50:14"))
            arrayList.add(GetNotificationData("test3", "2019-11-" + count + " 06:50:14"))
            count++
        }
        for (i in 0 until arrayList.size) {
            if (i != 0 && getUtcToLocalTimeDDMMMYYYY(arrayList.get(i).createdAt)
                == getUtcToLocalTimeDDMMMYYYY(arrayList.get(i - 1).createdAt)
            ) {
                arrayList[i].setDateVisible(1)
            } else {
                // The inserted row copies the createdAt of the row it goes before and takes index
                // i, so the row that was at i moves to i + 1.
                arrayList.add(i, GetNotificationData("test", arrayList.get(i).createdAt))
                arrayList[i].setDateVisible(0)
            }
        }
        // Steps back one day. With count 1, the call makes days 1 to 5 and leaves count at 5, so
        // the next call starts again at day 5.
        count--;
        return arrayList

    }

    /**
     * Requests the page after currentPage. Status 0 shows the full-screen loader first; any other
     * value, as used by refresh and paging, leaves the list visible.
     */
    fun getNotification(status: Int) {
        if (status == 0) {
            showLoading(1)
        }
        // Raised before getNotificationParam reads it, so currentPage 0 sends page 1; the
        // callbacks lower it again if the request fails.
        currentPage += 1
        isLoading = true
        VolleyRequest(
            mContext,
            VolleyRequest.Method.GET,
            Constants.GET_NOTIFICATION,
            getNotificationParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response body is parsed into GetNotification, and its status decides
                    // whether the page is used.
                    val getNotificationResponse = Gson().fromJson(
                        volleyResponse.output,
                        GetNotification::class.java
                    )
                    if (getNotificationResponse.status) {
                        // E.g. lastPage 3 with currentPage 1 lets the adapter ask for pages 2 and
                        // 3 as the end of the list comes into view.
                        TOTAL_PAGES = getNotificationResponse.lastPage
                        MyLog.e(TAG, "before: " + getNotificationResponse.data.size)
                        // Appends the page and its header rows to notificationList, the list the
                        // adapter draws, before the full redraw.
                        getHeaderListLatter(getNotificationResponse.data)
                        MyLog.e(TAG, "after: " + notificationList.size)
                        mAdapter.notifyDataSetChanged()
                        showHideNoNotificationFound()
                    } else {
                        // The server refused the page, so the page number goes back and the same
                        // page is asked for next time.
                        currentPage--
                        showHideNoNotificationFound()
                    }
                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Loading state and page number are reset before the message is shown, so an
                    // exception from the snackbar, swallowed below, does not leave paging blocked.
                    isLoading = false
                    hideLoading()
                    currentPage--
                    showHideNoNotificationFound()

                    try {
                        // No-connection errors get the internet message; auth failures and all
                        // other errors show the generic message.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (exception: Exception) {

                    }
                }
            })
        .call()
    }

    private fun getNotificationParam(): Map<String, String> {
        var map = HashMap<String, String>()
        // The only parameter is the page number, e.g. page=1 on the first load.
        map["page"] = currentPage.toString()
        MyLog.e(TAG, "getNotificationParam : $map ")
        return map
    }

    /**
     * Builds sections in place on notificationList, which the adapter holds by reference. A header
     * row (isSection, strHeader) goes before each item whose day (see splitDate) differs from the
     * previous one. E.g. on a UTC device, items dated "2019-11-05 06:50:14", "2019-11-05 09:00:00"
     * and "2019-11-04 10:00:00" become: header 2019-11-05, item, item, header 2019-11-04, item. An
     * empty page changes nothing.
     */
    fun getHeaderListLatter(usersList: ArrayList<GetNotificationData>) {
        if (usersList.isEmpty()) {
            return
        } else {
            val orderedList = ArrayList<GetNotificationData>()
            // type carries over from a trailing header, or from the date part of the last
            // ordinary item, so a new page continuing the same date opens no new header.
            var type: String = ""
            if (notificationList.isEmpty()) {
                type = ""
            } else {
                // a trailing section header is re-added below if the next page starts a new date
                if (notificationList[notificationList.size - 1].isSection) {
                    type = notificationList[notificationList.size - 1].strHeader
                    notificationList.removeAt(notificationList.size - 1)
                } else {
                    type = splitDate(notificationList[notificationList.size - 1].createdAt)
                }
            }
            // E.g. if the list ends with an item on 2019-11-05 and the new page starts with two
            // more items on that day, they are appended with no header; the first item of
            // 2019-11-04 then gets one.
            for (i in usersList.indices) {
                val data = usersList[i]
                val nextHeader = splitDate(data.createdAt)
                if (!TextUtils.equals(type, nextHeader)) {
                    val header = GetNotificationData()
                    header.strHeader = nextHeader
                    header.createdAt = data.createdAt
                    header.isSection = true
                    orderedList.add(header)
                    type = nextHeader
                }

                orderedList.add(data)
            }
            notificationList.addAll(orderedList)
        }
    }

    /**
     * Gives the device-zone day of a server (UTC) time, as the rows show their time in that zone,
     * so "2019-11-05 06:50:14" gives "2019-11-05" on a UTC device. Text that does not parse keeps
     * the part before the first space.
     */
    private fun splitDate(date: String): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
        val split = date.split(" ")
        return try { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(utcFormat.parse(date)!!) } catch (e: ParseException) { split[0] }
    }

    /**
     * Posts the removal of one notification by id. The row has already been taken out of the list
     * by deleteItem, so the callbacks only update the empty-state and loading views.
     */
    fun removeNotification(notification_id: Int, position: Int) {
        VolleyRequest(
            mContext,
            VolleyRequest.Method.POST,
            Constants.REMOVE_NOTIFICATION,
            getRemoveNotificationParam(notification_id),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val commonResponce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (commonResponce.status) {
                        // After a success, the empty-state view is rechecked only when more than
                        // one page has been loaded.
                        if (currentPage > 1) {
                            showHideNoNotificationFound()
                        }
                    } else {
                        showHideNoNotificationFound()
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                view!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (exception: Exception) {

                    }
                }
            })
        .call()
    }

    /**
     * Sends the notification id as the single parameter id.
     */
    private fun getRemoveNotificationParam(notification_id: Int): Map<String, String> {
        var map = HashMap<String, String>()
        map["id"] = notification_id.toString()
        MyLog.e(TAG, "getRemoveNotificationParam : $map ")
        return map
    }

    /**
     * Shows the no-notification group when the list has no rows at all, headers included, and
     * hides it otherwise.
     */
    private fun showHideNoNotificationFound() {
        if (notificationList.isEmpty()) {
            groupnonotification.visibility = View.VISIBLE
        } else {
            groupnonotification.visibility = View.GONE
        }
    }

    /**
     * Shows the loader and hides both the list and the empty-state group; status is not read.
     */
    fun showLoading(status: Int) {
        avLoadingView.visibility = View.VISIBLE
        recyclerviewnotification.visibility = View.GONE
        groupnonotification.visibility = View.GONE
    }

    /**
     * Brings the list back and leaves the empty-state group as showHideNoNotificationFound set it.
     * Any exception from the views is swallowed.
     */
    fun hideLoading() {
        try {
            avLoadingView.visibility = View.GONE
            recyclerviewnotification.visibility = View.VISIBLE
        } catch (exception: Exception) {

        }
    }

    /**
     * Keys are device-zone days as dd-MMM-yyyy. The first item for a key gets a one-item list.
     */
    private fun groupDataIntoHashMap(listOfMessages: ArrayList<GetNotificationData>): HashMap<String, ArrayList<GetNotificationData>> {
        val groupedHashMap = HashMap<String, ArrayList<GetNotificationData>>()
        for (i in 0 until listOfMessages.size) {
            var day_key = getUtcToLocalTimeDDMMMYYYY(listOfMessages[i].createdAt)
            if (groupedHashMap.containsKey(day_key)) {
                groupedHashMap.put(day_key, listOfMessages)
            } else {
                val list = ArrayList<GetNotificationData>()
                list.add(listOfMessages[i]);
                groupedHashMap.put(day_key, list)
            }
        }

        return groupedHashMap
    }

    /**
     * Clears consolidatedList and adds one DateItemNotification per map key, in the HashMap's
     * iteration order.
     */
    private fun hashmapToSortedList(messagesGroupedMap: HashMap<String, ArrayList<GetNotificationData>>) {
        consolidatedList.clear()
        for ((key, value) in messagesGroupedMap) {
            var dateItem = DateItemNotification()
            dateItem.date = key
            consolidatedList.add(dateItem)
            for (model in value) {
            }
        }
    }

    /**
     * Gives the device-zone clock time of a server (UTC) timestamp. E.g. "2019-11-05 06:50:14"
     * gives "06:50 AM" on a UTC device under an English locale, and the rows then lowercase it.
     */
    fun getUtcToLocalTime(givenDateString: String): String {
        var timeInFormat = ""
        var dateFormatted = ""
        try {
            val utcFormat: SimpleDateFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH
            )
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            val date = utcFormat.parse(givenDateString)
            // The same formatter is switched to the device zone after parsing, so formatting with
            // it writes the local wall-clock time. That text is then parsed again, with no zone
            // change, to take the hour and minute.
            utcFormat.setTimeZone(TimeZone.getDefault())
            dateFormatted = utcFormat.format(date)
            val utcFormateSec = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val utcFormateSec2 = SimpleDateFormat("hh:mm a")
            timeInFormat = utcFormateSec2.format(utcFormateSec.parse(dateFormatted))
        } catch (e: ParseException) {
            e.printStackTrace()
            // If the first parse fails, dateFormatted is still empty, so an empty string is
            // returned. If only the later parse fails, the full local timestamp is returned.
            timeInFormat = dateFormatted
        }
        return timeInFormat
    }

    /**
     * Parses the text as UTC and gives the device-zone calendar day. E.g. "2019-11-05 06:50:14"
     * gives "05-Nov-2019" on a UTC device under an English locale; the month name follows the
     * device locale.
     */
    fun getUtcToLocalTimeDDMMMYYYY(givenDateString: String): String {
        var day_key = ""
        var dateFormatted = ""
        try {
            val utcFormat: SimpleDateFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH
            )
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            val date = utcFormat.parse(givenDateString)
            utcFormat.setTimeZone(TimeZone.getDefault())
            dateFormatted = utcFormat.format(date)
            val utcFormateSec = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val utcFormateSec2 = SimpleDateFormat("dd-MMM-yyyy")
            day_key = utcFormateSec2.format(utcFormateSec.parse(dateFormatted))
        } catch (e: ParseException) {
            e.printStackTrace()
            // If the first parse fails, the key is empty. If only the reparse fails, the key is
            // the full local timestamp instead of a day.
            day_key = dateFormatted
        }
        return day_key
    }

    /**
     * Opens the screen that matches the notification type and passes hire_id and, for user-related
     * types, the sender's user id and details as string extras. ADMIN_NOTIFICATION and any type
     * not listed open nothing.
     */
    internal fun openActivity(model: GetNotificationData) {
        if (model.type == Constants.IS_LOOKINGFOR) {
            var intent = Intent(this, BusinessToolsActivity::class.java)
            intent.putExtra("hire_id", model.hireId)
            startActivity(intent)
        } else if (model.type == Constants.UNBLOCK_INFO) {
            var intent = Intent(this, MyRequestActivity::class.java)
            intent.putExtra("hire_id", model.hireId)
            startActivity(intent)
        } else if (model.type == Constants.SEND_RESPONSE) {
            // Unlike CHAT_REQUEST below, a response also passes the image and hire_id to the
            // inbox.
            var intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("user_id", model.user.id.toString())
            intent.putExtra("fname", model.user.firstName)
            intent.putExtra("image", model.user.businessImage)
            intent.putExtra("hire_id", model.hireId)
            startActivity(intent)
        } else if (model.type == Constants.APPROVE_MYREQUEST) {
            var intent = Intent(this, MyRequestActivity::class.java)
            intent.putExtra("hire_id", model.hireId)
            startActivity(intent)
        } else if (model.type == Constants.CHAT_REQUEST) {
            var intent = Intent(this, InboxActivity::class.java)
            intent.putExtra("user_id", model.user.id.toString())
            intent.putExtra("fname", model.user.firstName)
            startActivity(intent)
        } else if (model.type == Constants.PROFILE_VIEW) {
            var intent = Intent(this, ValdetorNetworkProfileActivity::class.java)
            intent.putExtra("user_id", model.user.id.toString())
            startActivity(intent)
        } else if (model.type == Constants.ADMIN_NOTIFICATION) {

        }
    }

    /**
     * Draws messageList, which is the activity's notificationList, as item rows, header rows and a
     * loading row. As an inner class, it reads the activity's isLoading, currentPage and
     * TOTAL_PAGES and calls its request methods.
     */
    inner class NotificationAdapter(val context: Context, var messageList: ArrayList<GetNotificationData>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type numbers returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val ITEM_VIEW: Int = 1
        private var DATE_VIEW: Int = 0
        private val LOADING = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_VIEW -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_notification, parent, false)
                    UserChatViewHolder(view)
                }
                DATE_VIEW -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_notification_date, parent, false)
                    DateViewHolder(view)
                }
                LOADING -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_loading, parent, false)
                    LoadingViewHolder(view)
                }
                else -> {
                    // An unknown type falls back to the item layout.
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_notification, parent, false)
                    UserChatViewHolder(view)
                }
            }

        }

        override fun getItemCount(): Int {
            return messageList.size
        }

        /**
         * While a page request is in flight, the last position takes the loading type. Otherwise
         * header rows give DATE_VIEW and all other rows give ITEM_VIEW.
         */
        override fun getItemViewType(position: Int): Int {
            var type: Int = if (position == messageList.size - 1 && isLoading) {
                LOADING
            } else {
                if (messageList[position].isSection) {
                    DATE_VIEW
                } else {
                    ITEM_VIEW
                }
            }
            return type
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {

                ITEM_VIEW -> {
                    var model = messageList.get(holder.adapterPosition)
                    // Records which layout was filled, so the menu click knows where to read the
                    // text and whether to pass the sender's image.
                    var status: Boolean = false
                    var finaltext: String
                    // A row whose sender has a non-blank full name shows that sender's name and
                    // photo, with an HTML message built from notification_message and the
                    // message's first letter lowered. Any other row shows the plain message beside
                    // the app logo.
                    if (model.user != null && model.user.fullName != null && !model.user.fullName.isBlank()) {
                        holder.itemView.groupnotification.visibility = View.VISIBLE
                        holder.itemView.groupothernotification.visibility = View.GONE
                        finaltext = getString(
                            R.string.notification_message,
                            model.user.firstName,
                            model.message.decapitalize()
                        )
                        holder.itemView.tvname.text = model.user.firstName + " "
                        holder.itemView.tvnotificationmessage.text = HtmlCompat.fromHtml(
                            finaltext,
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        holder.itemView.tvtime.text =
                            getUtcToLocalTime(model.createdAt).toLowerCase()
                        status = true
                        Glide.with(context)
                            .load(model.user.businessImage)
                            .error(R.drawable.ic_user)
                            .placeholder(R.drawable.ic_user)
                            .into(holder.itemView.userImg)

                    } else {
                        status = false
                        holder.itemView.groupothernotification.visibility = View.VISIBLE
                        holder.itemView.groupnotification.visibility = View.GONE
                        holder.itemView.tvnotificationother.text = model.message
                        holder.itemView.tvtimeothernotification.text =
                            getUtcToLocalTime(model.createdAt).toLowerCase()
                        Glide.with(context)
                            .load(R.drawable.logo_rounded)
                            .error(R.drawable.logo_rounded)
                            .placeholder(R.drawable.logo_rounded)
                            .into(holder.itemView.userImg)

                    }

                    // For user rows, the sheet shows the name and message joined by a space, with
                    // the sender's image. For other rows, it shows the plain message and an empty
                    // image, which makes the sheet use the logo. The position passed is the
                    // holder's place at click time.
                    holder.itemView.imgmenuoption.setOnClickListener {
                        status.let {
                            if (it) {
                                showOptinsDialog(
                                    model.id,
                                    model.user.businessImage,
                                    holder.itemView.tvname.text.trim().toString() + ' ' + holder.itemView.tvnotificationmessage.text.trim().toString(),
                                    holder.adapterPosition
                                )
                            } else {
                                showOptinsDialog(
                                    model.id,
                                    "",
                                    holder.itemView.tvnotificationother.text.toString(),
                                    holder.adapterPosition
                                )
                            }
                        }!!
                    }
                    // Tapping the row opens the screen for its type.
                    holder.itemView.setOnClickListener {
                        openActivity(model)
                    }
                }

                DATE_VIEW -> {
                    var model = messageList.get(holder.adapterPosition)
                    // The header's yyyy-MM-dd day is passed to dateFormat with the patterns
                    // yyyy-MM-dd and dd-MMM-yyyy. The result is named Today, Yesterday or dd-MMM
                    // by getFormattedDate and then uppercased, e.g. "TODAY" or "05-NOV".
                    holder.itemView.dateTxt.text = getFormattedDate(
                        model.strHeader.dateFormat(
                            "yyyy-MM-dd",
                            "dd-MMM-yyyy"
                        )
                    ).toUpperCase()
                }

                LOADING -> {
                    // nothing to bind
                }
            }

            // load the next page when the end of the list comes into view
            if (!isLoading) {
                // E.g. with 20 rows, binding position 16 or later asks for the next page, if the
                // server's last page is above currentPage and no request is running.
                if (TOTAL_PAGES > currentPage) {
                    if (holder.adapterPosition > messageList.size - 5) {
                        getNotification(1)
                    }
                }
            }
        }

        /**
         * Names a dd-MMM-yyyy day relative to the device clock. The same year and day of year as
         * now gives Today, the same as now minus one day gives Yesterday, and any other day gives
         * dd-MMM, e.g. 05-Nov.
         */
        private fun getFormattedDate(currentDate: String): String {
            // Parsed with the device locale and zone, so the month name is read in the device
            // locale.
            val d = SimpleDateFormat("dd-MMM-yyyy").parse(currentDate)
            val msgDateMS = d.time
            val msgDate = Calendar.getInstance()
            msgDate.setTimeInMillis(msgDateMS)
            val curDate = Calendar.getInstance()
            val yesterday = Calendar.getInstance()
            // Subtracting a day through Calendar moves across month and year ends, e.g. from 1
            // January to 31 December of the year before.
            yesterday.add(Calendar.DATE, -1)
            if (curDate.get(Calendar.YEAR) == msgDate.get(Calendar.YEAR) && curDate.get(Calendar.DAY_OF_YEAR) == msgDate.get(Calendar.DAY_OF_YEAR)) {
                return "Today"
            } else if (yesterday.get(Calendar.YEAR) == msgDate.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == msgDate.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday"
            } else {
                var send_date = android.text.format.DateFormat.format("dd-MMM", msgDate).toString()
                return send_date;
            }
        }

        inner class UserChatViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class DateViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)

        /**
         * Removes the row at position, and also its header if it was the only row under that day.
         * Rows whose message is null or blank are taken as headers.
         */
        fun deleteItem(position: Int) {
            try {
                // drop the date header too when the removed item was the only one under it
                if (messageList.size > position + 1 && (messageList[position - 1].message.isNullOrBlank()) && messageList[position + 1].message.isNullOrBlank()) {
                    // E.g. with rows [header, A, header, B], deleting A at 1 removes rows 1 and 0
                    // and leaves [header, B]. The higher index goes first so that the lower one
                    // still points at the header.
                    messageList.removeAt(position)
                    messageList.removeAt(position - 1)
                    notifyItemRemoved(position)
                    notifyItemRemoved(position - 1)
                    showHideNoNotificationFound()
                } else if ((messageList.size ==  position + 1) && messageList[position - 1].message.isNullOrBlank()) {
                    // Deleting the last row, e.g. B at 3 in [header, A, header, B], removes rows 3
                    // and 2 and leaves [header, A].
                    messageList.removeAt(position)
                    messageList.removeAt(position - 1)
                    notifyItemRemoved(position)
                    notifyItemRemoved(position - 1)
                    showHideNoNotificationFound()
                } else {
                    // The row shares its day with others, so the header stays.
                    messageList.removeAt(position)
                    notifyItemRemoved(position)
                }
            } catch (e: Exception) {
                // Any exception from the removals is logged and not rethrown.
                MyLog.e(TAG, e.message.toString())
            }

        }

        /**
         * Opens a bottom sheet with the notification's avatar and text. Its remove action drops
         * the row locally and then asks the server to delete the notification.
         */
        internal fun showOptinsDialog(
            notification_id: Int,
            image: String,
            notification: String,
            position: Int
        ) {
            val mBottomSheetDialog = BottomSheetDialog(mContext)
            // The sheet layout is inflated with no parent and set as the dialog's content before
            // its views are filled.
            val sheetView = layoutInflater.inflate(R.layout.bottomsheet_notification_option, null)
            mBottomSheetDialog.setContentView(sheetView)
            mBottomSheetDialog.show()
            // An empty image string comes from a row without a named sender, so the app logo is
            // shown.
            if (image.length > 0) {
                Glide.with(mContext)
                    .load(image)
                    .error(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .into(sheetView.imgavatarnotification)
            } else {
                Glide.with(mContext)
                    .load(R.drawable.logo_rounded)
                    .error(R.drawable.logo_rounded)
                    .placeholder(R.drawable.logo_rounded)
                    .into(sheetView.imgavatarnotification)
            }

            sheetView.tvmessage.text = notification
            sheetView.lnRemoveNotification.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mBottomSheetDialog.dismiss()
                    // The list changes before the request is sent, so the row disappears right
                    // away.
                    mAdapter.deleteItem(position)
                    removeNotification(notification_id, position)
                }
            })
        }
    }
}
