/*
 * Runs a one-to-one chat screen that pulls the conversation page by page over Volley POST calls
 * and takes live messages, typing flags and presence through the shared socket listener. Both
 * paths feed one newest-first list, messageList, with date header rows placed after each day's
 * messages. The reversed layout manager therefore shows index 0 at the bottom and each header
 * above its day. currentPage, isLoading and TOTAL_PAGES are shared by getMessage and the adapter's
 * bind step, which asks for the next page near the oldest end. The response of the first load
 * decides which request, block or ignore banner is shown, and the three action calls update those
 * banners.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.fragments.chatFragmennts.grouping.DateItem
import com.valdetor.fragments.chatFragmennts.grouping.GeneralItem
import com.valdetor.fragments.chatFragmennts.grouping.ListItem
import com.valdetor.model.CommonResponce
import com.valdetor.model.getUserInbox.GetUserInbox
import com.valdetor.model.getUserInbox.GetUserInboxData
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.soketHelper.SoketListener
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.utils.dateFormat
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequest.ErrorType
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_user_chat.*
import kotlinx.android.synthetic.main.raw_user_chat.view.*
import kotlinx.android.synthetic.main.raw_user_chat_date.view.*
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Registers itself on the socket under TAG in onViewCreated and unregisters with the same key in
 * onDestroy, so the socket callbacks below only reach a fragment that has been created.
 */
class UserChatFragment : Fragment(), SoketListener.Listener {

