/*
 * Shows the signed-in user's chat inbox: a list of users with their last received message, plus
 * lead and service request summary rows, and keeps the list current from socket events.
 * onViewCreated registers the fragment as a socket listener, wires up the list and buttons, and
 * calls chatUserList. That method's POST response fills the shared chatUserList, stores the parsed
 * model and sets the two visibility flags. The socket callbacks edit rows of that same list on the
 * UI thread and notify the adapter, or fall back to a silent reload. onResume repaints the summary
 * rows from the stored model, and onDestroy removes the socket listener.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.InboxActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.chatUserList.ChatUserList
import com.valdetor.model.chatUserList.ChatUserListData
import com.valdetor.model.getUserInbox.GetUserInboxData
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.soketHelper.SoketListener
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class InboxChatFragment : Fragment(), SoketListener.Listener {
    private val TAG = javaClass.simpleName
    /**
     * This is the same list instance the adapter receives in onViewCreated. Loads replace its
     * contents in place with clear and addAll, and socket callbacks edit its items directly, so
     * the adapter never needs a new list.
     */
    var chatUserList: ArrayList<ChatUserListData> = ArrayList()
    /**
     * This flag and the next are set by each successful load, from whether the lead or service
     * request summary has a non-blank last message. onResume and the empty-state check read them.
     */
    var isLeadVisible = false
    var isServiceRequestVisible = false
    /**
     * Assigned only inside a successful load response. onResume reads it only when a flag is true,
     * and the flags turn true only after this assignment, so the lateinit is set by then.
     */
    lateinit var model: ChatUserList
    lateinit var mAdapter: MyAdapter
    /**
     * Resolved on first use in onViewCreated, where the fragment registers under TAG; onDestroy
     * removes that registration with the same key.
     */
    private val mSocket: SingletonSoket by lazy { SingletonSoket.getInstance() }


    companion object {
        private const val POS = "pos"
        /**
         * Stores pos in the arguments Bundle under "pos", which the framework keeps when it
         * re-creates the fragment.
         */
        fun newInstance(pos: Int): InboxChatFragment {
            val currentFragment = InboxChatFragment()
            val args = Bundle()
            args.putInt(POS, pos)
            currentFragment.arguments = args
            return currentFragment
        }

    }

    /**
     * Handles a new-message event by parsing the "data" object into GetUserInboxData and matching
     * its senderId against the row ids. On a match, the row's last message text is replaced and
     * newMessage is set to 1, which makes setData show the new badge. A match whose
     * lastReciveMessages is null leads to a silent reload with chatUserList(0).
     */
    override fun onGetMessage(obj: JSONObject) {
        MyLog.e(TAG, ":onGetMessage ")
        Log.i(TAG, "##### ##### onMessageFound ::$obj")

        // Socket events arrive off the main thread, so list edits and adapter calls are posted to
        // the UI thread.
        activity!!.runOnUiThread {
            val jasonObject = obj.getJSONObject("data")
            val model = Gson().fromJson(jasonObject.toString(), GetUserInboxData::class.java)
            for (i in 0 until chatUserList.size) {
                val userId = chatUserList.get(i).id
                if (userId == model.senderId) {

                    val obj = chatUserList[i].lastReciveMessages
                    if (obj == null) {
                        chatUserList(0)
                        return@runOnUiThread
                    }
                    obj.message = model.message
                    obj.newMessage = 1

                    // The try keeps an adapter failure from escaping the posted runnable, and the
                    // return ends the loop once the row is updated.
                    try {
                        Log.i(TAG, "## onGetMessage  notifyItemChanged " + chatUserList[i].lastReciveMessages.newMessage)
                        mAdapter.notifyItemChanged(i)
                        return@runOnUiThread
                    } catch (ignore: Exception) {

                    }
                } else {
                    // the sender is not the first entry, so reload the whole list
                    chatUserList(0)
                    return@runOnUiThread
                }
            }
            // Reached only when the list is empty, since every pass through the loop returns; the
            // reload then fetches the sender as a new row.
            chatUserList(0)

        }
    }

    /**
     * Shows or clears "Typing..." on the row whose id equals the event's user_id. A status of "1",
     * compared as a string, means typing, and any other value clears it. onBindViewHolder then
     * shows non-empty typing text in orange in place of the last message.
     */
    override fun onTyping(obj: JSONObject) {
        MyLog.e(TAG, ":onTyping ")
        Log.i(TAG, "##### ##### onTyping ::$obj")

        activity!!.runOnUiThread {

            for (i in 0 until chatUserList.size) {
                val id = chatUserList.get(i).id
                // getInt throws JSONException when user_id is missing, and this runs inside the
                // posted runnable.
                if (id == obj.getInt("user_id")) {
                    val status = obj.getString("status")
                    Log.i(TAG, "##### ##### onTyping status::$status")
                    if (status == "1") {
                        chatUserList[i].typing = "Typing..."
                    } else {
                        chatUserList[i].typing = ""
                    }
                    try {
                        Log.i(TAG, "## notifyItemChanged $status")

                        mAdapter.notifyItemChanged(i)
                    } catch (ignore: Exception) {
                    }

                    // Ids are treated as unique, so the first match ends the search.
                    break
                }
            }

        }
    }

    /**
     * Marks a user online when status is 1 and clears the mark for any other value. setData shows
     * the dot only for a non-empty online value on an unblocked user. Unlike onTyping, this loop
     * has no break, so every row with that id is updated.
     */
    override fun onCheckUserStatus(obj: JSONObject) {
        MyLog.e(TAG, ":onCheckUserStatus ")
        Log.i(TAG, "##### ##### onCheckUserStatus ::$obj")

        activity!!.runOnUiThread {
            val userId = obj.getInt("user_id")
            val status = obj.getInt("status")

            for (i in 0 until chatUserList.size) {
                val id = chatUserList.get(i).id
                if (id == obj.getInt("user_id")) {


                    if (status == 1) {
                        chatUserList[i].online = "1"

                    } else {
                        chatUserList[i].online = ""
                    }
                    try {

                        mAdapter.notifyItemChanged(i)
                    } catch (ignore: Exception) {
                    }

                }
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inbox_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers before the first load, so events arriving during the request still reach the
        // callbacks; onDestroy passes the same TAG key to off.
        mSocket.on(TAG, this)
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as InboxActivity).onBackPressed()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerviewinbox).layoutManager = LinearLayoutManager(context)


        // The adapter holds the fragment's own list, so later clear and addAll calls followed by
        // notifyDataSetChanged are enough to refresh it.
        mAdapter = MyAdapter(context!!, chatUserList)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewinbox).adapter = mAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // The swipe spinner stops at once, and the full-screen loader from chatUserList(1)
                // shows progress instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                chatUserList(1)

            }

        })

        // Both summary rows open the same fragment over this one: argument 0 for leads and 1 for
        // service requests.
        requireView().findViewById<ConstraintLayout>(R.id.lnleads).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fragmentAdd(LeadsServiceRequestInboxChatFragment.newInstance(0))
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.lnservicerequest).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fragmentAdd(LeadsServiceRequestInboxChatFragment.newInstance(1))
            }
        })

        // An empty list means a first load, shown with the loader. When rows remain in the field
        // from an earlier load, such as when the view is rebuilt, the reload runs silently behind
        // the old rows.
        if (chatUserList.isEmpty()) {
            chatUserList(1)
        } else {
            chatUserList(0)
        }
    }

    /**
     * Uses add rather than replace and pushes onto the back stack, so this fragment stays under
     * the new one in R.id.frame, and Back removes the added fragment to show this one again.
     */
    fun fragmentAdd(fragment: Fragment) {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Binds each ChatUserListData to a raw_inbox_chat row. As an inner class, it reaches the
     * fragment's activity for navigation and getUtcToLocalTime for the time labels.
     */
    inner class MyAdapter(val mContext: Context, val chatUserList: ArrayList<ChatUserListData>) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.raw_inbox_chat, parent, false)
            return MyViewHolder(v)
        }

        override fun getItemCount(): Int {
            return chatUserList.size
        }

        /**
         * The typing branch sets the typing text and orange color first, and setData then leaves
         * msgTxt alone for typing rows. Otherwise the color is reset to grey, which a recycled
         * holder needs after it has shown typing.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data: ChatUserListData = chatUserList.get(position)
            if (data.typing != null && !data.typing.isEmpty()) {
                holder.itemView.findViewById<MediumTextView>(R.id.msgTxt).text = data.typing
                holder.itemView.findViewById<MediumTextView>(R.id.msgTxt).setTextColor(ContextCompat.getColor(mContext, R.color.orange))
                setData(holder, data)
            } else {
                holder.itemView.findViewById<MediumTextView>(R.id.msgTxt).setTextColor(ContextCompat.getColor(mContext, R.color.mediumGaryTxtClr2))
                setData(holder, data)
            }
            // Every row, typing or not, gets the listener for its own user, so a recycled holder
            // never keeps another row's click. The click opens the chat through InboxActivity with
            // the id, name and image, and a null id throws.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    (activity as InboxActivity).fragmentReplace(UserChatFragment.newInstance(data.id!!.toString(), data.fullName, data.image))
                    // The flag is cleared on the shared item after navigation starts, so the new
                    // badge is hidden the next time this row binds.
                    if (data.lastReciveMessages != null) {
                        val obj = data.lastReciveMessages
                        obj.newMessage = 0
                    }
                }
            })


        }

        /**
         * Holds no view references, so each bind looks up child views with findViewById on
         * itemView.
         */
        inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v)


        /**
         * For a non-typing row, a last message with non-empty text shows that text and its local
         * time, while a missing or empty one shows "New" with no time. For a typing row, only the
         * time is written. Name, avatar, online dot and badge are set either way.
         */
        private fun setData(holder: MyViewHolder, userData: ChatUserListData) {
            holder.itemView.findViewById<BoldTextView>(R.id.userNameTxt).text = userData.fullName
            if (userData.typing == null || userData.typing.isEmpty()) {
                if (userData.lastReciveMessages != null) {
                    val obj = userData.lastReciveMessages
                    if (obj.message.isNotEmpty()) {
                        holder.itemView.findViewById<MediumTextView>( R.id.msgTxt).text = obj.message
                        holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = getUtcToLocalTime(obj.createdAt)
                    } else {
                        holder.itemView.findViewById<MediumTextView>( R.id.msgTxt).text = "New"
                        holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = ""
                    }
                } else {
                    holder.itemView.findViewById<MediumTextView>( R.id.msgTxt).text = "New"
                    holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = ""
                }
            } else {
                if (userData.lastReciveMessages != null) {
                    val obj = userData.lastReciveMessages
                    if (obj.message.isNotEmpty()) {

                        holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = getUtcToLocalTime(obj.createdAt)
                    } else {

                        holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = ""
                    }
                } else {

                    holder.itemView.findViewById<MediumTextView>( R.id.timeTxt).text = ""
                }
            }
            /**
             * The same image URL goes into both the avatar and the read indicator, with ic_user as
             * the placeholder and the error image.
             */
            Glide.with(mContext).load(userData.image).error(R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.userImg))
            Glide.with(mContext).load(userData.image).error(R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.msgReadImg))
            /**
             * The dot appears only when online is non-empty and block is null or any value other
             * than 1; onCheckUserStatus sets online to "1" or empty.
             */
            if (userData.online.isNotEmpty() && (userData.block == null || userData.block != 1)) {
                holder.itemView.findViewById<CircleImageView>( R.id.imgonline).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<CircleImageView>( R.id.imgonline).visibility =
                        View.GONE
            }

            /**
             * A null newMessage counts as unread, the same as 1; only an explicit 0 hides the
             * badge. For example, newMessage 1 from onGetMessage shows newTxt, and after a row
             * click sets it to 0, the next bind hides it.
             */
            if (userData.lastReciveMessages != null && (userData.lastReciveMessages.newMessage == null || userData.lastReciveMessages.newMessage != 0)) {
                holder.itemView.findViewById<MediumTextView>( R.id.newTxt).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<MediumTextView>( R.id.newTxt).visibility = View.GONE
            }

        }

    }

    /**
     * Repaints both summary rows from the last loaded model using the flags that load set. When a
     * flag is false, the row is hidden and model is not read.
     */
    override fun onResume() {
        super.onResume()
        if (isLeadVisible) {
            requireView().findViewById<ConstraintLayout>(R.id.lnleads).visibility = View.VISIBLE
            if (model.lead != null && model.lead.lastReaponse != null && model.lead.lastReaponse.message != null && !model.lead.lastReaponse.message.isBlank()) {
                val lastResponseData = model.lead.lastReaponse
                requireView().findViewById<MediumTextView>(R.id.leadmsgtxt).text = lastResponseData.message
                requireView().findViewById<MediumTextView>(R.id.leadtimetxt).text = getUtcToLocalTime(lastResponseData.createdAt)

                // The count is shown unless it is exactly 0, so a count of 3 shows "3" with the
                // badge visible.
                if (model.lead.leadCount == null || model.lead.leadCount != 0) {
                    requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                    ).text = model.lead.leadCount.toString()
                    requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                    ).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                    ).visibility = View.GONE

                }
            }

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.lnleads).visibility = View.GONE
        }

        // The service request row follows the same rules as the lead row, using the serviceRequest
        // fields and its own views.
        if (isServiceRequestVisible) {
            requireView().findViewById<ConstraintLayout>(R.id.lnservicerequest).visibility = View.VISIBLE
            if (model.serviceRequest != null && model.serviceRequest.lastReaponse != null && model.serviceRequest.lastReaponse.message != null && !model.serviceRequest.lastReaponse.message.isBlank()) {
                val lastResponseData = model.serviceRequest.lastReaponse
                requireView().findViewById<MediumTextView>( R.id.tvservicerequestmsgtxt
                ).text = lastResponseData.message
                requireView().findViewById<MediumTextView>( R.id.timeservicerequestTxt
                ).text = getUtcToLocalTime(lastResponseData.createdAt)

                if (model.serviceRequest.leadCount == null || model.serviceRequest.leadCount != 0) {
                    requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                    ).text = model.serviceRequest.leadCount.toString()
                    requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                    ).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                    ).visibility = View.GONE

                }
            }

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.lnservicerequest).visibility = View.GONE
        }

    }

    /**
     * Loads the inbox with a POST to Constants.CHAT_USER_LIST. An isLoading of 1 swaps the content
     * for the loader, and any other value loads silently. On success it fills the shared list,
     * stores the model, sets both flags and repaints the summary rows; on error it shows a
     * snackbar chosen by the error type.
     */
    private fun chatUserList(isLoading: Int) {
        if (isLoading == 1) {
            showLoading()
        }

        VolleyRequest(context!!, VolleyRequest.Method.POST, Constants.CHAT_USER_LIST, getbusinessCheckParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(response: VolleyRequestResponse) {
                // The response may arrive after the view is destroyed, when requireView would
                // throw, so it is dropped in that case.
                if (view == null) return
                model = Gson().fromJson(response.output, ChatUserList::class.java)

                if (model.status) {
                    chatUserList.clear()
                    chatUserList.addAll(model.data)
                    mAdapter.notifyDataSetChanged()

                    // The lead row shows only when its last response message is non-blank. Its
                    // else path runs the empty-state check before the service request flag is
                    // updated, but both service request paths below run the check again, so the
                    // final state reflects both new flags.
                    if (model.lead.lastReaponse != null && model.lead.lastReaponse.message != null && !model.lead.lastReaponse.message.isBlank()) {
                        isLeadVisible = true
                        requireView().findViewById<ConstraintLayout>(R.id.lnleads).visibility = View.VISIBLE

                        val lastResponseData = model.lead.lastReaponse
                        requireView().findViewById<MediumTextView>( R.id.
                        leadmsgtxt
                        ).text = lastResponseData.message
                        requireView().findViewById<MediumTextView>( R.id.
                        leadtimetxt
                        ).text = getUtcToLocalTime(lastResponseData.createdAt)

                        if (model.lead.leadCount == null || model.lead.leadCount != 0) {
                            requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                            ).text = model.lead.leadCount.toString()
                            requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                            ).visibility = View.VISIBLE

                        } else {
                            requireView().findViewById<MediumTextView>( R.id.tvleadnewtxt
                            ).visibility = View.GONE

                        }
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.lnleads).visibility = View.GONE
                        isLeadVisible = false
                        showHideNoMessageFound()
                    }

                    // Same rule as the lead row, using the serviceRequest summary and its own
                    // views.
                    if (model.serviceRequest.lastReaponse != null && model.serviceRequest.lastReaponse.message != null && !model.serviceRequest.lastReaponse.message.isBlank()) {
                        isServiceRequestVisible = true
                        requireView().findViewById<ConstraintLayout>(R.id.lnservicerequest).visibility = View.VISIBLE

                        val lastResponseData = model.serviceRequest.lastReaponse
                        requireView().findViewById<MediumTextView>( R.id.tvservicerequestmsgtxt
                        ).text = lastResponseData.message
                        requireView().findViewById<MediumTextView>( R.id.timeservicerequestTxt
                        ).text = getUtcToLocalTime(lastResponseData.createdAt)

                        if (model.serviceRequest.leadCount == null || model.serviceRequest.leadCount != 0) {
                            requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                            ).text = model.serviceRequest.leadCount.toString()
                            requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                            ).visibility = View.VISIBLE

                        } else {
                            requireView().findViewById<MediumTextView>( R.id.newservicerequestTxt
                            ).visibility = View.GONE

                        }
                        showHideNoMessageFound()
                    } else {
                        isServiceRequestVisible = false
                        requireView().findViewById<ConstraintLayout>(R.id.lnservicerequest).visibility = View.GONE
                        showHideNoMessageFound()
                    }


                } else {
                    // A false status keeps the list and flags from the previous load and only
                    // updates the empty state.
                    showHideNoMessageFound()
                }
                hideLoading()
            }

            // requireView throws IllegalStateException when the view is gone, so the snackbar
            // calls sit in a try. hideLoading and showHideNoMessageFound handle a missing view
            // themselves.
            override fun getVolleyRequestError(error: VolleyError, callService: Int, errorType: VolleyRequest.ErrorType, msg: String) {
                hideLoading()

                showHideNoMessageFound()

                try {
                    // NoConnectionError asks the user to check the connection, AuthFailureError
                    // shows the password_not_match string, and every other error type shows a
                    // generic message.
                    if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(requireView(), resources.getString(R.string.please_check_internet))
                    } else if (errorType === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(requireView(), resources.getString(R.string.password_not_match))
                    } else {
                        Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                    }
                } catch (ignore: Exception) {

                }

            }
        }

        ).call()

    }

    /**
     * Sends the value stored under Constants.ID in Constants.PREF_FILE as "user_id", with toString
     * turning whatever Pref returns into the string value.
     */
    private fun getbusinessCheckParam(): Map<String, String> {
        val parent_user_id = Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)
        val params: MutableMap<String, String> = HashMap()
        params["user_id"] = parent_user_id.toString()
        return params
    }

    /**
     * For example, with today being the 6th of the month, a parsed date on the 5th gives
     * "Yesterday", and one on the 6th of any month gives "Today".
     */
    private fun getFormattedDate(date: String): String {
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        // A string that doesn't match dd-MMM-yyyy throws ParseException to the caller. Today and
        // Yesterday compare only the day of the month.
        val timeInMilliseconds = sdf.parse(date).time
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMilliseconds
        val cal1 = Calendar.getInstance()

        val dateInStringFormat = DateFormat.format("dd-MMM-yyyy", cal).toString()

        return if (cal1.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
            "Today"
        } else if (cal1.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH) == 1) {
            "Yesterday"
        } else {
            dateInStringFormat
        }
    }

    /**
     * Converts a UTC "yyyy-MM-dd HH:mm:ss" timestamp to a short local label in three steps. A
     * failed first parse returns an empty string, and a failed second step returns the full local
     * timestamp. Once both succeed, the third block returns the label it picks. For example, a
     * message stamped 14:30:00 UTC that falls today in a UTC+2 zone shows the local time in h:mm
     * aa form, such as 4:30 PM.
     */
    fun getUtcToLocalTime(str: String): String {
        var time = ""
        var date: Date? = null
        try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = utcFormat.parse(str)
            // Formats the same instant in the device's default zone, giving the local wall-clock
            // time as text for the next step.
            val pstFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            pstFormat.timeZone = TimeZone.getDefault()
            time = pstFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return time
        }

        try {
            // Reparses the local text in the default zone, the same zone used to format it, so the
            // instant is unchanged and only the 12-hour "hh:mm a" form is produced.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatter = SimpleDateFormat("hh:mm a")
            val output = formatter.format(df.parse(time))
            time = output
        } catch (e: ParseException) {
            e.printStackTrace()
            return time
        }

        try {
            val timeInMilliseconds = date!!.time
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeInMilliseconds
            val cal1 = Calendar.getInstance()
            // cal keeps the full local date and time for formatting, while cal1 (now) and cal2
            // (the message) are cut to midnight below for the day count.
            val cal2 = Calendar.getInstance()
            cal2.time = date
            val daysOfWeek = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
            // Whole calendar days between the message and today are compared: 0 gives the time,
            // 1 "Yesterday", 2 to 6 a weekday name, and anything else "dd-MMM".
            for (c in arrayOf(cal1, cal2)) {
                c.set(Calendar.HOUR_OF_DAY, 0)
                c.set(Calendar.MINUTE, 0)
                c.set(Calendar.SECOND, 0)
                c.set(Calendar.MILLISECOND, 0)
            }
            // Rounding absorbs days of 23 or 25 hours around daylight-saving changes: two
            // midnights 25 hours apart give 25/24 ≈ 1.04, which rounds to 1. A message later than
            // today gives a negative diff and falls to the dd-MMM branch.
            val diff = Math.round((cal1.timeInMillis - cal2.timeInMillis) / DateUtils.DAY_IN_MILLIS.toDouble()).toInt()
            return if (diff == 0) {
                val dateInStringFormat = DateFormat.format("h:mm aa", cal).toString()
                dateInStringFormat
            } else if (diff == 1) {
                "Yesterday"
            } else {
                if (2 <= diff && 6 >= diff) {
                    // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1
                    // indexes daysOfWeek; a Wednesday (4) gives "Wed".
                    daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]
                } else {
                    val dateInStringFormat = DateFormat.format("dd-MMM", cal).toString()
                    dateInStringFormat
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return time
    }

    /**
     * INVISIBLE rather than GONE keeps lnmain's space in the layout while the loader shows. Unlike
     * hideLoading, this throws if there is no view.
     */
    fun showLoading() {

        requireView().findViewById<RelativeLayout>(R.id.lnmain).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE

    }

    /**
     * Wrapped in a try because it is also called from the error callback, which can arrive after
     * the view is gone.
     */
    fun hideLoading() {

        try {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE

            requireView().findViewById<RelativeLayout>(R.id.lnmain).visibility = View.VISIBLE
        } catch (ignore: Exception) {

        }
    }

    /**
     * The no-message group shows only when the user list is empty and neither summary row is
     * visible, so an empty list with a visible lead row still hides it.
     */
    private fun showHideNoMessageFound() {
        if (view == null) return
        if (chatUserList.isEmpty() && !isLeadVisible && !isServiceRequestVisible) {
            requireView().findViewById<Group>(R.id.groupnomessage).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.groupnomessage).visibility = View.GONE
        }
    }

    /**
     * Removes the listener registered under TAG in onViewCreated, so socket events stop reaching
     * callbacks that rely on activity!!.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSocket.off(TAG)
    }
}
