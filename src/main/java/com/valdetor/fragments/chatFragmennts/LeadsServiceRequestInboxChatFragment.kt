/*
 * Shows one of two inbox lists, leads or service requests, chosen by the int argument that
 * newInstance stores under POS: 0 selects leads and any other value selects service requests.
 * onViewCreated sets the header and starts a Volley GET, and each response is parsed by Gson into
 * GetLeadInbox and copied into chatUserList. MyAdapter reads that same shared list, so every
 * change to it is followed by notifyDataSetChanged. Loading and empty-state views are toggled from
 * the list's size. Tapping a row hands the row's ids to ResponsesChatFragment through the host
 * InboxActivity.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.valdetor.InboxActivity
import com.valdetor.R
import com.valdetor.fragments.businesstools.ResponsesChatFragment
import com.valdetor.model.getLeadInbox.GetLeadInbox
import com.valdetor.model.getLeadInbox.GetLeadInboxData
import com.valdetor.utils.Constants
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_inbox_leads_service_request_chat.*
import kotlinx.android.synthetic.main.raw_inbox_response_chat.view.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

class LeadsServiceRequestInboxChatFragment : Fragment(){

    private val TAG = javaClass.simpleName
    /**
     * Selects the endpoint and header: 0 means leads, anything else means service requests; read
     * from arguments in onViewCreated.
     */
    var mStatus = 0
    /**
     * Backing list for MyAdapter and the only input to showHideNoMessageFound; both fetches
     * replace its contents rather than append.
     */
    var chatUserList = ArrayList<GetLeadInboxData>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inbox_leads_service_request_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments must be set, as newInstance does; a fragment created without them throws here.
        mStatus = arguments!!.getInt(POS)

        imgback.setOnClickListener {
            (activity as InboxActivity).onBackPressed()
        }

        recyclerviewinbox.layoutManager = LinearLayoutManager(context)
        recyclerviewinbox.adapter = MyAdapter(context!!)

        // The refresh spinner is stopped at once and the list emptied first, so the fetch that
        // follows sees an empty list and shows the full-screen loader instead.
        swiperefresh.setOnRefreshListener {
            swiperefresh.isRefreshing = false
            chatUserList.clear()
            recyclerviewinbox.adapter!!.notifyDataSetChanged()
            if (mStatus == 0) {
                getLeadInbox()
            } else {
                getServiceRequestInbox()
            }
        }

        if (mStatus == 0) {
            leadimg.setBackgroundResource(R.drawable.ic_leads)
            tvleadtitle.text = getString(R.string.leads);
            getLeadInbox()
        } else {
            leadimg.setBackgroundResource(R.drawable.ic_service_request)
            tvleadtitle.text = getString(R.string.service_requests);
            getServiceRequestInbox()
        }
    }

    private fun getLeadInbox() {
        // The loader only covers the screen when there is nothing to show yet; otherwise the old
        // rows stay visible until the reply arrives.
        if(chatUserList.isEmpty()) {
            showLoading()
        }

        VolleyRequest(
            context!!,
            VolleyRequest.Method.GET,
            Constants.GET_LEAD_INBOX, getLeadInboxParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The reply can arrive after the view has been destroyed, and the synthetic
                    // view lookups below would then fail, so the result is dropped.
                    if (view == null) return

                    val gson = Gson()
                    val getLeadInbox = gson.fromJson(volleyResponse.output, GetLeadInbox::class.java)

                    // On a false status the list is left as it was, so the rows shown stay the
                    // same and the empty-state group follows whatever the list already held.
                    if(getLeadInbox.status) {
                        chatUserList.clear()
                        chatUserList.addAll(getLeadInbox.data)
                        recyclerviewinbox.adapter!!.notifyDataSetChanged()
                        showHideNoMessageFound()
                    } else {
                        showHideNoMessageFound()
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return
                    hideLoading()
                    showHideNoMessageFound()
                    // requireView and resources throw if the fragment has meanwhile detached; the
                    // empty catch keeps that from crashing the callback. Auth failures and other
                    // errors show the same message.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }

            }).call()
    }

    /**
     * No query parameters are sent; the request relies on the URL alone.
     */
    private fun getLeadInboxParam(): Map<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    private fun getServiceRequestInbox() {
        if(chatUserList.isEmpty()) {
            showLoading()
        }

        VolleyRequest(
            context!!,
            VolleyRequest.Method.GET,
            Constants.GET_SERVICE_REQUEST_INBOX, getServiceRequestInboxParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val gson = Gson()
                    // Service requests are parsed with the same GetLeadInbox model as leads, so
                    // both lists share one row layout and adapter.
                    val getLeadInbox = gson.fromJson(volleyResponse.output, GetLeadInbox::class.java)

                    if(getLeadInbox.status) {
                        chatUserList.clear()
                        chatUserList.addAll(getLeadInbox.data)
                        recyclerviewinbox.adapter!!.notifyDataSetChanged()
                        showHideNoMessageFound()
                    } else {
                        showHideNoMessageFound()
                    }

                    hideLoading()
                }
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    if (view == null) return
                    hideLoading()
                    showHideNoMessageFound()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * As with the leads request, an empty map is passed.
     */
    private fun getServiceRequestInboxParam(): Map<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    /**
     * Only the day-of-month fields of now and the message are compared. For example, a message
     * dated on the 14th read on the 15th gives 15 - 14 = 1 and returns "Yesterday".
     */
    private fun getFormattedDate(date: String): String {
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        val mDate = sdf.parse(date)
        val timeInMilliseconds = mDate.time

        val messageTime = Calendar.getInstance()
        messageTime.timeInMillis = timeInMilliseconds
        val now = Calendar.getInstance()

        if (now.get(Calendar.DATE) === messageTime.get(Calendar.DATE)) {
            return "Today"
        } else if (now.get(Calendar.DATE) - messageTime.get(Calendar.DATE) == 1) {
            return "Yesterday"
        } else {
            return DateFormat.format("dd-MMM-yyyy", messageTime).toString()
        }
    }

    // Turns a UTC "yyyy-MM-dd HH:mm:ss" timestamp into a short local label (time, "Yesterday", weekday or date)
    fun getUtcToLocalTime(time: String): String {
        val result: String
        var mResultTime = ""

        var date: Date? = null

        try {
            // The input is read as UTC, then the same formatter is switched to the device zone and
            // reformatted, giving the local wall-clock time as text.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            date = sdf.parse(time)

            sdf.timeZone = TimeZone.getDefault()
            result = sdf.format(date)

            val simpledate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The local text is parsed again only to reformat it as "hh:mm a"; this value is what
            // gets returned if the second block does not return first.
            mResultTime = SimpleDateFormat("hh:mm a").format(simpledate.parse(result))
        } catch (e: ParseException) {
            e.printStackTrace()
            // An unparseable timestamp returns early, before any day logic runs.
            return mResultTime
        }

        try {
            // date holds the same instant as the UTC parse; Calendar.getInstance uses the device
            // zone, so the day comparison below works on local days. With a UTC time of 20:00 and
            // a zone five hours ahead, the message falls at 01:00 on the next local day.
            val timeInMilliseconds = Objects.requireNonNull(date).time

            val messageTime = Calendar.getInstance()
            messageTime.timeInMillis = timeInMilliseconds
            val now = Calendar.getInstance()

            val timeformddmmyy = Calendar.getInstance()
            timeformddmmyy.time = date
            // Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1 through Saturday as
            // 7.
            val dayOfWeek = arrayOf(
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
            )

            // Whole calendar days between the message and today are compared. A message from the
            // previous day is labelled "Yesterday". A difference of 2 to 6 gives a weekday name,
            // and anything else gives "dd-MMM".
            val dayDiff = calendarDaysBetween(now, messageTime)
            if (dayDiff == 0) {
                return DateFormat.format("h:mm aa", messageTime).toString();
            } else if (dayDiff == 1) {
                return "Yesterday";
            } else if (dayDiff in 2..6) {
                return dayOfWeek[messageTime.get(Calendar.DAY_OF_WEEK) - 1];
            } else {
                return DateFormat.format("dd-MMM", messageTime).toString()
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return mResultTime
    }

    /**
     * Both Calendars are cloned so the callers' instances keep their time of day. Each copy is
     * truncated to local midnight, and the gap is divided by one day and rounded, so a 23- or
     * 25-hour day across a clock change still counts as 1. A message at 23:50 read at 00:10 the
     * next day gives 1, not 0. A message later than now gives a negative count.
     */
    private fun calendarDaysBetween(now: Calendar, then: Calendar): Int {
        val start = then.clone() as Calendar
        val end = now.clone() as Calendar
        for (c in arrayOf(start, end)) {
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
        }
        return Math.round((end.timeInMillis - start.timeInMillis) / DateUtils.DAY_IN_MILLIS.toDouble()).toInt()
    }

    fun showLoading(){
        // INVISIBLE rather than GONE keeps the content's layout space while the loader shows.
        lnmain.visibility = View.INVISIBLE
        avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading(){
        // Swallows failures from view lookups, for callers that reach here after the view is gone.
        try {
            avLoadingView.visibility = View.INVISIBLE
            lnmain.visibility = View.VISIBLE
        } catch (e: Exception){
        }
    }

    /**
     * The empty-state group follows the list alone, so it must be called after chatUserList has
     * been updated.
     */
    private fun showHideNoMessageFound() {
        if(chatUserList.isEmpty()) {
            groupnomessage.visibility = View.VISIBLE
        } else {
            groupnomessage.visibility = View.GONE
        }
    }

    /**
     * Inner class so it can read chatUserList and the fragment's activity directly; it keeps no
     * copy of the data.
     */
    inner class MyAdapter(val mContext: Context) :
        RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.raw_inbox_response_chat, parent, false)
            return MyViewHolder(v)
        }

        override fun getItemCount(): Int {
            return chatUserList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = chatUserList[position]

            setData(holder, data)

            // The host activity must be an InboxActivity or the cast throws. The row's numeric
            // user and hire ids are passed as strings along with its name, image and category.
            holder.itemView.setOnClickListener {
                (activity as InboxActivity).fragmentReplace(
                    ResponsesChatFragment.newInstance(
                        data.userId.toString(),
                        data.businessName,
                        data.image,
                        data.hireId.toString(),
                        data.categoryName
                    )
                )
            }
        }

        private fun setData(holder: MyViewHolder, userData: GetLeadInboxData) {
            holder.itemView.userNameTxt.text = userData.businessName
            holder.itemView.tvcategory.text = userData.categoryName

            // The dot separator is only shown when both the business name and the category have
            // text to separate.
            if(userData.businessName.isNullOrBlank() || userData.categoryName.isNullOrBlank()) {
                holder.itemView.imgdot.visibility = View.GONE
            } else {
                holder.itemView.imgdot.visibility = View.VISIBLE
            }

            // Both message and time are cleared when there is no last message, because recycled
            // rows would otherwise keep the previous row's text.
            if (userData.lastMessage != null && userData.lastMessage.message != null) {
                holder.itemView.msgTxt.text = userData.lastMessage.message
                holder.itemView.timeTxt.text = getUtcToLocalTime(userData.lastMessage.createdAt)
            } else {
                holder.itemView.msgTxt.text = ""
                holder.itemView.timeTxt.text = ""
            }

            // The same image URL is loaded into both the avatar and the read-status view, each
            // falling back to the default user icon.
            Glide.with(mContext)
                .load(userData.image)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(holder.itemView.userImg)

            Glide.with(mContext)
                .load(userData.image)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(holder.itemView.msgReadImg)

            // The "new" marker needs a last message and a nonzero newMessage count; a row without
            // a last message never shows it.
            if (userData.lastMessage != null) {
                if (userData.newMessage == 0) {
                    holder.itemView.newTxt.visibility = View.GONE
                } else {
                    holder.itemView.newTxt.visibility = View.VISIBLE
                }
            } else {
                holder.itemView.newTxt.visibility = View.GONE
            }
        }

        inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    companion object {
        private const val POS = "pos"

        /**
         * The only path that sets POS; creating the fragment any other way leaves arguments null
         * for onViewCreated.
         */
        fun newInstance(pos: Int): LeadsServiceRequestInboxChatFragment {
            val args = Bundle()
            args.putInt(POS, pos)
            val fragment = LeadsServiceRequestInboxChatFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