    private val TAG = javaClass.simpleName
    /**
     * Newest message first, holding chat rows and header rows (isSection true, strHeader the day).
     * A header always follows the messages of its day, and the adapter renders this same list
     * instance.
     */
    val messageList = ArrayList<GetUserInboxData>()
    val mSocket: SingletonSoket by lazy { SingletonSoket.getInstance() }
    /**
     * reverseLayout true puts index 0 at the bottom, so "scroll to position 0" means jump to the
     * newest message throughout this class.
     */
    val mLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true) }
    lateinit var mAdapter: UserChatAdapter
    private var isLoading = false
    /**
     * Replaced in onViewCreated by the receiverID argument. If the argument is missing, Kotlin's
     * toString on null makes it the text "null".
     */
    var receiverID: String = "46"
    var receiverName: String = ""
    var receiverFname: String = ""
    var receiverLname: String = ""
    var receiverImage: String = ""
    var isUserBlocked = false
    /**
     * Time of the last keystroke, or 0 when no "typing" flag is active. A 0 here is what lets the
     * next keystroke send "1" again.
     */
    var typingCounter: Long = 0
    var chatRequest = "no"
    /**
     * Handler() with no looper binds to the creating thread's looper, which for a fragment is the
     * main thread, so mRunnable runs on the UI thread.
     */
    private var mDelayHandler: Handler? = Handler()
    /**
     * Idle time in milliseconds after the last keystroke before "stopped typing" is sent.
     */
    private val SPLASH_DELAY: Long = 5000
    /**
     * Filled only by hashmapToSortedList. The adapter reads messageList, not this list.
     */
    val consolidatedList = ArrayList<ListItem>()
    /**
     * Paging counter. getMessage increments it before each request, so the first request sends
     * page_no 1, and every failed or discarded request decrements it again.
     */
    private var PAGE_START = 0
    private var currentPage = PAGE_START
    private val SECOND_MILLIS = 1000
    private val MINUTE_MILLIS = 60 * SECOND_MILLIS
    private val HOUR_MILLIS = 60 * MINUTE_MILLIS
    private val DAY_MILLIS = 24 * HOUR_MILLIS
    // Sends "stopped typing" once no key was pressed for the delay
    internal val mRunnable: Runnable = Runnable {
        // 500 ms of slack covers handler timing jitter. With the last key at time t, the run near
        // t+5000 passes t+4500 and sends "0". A run for an older keystroke that was not removed
        // would fail the check.
        if (System.currentTimeMillis() > typingCounter + SPLASH_DELAY - 500) {
            mSocket.isTyping(receiverID, "0")
            typingCounter = 0
        }
    }
    /**
     * Created lazily from the raw resource the first time the player is touched.
     */
    val mp: MediaPlayer by lazy { MediaPlayer.create(context, R.raw.messagesend) }
    /**
     * Never set to true in this class. Paging stops through the TOTAL_PAGES check instead.
     */
    private var IS_LASTPAGE = false
    private var TOTAL_PAGES = 0

    companion object {
        private const val POS = "receiverID"
        private const val POS1 = "receiverName"
        private const val POS2 = "receiverImage"

        /**
         * Puts the receiver id, display name and image URL into the argument bundle read back in
         * onViewCreated.
         */
        fun newInstance(pos: String, fullname: String, image: String): UserChatFragment {
            return UserChatFragment().apply {
                arguments = bundleOf(POS to pos, POS1 to fullname, POS2 to image)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_chat, container, false)
    }

    /**
     * Listener registration comes first, then the arguments, then the click and text handlers, and
     * finally the adapter and the first page load. getMessage(0) needs the adapter already
     * attached, because its callback notifies it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSocket.on(TAG, this)
        receiverID = arguments?.getString(POS).toString()
        receiverName = arguments?.getString(POS1).toString()
        receiverImage = arguments?.getString(POS2).toString()
        userNameTxt.text = receiverName
        setImageView(userImg)
        MyLog.e(TAG, "receiverID $receiverID")
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        imgback.setOnClickListener { hideKeyboard(context!!, msgEdt);activity?.onBackPressed() }
        imgmenuoption.setOnClickListener {
            hideKeyboard(context!!, msgEdt)
            // Adds the action screen on top of content_main and puts it on the back stack so Back
            // returns here. isUserBlocked is passed as it stands at click time.
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_main, TakeActionFragment.newInstance(receiverID, receiverName, receiverImage, isUserBlocked))
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }

        sendTxt.setOnClickListener {

            // Whitespace-only input is ignored. Otherwise the trimmed text is both emitted and
            // shown locally.
            if (msgEdt.text.toString().trim().isNotEmpty()) {

                mSocket.emitSendMessage(
                    Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE),
                    receiverID,
                    msgEdt.text.toString().trim(),
                    "text"
                )

                // Builds the local copy of the sent message with the user's own numeric id and
                // first name from preferences, plus a UTC timestamp in the same "yyyy-MM-dd
                // HH:mm:ss" form the server rows use. This lets splitDate and getUtcToLocalTime
                // treat it like any loaded row. A non-numeric stored id makes toInt throw.
                val msgData = GetUserInboxData(
                    Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)?.toInt()!!,
                    Pref.getValue(context!!, Constants.FIRST_NAME, "", Constants.PREF_FILE)!!,
                    msgEdt.text.toString().trim(),
                    localToGMT(Date()),
                    "text"
                )
                // Inserts at index 0 (plus a header if the day changed), then jumps to the newest
                // row at the bottom.
                addMegList(msgData)
                recyclerviewuserchat.scrollToPosition(0)
                // Clearing the field triggers onTextChanged with empty text. Together with the
                // next lines this cancels the pending idle check and resets typingCounter, so the
                // next keystroke starts a new "typing" flag.
                msgEdt.setText("")
                mDelayHandler?.removeCallbacks(mRunnable);
                typingCounter = 0
                mSocket.isTyping(receiverID, "0")
            }
        }

        // Combined with the reversed layout, this keeps short conversations anchored to the bottom
        // of the list.
        mLayoutManager.stackFromEnd = true;
        recyclerviewuserchat.layoutManager = mLayoutManager
        recyclerviewuserchat.setHasFixedSize(false)
        recyclerviewuserchat.itemAnimator = DefaultItemAnimator()
        mAdapter = UserChatAdapter(context!!, messageList, recyclerviewuserchat)
        recyclerviewuserchat.adapter = mAdapter
        getMessage(0)

        // Accept and Allow both call acceptApprovedChat. Delete in the request banner and Delete
        // in the blocked banner both go through the confirmation dialog.
        tvaccept.setOnClickListener { acceptApprovedChat() }
        tvdeleteconversation.setOnClickListener { showDialog() }

        tvignore.setOnClickListener {
            // Tells the socket the chat is ignored and switches the banner locally without waiting
            // for a reply. The message is formatted with receiverFname, which is empty until the
            // first page load fills it.
            mSocket.ignoreChat(receiverID)
            lnchatrequest.visibility = View.GONE
            lnchatrequestigonor.visibility = View.VISIBLE
            tvmessageinnore.text = getString(R.string.you_can_t_send_messages_to_this_profile_because_you_have_choosed_to_ignore_messages_from_parthesh_patel_to_send_messages_you_must_allow_messages_from_this_profile, receiverFname)
        }

        tvallow.setOnClickListener { acceptApprovedChat() }

        btnunblock.setOnClickListener { blockUser() }
        btndeletecon.setOnClickListener { showDialog() }

        msgEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Every change first cancels the pending idle check. Only the first keystroke of a
            // session (typingCounter 0) sends "1". Later keystrokes just move the timestamp and
            // re-post the 5 s check. Emptying the field sends "0" at once.
            override fun onTextChanged(chatText: CharSequence, start: Int, before: Int, count: Int) {

                mDelayHandler?.removeCallbacks(mRunnable);
                if (chatText.isNotEmpty()) {
                    if (typingCounter == 0.toLong()) {
                        MyLog.e(TAG, "onTextChanged isTyping")
                        mSocket.isTyping(receiverID, "1")
                    }
                    typingCounter = System.currentTimeMillis()
                    mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
                } else {
                    mDelayHandler?.removeCallbacks(mRunnable);
                    typingCounter = 0.toLong()
                    mSocket.isTyping(receiverID, "0")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        msgEdt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(context!!, msgEdt)
            }
        }

        // Fires when the list's bottom edge moves up, such as when the keyboard opens, and scrolls
        // to the newest message so it stays visible.
        recyclerviewuserchat.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                recyclerviewuserchat.smoothScrollToPosition(0)
            }
        }

        if (lnchatrequest.visibility != View.VISIBLE && lnchatrequestigonor.visibility != View.VISIBLE && lnchatrequestnotallow.visibility != View.VISIBLE) {

        }
    }

    /**
     * If the sound is already playing it is rewound instead of started a second time, so rapid
     * calls restart it from the beginning.
     */
    private fun playSound() {
        if (mp.isPlaying) {
            mp.seekTo(0);
        }
        mp.start();
    }

    /**
     * Socket callbacks can arrive off the main thread, so all parsing and view work is posted to
     * the UI thread. The message is read from the "data" object.
     */
    override fun onGetMessage(obj: JSONObject) {
        activity!!.runOnUiThread {
            MyLog.e(TAG, ":onGetMessage ")
            Log.i(TAG, "##### ##### onMessageFound ::$obj")
            val innerObject = obj.getJSONObject("data")
            val msgData = Gson().fromJson(innerObject.toString(), GetUserInboxData::class.java)
            // senderId goes through toInt, so a value like 12.0 and the string "12" compare equal.
            // Messages from anyone other than the open chat's receiver are dropped here.
            if (msgData.senderId.toInt().toString() == receiverID) {
                addMegList(msgData) // add your message to list

                // Receiving a message is taken as proof the receiver is online.
                tvonlinestatus.setText(Constants.ONLINE)
                imgonline.visibility = View.VISIBLE
                tvonlinestatus.visibility = View.VISIBLE

                // After the insert, the view only jumps to the newest row when row 0 is fully
                // visible, so reading older history is not interrupted.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    recyclerviewuserchat.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Shows the "not allowed" banner with the receiver's avatar. Exceptions from the views are
     * swallowed.
     */
    override fun onIgnoreRequest(obj: JSONObject) {
        MyLog.e(TAG, ":onIgnoreRequest ")
        Log.i(TAG, "##### ##### onIgnoreRequest ::$obj")
        activity!!.runOnUiThread {
            try {
                lnchatrequestnotallow.visibility = View.VISIBLE
                setImageView(imgavatarnotallow)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Acts only on events for the current receiver and only while the status line is already
     * visible, so a status hidden by a block stays hidden. Status 1 counts as online only when the
     * receiver is not blocked.
     */
    override fun onCheckUserStatus(obj: JSONObject) {
        MyLog.e(TAG, ":onCheckUserStatus ")
        Log.i(TAG, "##### ##### onCheckUserStatus ::$obj")
        activity!!.runOnUiThread {
            val status = obj.getInt("status")
            try {
                val userId = obj.getInt("user_id").toString()
                if (userId == receiverID) {
                    if (tvonlinestatus.visibility == View.VISIBLE) {
                        if (status == 1 && !isUserBlocked) {
                            tvonlinestatus.text = Constants.ONLINE
                            imgonline.visibility = View.VISIBLE
                            tvonlinestatus.visibility = View.VISIBLE
                        } else {
                            tvonlinestatus.text = Constants.OFFLINE
                            imgonline.visibility = View.GONE
                            tvonlinestatus.visibility = View.VISIBLE
                            // Overwrites the OFFLINE text. getTimeAgo is given the current time,
                            // so the difference is about 0 ms and the result is "last seen moments
                            // ago".
                            tvonlinestatus.text = getTimeAgo(Date())
                        }
                    }
                }
            } catch (e: Exception) {
                MyLog.e(TAG,"Exception "+e.message)
            }
        }
    }

    /**
     * The user_id check runs on the socket's thread. Only the view changes are posted to the UI
     * thread, and only for the current receiver.
     */
    override fun onTyping(obj: JSONObject) {
        MyLog.e(TAG, ":onGetMessage ")
        Log.i(TAG, "##### ##### onTyping ::$obj")
        val userId = obj.getInt("user_id").toString()
        if (userId == receiverID) {
            activity!!.runOnUiThread {
                val status = obj.getInt("status")
                try {
                    if (status == 1) {
                        tvTyping.text = "$receiverName is typing..."
                        tvTyping.visibility = View.VISIBLE
                    } else {
                        tvTyping.visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Inner class, so it reads the fragment's isLoading, currentPage, TOTAL_PAGES and receiver
     * fields directly. The messageList it holds is the fragment's own list object, so
     * notifications sent from the fragment describe its contents.
     */
    inner class UserChatAdapter(
        val context: Context, var messageList: ArrayList<GetUserInboxData>,
        val recyclerView: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val ITEM_VIEW: Int = 1
        private var isLoadingAdded = false
        /**
         * View type 0 marks header rows, 1 chat rows and 2 the loading row. Any other type falls
         * back to a chat row.
         */
        private var DATE_VIEW: Int = 0
        private val LOADING: Int = 2

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            return if (viewType == ITEM_VIEW) {
                val itemLayoutView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_user_chat, parent, false)
                UserChatViewHolder(itemLayoutView)
            } else if (viewType == DATE_VIEW) {
                val itemLayoutView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_user_chat_date, parent, false)
                DateViewHolder(itemLayoutView)
            } else if (viewType == LOADING) {
                val itemLayoutView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_loading, parent, false)
                LoadingViewHolder(itemLayoutView)
            } else {
                val itemLayoutView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_user_chat, parent, false)
                UserChatViewHolder(itemLayoutView)
            }
        }

        override fun getItemCount(): Int {
            return messageList.size
        }

        override fun getItemViewType(position: Int): Int {
            // While a page request is in flight, the oldest slot (top of the screen) is drawn as
            // the loading row. This replaces whatever item is at that index rather than adding a
            // row.
            return if (position == messageList.size - 1 && isLoading) {
                LOADING
            } else {
                if ((messageList[position]).isSection) {
                    DATE_VIEW
                } else {
                    ITEM_VIEW
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                ITEM_VIEW -> {
                    val data = messageList[holder.adapterPosition]
                    val image: String
                    // Rows from the receiver show the receiver's first name and image. All other
                    // rows show the user's own name and image stored in preferences.
                    if (data.senderId.toInt().toString() == receiverID) {
                        holder.itemView.userNameTxt.text = receiverFname
                        image = receiverImage
                    } else {
                        holder.itemView.userNameTxt.text =
                            Pref.getValue(context, Constants.FIRST_NAME, "", Constants.PREF_FILE)
                        image = Pref.getValue(context, Constants.IMAGE, "", Constants.PREF_FILE)!!
                    }
                    // createdAt is UTC text and is shown as local 12-hour time.
                    holder.itemView.tvtime.text = getUtcToLocalTime(data.createdAt)
                    holder.itemView.tvmessage.text = data.message
                    Glide.with(context).load(image).error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user).into(holder.itemView.userImg)
                }
                DATE_VIEW -> {
                    val data = messageList[holder.adapterPosition]
                    // strHeader holds the UTC day from splitDate. It is passed to the dateFormat
                    // extension with the "yyyy-MM-dd" and "dd-MMM-yyyy" patterns. getFormattedDate
                    // then parses the result as dd-MMM-yyyy and returns Today, Yesterday or the
                    // date, which is uppercased.
                    holder.itemView.dateTxt.text =
                        getFormattedDate(
                            data.strHeader.dateFormat(
                                "yyyy-MM-dd",
                                "dd-MMM-yyyy"
                            )
                        ).toUpperCase()
                }
                LOADING -> {
                }
            }

            // Load the next page when scrolled near the end of the list
            if (!isLoading && TOTAL_PAGES > currentPage) {
                // Triggers when one of the last four indices is bound. With 40 rows, binding index
                // 36 through 39 (the oldest, at the top) requests the next page, and isLoading
                // blocks repeat calls until the reply arrives.
                if (holder.adapterPosition > messageList.size - 5) {
                    getMessage(1)
                }
            }
        }

        inner class UserChatViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class DateViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }


    /**
     * Appends one page of older messages (newest first, like messageList) to the end of
     * messageList and inserts a header after each day's run. A trailing header left by the
     * previous page is taken out and its day reused, so one day is never split across two headers.
     * For example, with ...a1,a2,HA and a page [a3,b1], the result is ...a1,a2,a3,HA,b1,HB. An
     * empty page changes nothing.
     */
    fun getHeaderListLatter(usersList: ArrayList<GetUserInboxData>) {
        if (usersList.isEmpty()) return
        val size = usersList.size
        val list = ArrayList<GetUserInboxData>()
        var strHedr = ""
        run {
            if (messageList.isNotEmpty()) {
                val lHeader = messageList[messageList.size - 1]
                if (lHeader.isSection) {
                    strHedr = messageList[messageList.size - 1].strHeader
                    // remove last header to avoid duplicate headers
                    messageList.removeAt(messageList.size - 1)
                }
            }
        }
        for (i in 0 until size) {
            val data = usersList[i]
            val date: String = splitDate(data.createdAt)
            // On the first message the current day is adopted, so no header is emitted before the
            // first run.
            if (strHedr.isBlank())
                strHedr = date
            // A day change closes the previous run with its header before the new day's first
            // message is added.
            if (!TextUtils.equals(strHedr, date)) {
                val data1 = GetUserInboxData()
                data1.isSection = true
                data1.strHeader = strHedr
                list.add(data1)
                strHedr = date
            }
            list.add(data)
        }
        // The last run is always closed, so the list always ends with a header. getMessage depends
        // on this when it checks for a trailing header on the next page.
        val data1 = GetUserInboxData()
        data1.isSection = true
        data1.strHeader = strHedr
        list.add(data1)
        messageList.addAll(list)
    }


    /**
     * Puts a new message at index 0. The day to compare with comes from index 0, either a header's
     * strHeader or a message's createdAt day. With an empty list the comparison is against "", so
     * a header is always added first. The header goes in at 0 and the message then pushes it to 1,
     * which keeps the "header after its messages" order.
     */
    fun addMegList(msgData: GetUserInboxData) {

        var msgHeadr1 = ""

        if (messageList.isNotEmpty()) {
            val bHeader1 = messageList[0]
            msgHeadr1 =
                if (bHeader1.isSection) {
                    messageList[0].strHeader
                } else {
                    val date: String = splitDate(messageList[0].createdAt)
                    date
                }
        }


        val date: String = splitDate(msgData.createdAt)

        if (!TextUtils.equals(msgHeadr1, date)) {
            val data1 = GetUserInboxData()
            data1.isSection = true
            data1.strHeader = date
            messageList.add(0, data1)
            val adapter = recyclerviewuserchat.adapter!!
            adapter.notifyItemInserted(0)
        }
        messageList.add(0, msgData)

        val adapter = recyclerviewuserchat.adapter!!
        adapter.notifyItemInserted(0)
    }

    /**
     * Returns the text before the first space. For "yyyy-MM-dd HH:mm:ss" values that is the UTC
     * day, and a value with no space is returned whole.
     */
    private fun splitDate(createdAt: String): String {
        return createdAt.split(" ").toTypedArray()[0]
    }

    private fun currentDate(): Date {
        val calendar = Calendar.getInstance()
        return calendar.time
    }

    /**
     * Values below 1,000,000,000,000 are treated as seconds and scaled to milliseconds. Future or
     * non-positive times give "". The buckets are exclusive upper bounds: 90 minutes gives "last
     * seen an hour ago", 5 hours gives "last seen 5 hours ago", 3 days gives "last seen 3 days
     * ago", and anything over 7 whole days gives "last seen days ago".
     */
    fun getTimeAgo(date: Date): String {
        var dataDate = date.time
        if (dataDate < 1000000000000L) {
            dataDate *= 1000
        }
        val now = currentDate().time
        if (dataDate > now || dataDate <= 0) {
            return ""
        }

        val diff = now - dataDate
        return if (diff < MINUTE_MILLIS) {
            "last seen moments ago"
        } else if (diff < 2 * MINUTE_MILLIS) {
            "last seen minute ago"
        } else if (diff < 60 * MINUTE_MILLIS) {
            "last seen " + diff / MINUTE_MILLIS + " minutes ago"
        } else if (diff < 2 * HOUR_MILLIS) {
            "last seen an hour ago"
        } else if (diff < 24 * HOUR_MILLIS) {
            "last seen " + diff / HOUR_MILLIS + " hours ago"
        } else if (diff < 48 * HOUR_MILLIS) {
            "last seen yesterday"
        } else {
            if (diff / DAY_MILLIS > 7) "last seen days ago" else "last seen " + diff / DAY_MILLIS + " days ago"
        }
    }

    /**
     * Buckets messages by the text returned by getUtcToLocalTimeDDMMMYYYY, which is the full local
     * "yyyy-MM-dd HH:mm:ss" timestamp. Messages share a bucket only when that whole string
     * matches. Each bucket keeps the input order.
     */
    private fun groupDataIntoHashMap(messageList: ArrayList<GetUserInboxData>): HashMap<String, ArrayList<GetUserInboxData>> {

        val groupedHashMap = HashMap<String, ArrayList<GetUserInboxData>>()

        for (i in 0 until messageList.size) {
            val hashMapKey = getUtcToLocalTimeDDMMMYYYY(messageList[i].createdAt)


            if(groupedHashMap.contains(hashMapKey)){
                groupedHashMap[hashMapKey]!!.add(messageList[i])
            }else{
                val list = ArrayList<GetUserInboxData>()
                list.add(messageList[i])
                groupedHashMap[hashMapKey] = list
            }
        }
        return groupedHashMap
    }

    /**
     * Rebuilds consolidatedList from scratch. Groups follow the HashMap's key iteration order, and
     * each group's items are added before its DateItem, the same "header after its messages" order
     * used by messageList.
     */
    private fun hashmapToSortedList(groupedHashMap: HashMap<String, ArrayList<GetUserInboxData>>) {
        consolidatedList.clear()
        for (date in groupedHashMap.keys) {
            val dateItem = DateItem()
            dateItem.date = date

            for (generalItem in groupedHashMap[date]!!) {
                val generalItemData = GeneralItem()
                generalItemData.pojoOfJsonArray = generalItem
                consolidatedList.add(generalItemData)
            }
            consolidatedList.add(dateItem)
        }
    }

    /**
     * Only Yes starts the delete request. Both buttons dismiss the dialog first.
     */
    private fun showDialog() {
        AlertDialog.Builder(context!!)
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.are_you_sure_to_delete_record))
            .setIcon(R.drawable.ic_delete_black_24dp)
            .setPositiveButton(getString(R.string.yes)) { di, _ ->
                di.dismiss()
                deleteMessage()
            }.setNegativeButton("cancel") { di, _ -> di.dismiss() }.create().show()
    }

    /**
     * Formats the instant as a UTC day in dd-MMM-yyyy form using the default locale's month names.
     */
    fun getDate(date: Date): String {
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val time = sdf.format(date)
        val timeZone = SimpleDateFormat("hh:mm a")
        MyLog.e(TAG, "######### getDate $time")
        return time
    }

    /**
     * Produces the UTC text stored as createdAt for locally sent messages, so they sort into UTC
     * days the same way as server rows.
     */
    fun localToGMT(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val time = sdf.format(date)
        val timeZone = SimpleDateFormat("hh:mm a")
        MyLog.e(TAG, "######### localToGMT $time")
        return time
    }

    /**
     * Parses the UTC text, re-formats it in the device zone, then re-parses that and outputs
     * 12-hour time. A UTC time of 14:05:00 on a device at UTC+2 becomes "04:05 PM". Input that
     * cannot be parsed gives "".
     */
    fun getUtcToLocalTime(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC") //your default locale might be UTC too

        val utcDateObj: Date
        var resultDateStr = ""
        try {
            utcDateObj = sdf.parse(time)

            sdf.timeZone = TimeZone.getDefault()
            resultDateStr = sdf.format(utcDateObj)
        } catch (e: ParseException) {
            e.printStackTrace()
            return resultDateStr
        }
        try {
            val date: Date =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(resultDateStr) //24hr format, 24 MUST be uppercase
            val parsed: String =
                SimpleDateFormat("hh:mm a").format(date) // 12 hr format and AM/PM is taken care
            return parsed
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return resultDateStr
    }

    /**
     * Same UTC-to-device-zone conversion as getUtcToLocalTime, but the result stays in "yyyy-MM-dd
     * HH:mm:ss" form, ready to be parsed again in the default zone. Input that cannot be parsed
     * gives "".
     */
    fun getUtcToLocalTimeDDMMMYYYY(time: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC") //your default locale might be UTC too

        val utcDateObj: Date
        var resultDateStr = ""
        try {
            utcDateObj = sdf.parse(time)

            sdf.timeZone = TimeZone.getDefault()
            resultDateStr = sdf.format(utcDateObj)
        } catch (e: ParseException) {
            e.printStackTrace()
            return resultDateStr
        }
        try {
            val date: Date =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(resultDateStr) //24hr format, 24 MUST be uppercase
            val parsed: String =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(date)
            return parsed
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return resultDateStr
    }

    /**
     * next 0 marks the first load, which hides the list group behind the main spinner. Later pages
     * show only the adapter's loading row. isLoading is set before the call so the adapter's bind
     * step cannot start a second request.
     */
    private fun getMessage(next: Int) {
        if (next == 0) {
            showLoading(1)
        }
        currentPage++
        isLoading = true
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.GET_USER_INBOX, getMessageParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The body is parsed before the view check. If the fragment has lost its
                    // context or view, the page counter and loading flag are rolled back and no
                    // views are touched.
                    val responce = Gson().fromJson(volleyResponse.output, GetUserInbox::class.java)
                    if (context == null || view == null) { isLoading = false; currentPage--; return }
                    // UPDATE_TEMP is set to "1" after a successful load, and onDestroy writes "0"
                    // back.
                    if (responce.status) {
                        Pref.setValue(
                            context!!,
                            Constants.UPDATE_TEMP,
                            "1",
                            Constants.PREF_FILE
                        )
                        TOTAL_PAGES = responce.lastPage
                        val mAdapterCount = messageList.size
                        // Records whether getHeaderListLatter is about to drop the old trailing
                        // header. The check only holds when the page has data, because an empty
                        // page returns before any removal.
                        val hadTrailingHeader = responce.data.isNotEmpty() && messageList.isNotEmpty() && messageList[messageList.size - 1].isSection
                        getHeaderListLatter(responce.data)
                        // getHeaderListLatter may have removed the trailing header at the old last
                        // index and rebuilt the list from that point, headers included.
                        val insertStart = if (hadTrailingHeader) mAdapterCount - 1 else mAdapterCount
                        // With 10 old rows whose last one (index 9) is a header and a page that
                        // grows the list to 15, the adapter is told index 9 was removed and 6 rows
                        // were inserted from index 9.
                        if (hadTrailingHeader) {
                            recyclerviewuserchat.adapter!!.notifyItemRemoved(insertStart)
                        }
                        recyclerviewuserchat.adapter!!.notifyItemRangeInserted(
                            insertStart,
                            messageList.size - insertStart
                        )
                        // On the first page, jump to the newest message at the bottom.
                        if (mAdapterCount == 0) {
                            recyclerviewuserchat.scrollToPosition(0)
                        }
                        if (responce.data.isEmpty()) {
                        }
                        // The response's receiver details replace the values from the arguments.
                        // The image is only replaced when the response has one.
                        receiverFname = responce.receiverFirstName
                        receiverLname = responce.receiverLastName
                        receiverName = responce.receiverFirstName + " " + responce.receiverLastName
                        if (responce.receiverImage.isNotEmpty()) {
                            receiverImage = responce.receiverImage
                        }

                        // No receiverOnline value shows OFFLINE and then, through isSenderOnline,
                        // a "last seen" text or a hidden status. Both values present show ONLINE.
                        // When only receiverOnline is set, isSenderOnline gets a blank value and
                        // hides the status.
                        if (responce.receiverOnline.isEmpty()) {
                            tvonlinestatus.text = Constants.OFFLINE
                            imgonline.visibility = View.GONE
                            tvonlinestatus.visibility = View.VISIBLE
                            isSenderOnline(responce.senderOnline)
                        } else if (responce.receiverOnline.isNotEmpty() && responce.senderOnline.isNotEmpty()) {
                            tvonlinestatus.text = Constants.ONLINE
                            imgonline.visibility = View.VISIBLE
                            tvonlinestatus.visibility = View.VISIBLE
                        } else {
                            isSenderOnline(responce.senderOnline)
                        }

                        setImageView(userImg)
                        setImageView(imgavatarrequest)
                        setImageView(imgavatarallow)
                        setImageView(imgavatarnotallow)
                        userNameTxt.text = receiverName
                        chatRequest = responce.chatRequest
                        imgmenuoption.visibility = View.VISIBLE

                        // Checked in order and the first match wins: the receiver is blocked by
                        // this user (unblock bar, isUserBlocked set), this user is blocked (block
                        // banner), a pending request not ignored by this user (accept banner),
                        // ignored by this user (not-allowed banner), or ignored by the receiver
                        // (ignored banner). blockUserId and ignoreId are compared after toInt, so
                        // non-numeric values throw.
                        if (responce.block != null && (responce.block).toInt() == 1 && responce.blockUserId.toInt()
                                .toString() == receiverID
                        ) {
                            imgonline.visibility = View.INVISIBLE
                            tvonlinestatus.visibility = View.INVISIBLE
                            lnchatunblock.visibility = View.VISIBLE
                            isUserBlocked = true
                            imgmenuoption.visibility = View.GONE
                        } else if (responce.block != null && (responce.block).toInt() == 1 && responce.blockUserId.toInt()
                                .toString() == Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)
                        ) {
                            imgonline.visibility = View.INVISIBLE
                            tvonlinestatus.visibility = View.INVISIBLE
                            lnchatblock.visibility = View.VISIBLE
                            imgmenuoption.visibility = View.GONE
                        } else if (responce.chatRequest == "no" && responce.ignoreId.toInt()
                                .toString() != Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)
                        ) {
                            lnchatrequest.visibility = View.VISIBLE
                            tvmessagechatrequest.text = getString(R.string.user_want_to_send_you_a_message_if_you_want_to_reply_back_please_click_on_accept, "${responce.receiverFirstName} ${responce.receiverLastName}")
                        } else if (responce.chatRequest == "ignore" && responce.ignoreId.toInt()
                                .toString() == Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)
                        ) {
                            lnchatrequestnotallow.visibility = View.VISIBLE
                        } else if (responce.chatRequest == "ignore" && responce.ignoreId.toInt()
                                .toString() == receiverID
                        ) {
                            lnchatrequestigonor.visibility = View.VISIBLE
                            tvmessageinnore.text = getString(
                                R.string.you_can_t_send_messages_to_this_profile_because_you_have_choosed_to_ignore_messages_from_parthesh_patel_to_send_messages_you_must_allow_messages_from_this_profile,
                                receiverFname
                            )
                        }
                        // Marks the conversation as read on the socket only after a successful
                        // load.
                        mSocket.readMessage(receiverID)
                    }else{
                        // A response with status false rolls the page counter back, so the same
                        // page is requested again next time.
                        currentPage--
                    }
                    isLoading = false
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    // On any error the presence indicators are hidden and the page counter is
                    // rolled back. Any exception while showing the snackbar is swallowed.
                    if (view == null) { isLoading = false; currentPage--; return }
                    imgonline.visibility = View.INVISIBLE
                    tvonlinestatus.visibility = View.INVISIBLE
                    isLoading = false
                    hideLoading()
                    currentPage--
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.please_check_internet))
                        } else if (type == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * A blank value hides the status. Otherwise the UTC text is moved to device-zone text and
     * parsed back in the default zone, giving a Date for getTimeAgo. Text that cannot be parsed
     * becomes "", its parse throws ParseException, and that is rethrown as
     * IllegalArgumentException.
     */
    private fun isSenderOnline(senderOnline: String) {
        if (senderOnline.isBlank()) {
            imgonline.visibility = View.INVISIBLE
            tvonlinestatus.visibility = View.INVISIBLE
        } else {
            try {
                imgonline.visibility = View.GONE
                val date: Date =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getUtcToLocalTimeDDMMMYYYY(senderOnline))
                tvonlinestatus.text = getTimeAgo(date)
            } catch (e: ParseException) {
                throw IllegalArgumentException(e)
            }
        }
    }

    /**
     * page_no carries currentPage after getMessage has already incremented it.
     */
    private fun getMessageParam(): MutableMap<String, String> {
        val data = HashMap<String, String>()
        data["sender_id"] = Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)!!
        data["receiver_id"] = receiverID
        data["page_no"] = currentPage.toString()

        MyLog.e(TAG, "data : $data ")
        return data
    }

    /**
     * Always loads receiverImage, whatever image view is passed. The user icon serves as both
     * placeholder and error image.
     */
    private fun setImageView(img: ImageView?) {
        Glide.with(context!!).load(receiverImage).error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user).into(img!!)
    }

    /**
     * showLoading(0) swaps the Accept and Allow buttons for their spinners. On success both
     * request banners are hidden and sending is enabled. hideLoading restores the buttons on every
     * path.
     */
    private fun acceptApprovedChat() {
        showLoading(0)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.ACCEPT_APPROVED_CHAT, getacceptApprovedChatParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {

                        lnchatrequest.visibility = View.GONE
                        lnchatrequestigonor.visibility = View.GONE
                        sendTxt.isEnabled = true
                    } else {
                        Constants.showSnackBarToast(view!!, responce.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.please_check_internet))
                        } else if (type == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.password_not_match))
                        } else {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * accept_id is the receiver whose request is being accepted, and user_id is the user's own
     * stored id.
     */
    private fun getacceptApprovedChatParam(): MutableMap<String, String> {
        val data = HashMap<String, String>()
        data["user_id"] = Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)!!
        data["accept_id"] = receiverID

        MyLog.e(TAG, "getacceptApprovedChatParam : $data ")
        return data
    }

    /**
     * On success the hosting activity is finished, not just this fragment. A failure status shows
     * the server's message.
     */
    private fun deleteMessage() {
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.DELETE_MESSAGE, getDeleteMessageParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        activity?.finish()
                    } else {
                        view?.let { Constants.showSnackBarToast(it, responce.message) }
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.please_check_internet))
                        } else if (type == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.password_not_match))
                        } else {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Uses the same sender/receiver pair as the inbox request.
     */
    private fun getDeleteMessageParam(): MutableMap<String, String> {
        val data = HashMap<String, String>()
        data["sender_id"] = Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)!!
        data["receiver_id"] = receiverID

        MyLog.e(TAG, "getDeleteMessageParam : $data ")
        return data
    }

    /**
     * Swaps the unblock button for its spinner until the reply arrives. On success the unblock bar
     * is hidden. Both paths restore the button if the view still exists.
     */
    private fun blockUser() {
        btnunblock.visibility = View.INVISIBLE
        avLoadingViewUnblock.visibility = View.VISIBLE
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.BLOCK_REPORT_USER, getBlockUserParam(), 0, false, false, object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    if (view == null) return
                    val responce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.status) {
                        lnchatunblock.visibility = View.GONE
                    } else {
                        Constants.showSnackBarToast(view!!, responce.message)
                    }
                    avLoadingViewUnblock.visibility = View.GONE
                    btnunblock.visibility = View.VISIBLE
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: ErrorType,
                    message: String
                ) {
                    if (view == null) return
                    avLoadingViewUnblock.visibility = View.GONE
                    btnunblock.visibility = View.VISIBLE
                    try {
                        if (type == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.please_check_internet))
                        } else if (type == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Sends the receiver's id with is_block "0".
     */
    private fun getBlockUserParam(): MutableMap<String, String> {
        val data = HashMap<String, String>()
        data["block_user_id"] = receiverID
        data["is_block"] = "0"

        MyLog.e(TAG, "getBlockUserParam : $data ")
        return data
    }

    /**
     * Type 1 hides the list group behind the main spinner. Any other type swaps only the Accept
     * and Allow buttons for their spinners.
     */
    fun showLoading(type: Int) {
        if (type == 1) {
            group.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {
            tvaccept.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
            tvallow.visibility = View.INVISIBLE
            avLoadingView3.visibility = View.VISIBLE
        }
    }

    /**
     * Restores every view that either showLoading type changes, so callers need not remember which
     * type they used. Exceptions while touching the views are swallowed.
     */
    fun hideLoading() {
        try {
            group.visibility = View.VISIBLE
            avLoadingView.visibility = View.GONE
            tvaccept.visibility = View.VISIBLE
            avLoadingView2.visibility = View.GONE
            tvallow.visibility = View.VISIBLE
            avLoadingView3.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the fragment's root view's window token, not the view passed in, so it needs both the
     * activity and the root view to be present.
     */
    private fun hideKeyboard(context: Context, view: View?) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getView()!!.windowToken, 0)
    }

    /**
     * Unregisters with the same TAG used for registration and resets UPDATE_TEMP to "0", pairing
     * with the "1" written after a successful load.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSocket.off(TAG)
        Pref.setValue(
            context!!,
            Constants.UPDATE_TEMP,
            "0",
            Constants.PREF_FILE
        )
        stopSound()
    }

    /**
     * stop is only called while the player is playing. A stopped player must be prepared again
     * before it can start.
     */
    private fun stopSound() {
        if (mp.isPlaying) {
            mp.stop()
        }
    }

    /**
     * Leaving the screen hides the keyboard and cuts off any send sound.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard(context!!, msgEdt)
        stopSound()
    }

    /**
     * Parses dd-MMM-yyyy in the default locale and compares year and day-of-year against today and
     * against a calendar moved back one day. The Calendar.add step handles the year change, so the
     * first day of a year still matches the previous year's last day as "Yesterday". Each branch
     * returns directly.
     */
    private fun getFormattedDate(date: String): String {
        var dateFormat = "dd-MMM-yyyy"
        val sdf1 = SimpleDateFormat(dateFormat)

        val theDate = sdf1.parse(date)

        val messageTime = theDate!!.time
        val messageDate = Calendar.getInstance()
        messageDate.timeInMillis = messageTime

        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)

        val time = when {
            today[Calendar.YEAR] == messageDate[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == messageDate[Calendar.DAY_OF_YEAR] -> {
                return "Today"
            }
            yesterday[Calendar.YEAR] == messageDate[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == messageDate[Calendar.DAY_OF_YEAR] -> {
                return "Yesterday"
            }
            else -> {
                dateFormat = "dd-MMM-yyyy"
                return DateFormat.format(dateFormat, messageDate).toString()
            }
        }
        return time
    }
}
