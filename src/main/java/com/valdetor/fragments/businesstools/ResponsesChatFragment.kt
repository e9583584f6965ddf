/*
 * Shows a paged conversation for one hire between the signed-in user and one receiver, and lets
 * the user send new messages into it. Pages come from GET_RESPONSE_SERVICES through getMessage,
 * which raises currentPage before each request and lowers it again on failure. getHeaderListLatter
 * appends each page to messageList and places a date header entry after the messages of each day.
 * The RecyclerView uses a reversed layout, so index 0 of messageList, the newest message, sits at
 * the bottom and later indices climb upward. UserChatAdapter reads messageList and several
 * fragment fields directly, and it calls getMessage again when one of the last few positions is
 * bound while no load is running and pages remain.
 */
package com.valdetor.fragments.businesstools

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.grouping.DateItemResponse
import com.valdetor.fragments.businesstools.grouping.GeneralItemResponse
import com.valdetor.fragments.businesstools.grouping.ListItemResponse
import com.valdetor.model.CommonResponce
import com.valdetor.model.getResponseServices.GetResponseServices
import com.valdetor.model.getResponseServices.GetResponseServicesData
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
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ResponsesChatFragment : Fragment() {

    private val TAG = javaClass.simpleName
    /**
     * Shared by reference with UserChatAdapter, so every add or clear here is what the adapter
     * draws; index 0 is the newest entry, and header entries (isSection) come after the messages
     * of their day.
     */
    var messageList: ArrayList<GetResponseServicesData> = ArrayList()
    lateinit var mAdapter: UserChatAdapter
    /**
     * hireID and receiverID are sent with every fetch and send request.
     */
    var hireID = ""
    var receiverID = ""
    var senderName = ""
    var senderImage = ""
    var receiverName = ""
    var receiverFname = ""
    var receiverLname = ""
    var receiverImage = ""
    var receiverCategory = ""


    /**
     * Argument keys; they must match the literal keys written in newInstance.
     */
    private val CATEGORY = "category"
    private val POS = "receiverID"
    private val POS1 = "receiverName"
    private val POS2 = "receiverImage"
    private val POS3 = "hireid"
    /**
     * Filled only by hashmapToSortedList; the adapter reads messageList, not this list.
     */
    val consolidatedList = ArrayList<ListItemResponse>()
    private val PAGE_START: Int = 0
    /**
     * Number of the last page requested; getMessage increments it before sending, so the first
     * request asks for page 1.
     */
    private var currentPage: Int = PAGE_START
    private var IS_LASTPAGE = false
    /**
     * Last page number reported by the server; paging stops once currentPage reaches it.
     */
    private var TOTAL_PAGES: Int = 0
    /**
     * True while a page request is out; it blocks further page loads and makes the last row render
     * as the loading row.
     */
    private var isLoading: Boolean = false
    companion object {
        /**
         * Packs the five values into the arguments bundle read back in onViewCreated; pos is the
         * receiver ID and fullname the receiver's display name.
         */
        fun newInstance(pos: String, fullname: String, image: String, hireID: String , category : String): ResponsesChatFragment {
            val fragment = ResponsesChatFragment()
            fragment.arguments = bundleOf("receiverID" to pos,"receiverName" to fullname,"receiverImage" to image,"hireid" to hireID, "category" to category)
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_responses_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read on every view creation, so values that a server response replaced are
        // set back to the bundle values when the view is rebuilt.
        receiverID = arguments?.getString(POS).toString()
        receiverName = arguments?.getString(POS1).toString()
        receiverImage = arguments?.getString(POS2).toString()
        hireID = arguments?.getString(POS3).toString()
        receiverCategory = arguments?.getString(CATEGORY).toString()

        requireView().findViewById<BoldTextView>(R.id.userNameTxt).setText(receiverName)
        requireView().findViewById<BoldTextView>(R.id.tvcategory).setText(receiverCategory)
        // The dot between name and category is shown only when both are non-blank.
        if(receiverName.isBlank() || receiverCategory.isBlank()){
            requireView().findViewById<CircleImageView>(R.id.imgdot).visibility = View.GONE
        }else{
            requireView().findViewById<CircleImageView>(R.id.imgdot).visibility = View.VISIBLE
        }

        setImageView(requireView().findViewById(R.id.userImg))
        MyLog.e(TAG, "receiverID " + receiverID)
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            hideKeyboard(requireContext(), requireView().findViewById(R.id.msgEdt))
            activity?.onBackPressed()

        }

        // The menu button only hides the keyboard.
        requireView().findViewById<ImageView>(R.id.imgmenuoption).setOnClickListener {
            hideKeyboard(requireContext(), requireView().findViewById(R.id.msgEdt))

        }


        // Input that is empty after trimming is ignored.
        requireView().findViewById<BoldTextView>(R.id.sendTxt).setOnClickListener {
            if (requireView().findViewById<MediumEditText>(R.id.msgEdt).text.toString().trim()
                .isNotEmpty()
            ) {
                sendMessage(requireView().findViewById<MediumEditText>(R.id.msgEdt).text.toString().trim())
                // The local copy uses the signed-in user's ID from preferences as sender and the
                // current time formatted in UTC, the same form the server returns, so splitDate
                // and getUtcToLocalTime handle it like fetched messages. The send callback leaves
                // messageList alone, so this copy is what the list shows.
                val data = GetResponseServicesData(
                    Pref.getValue(
                        requireContext(),
                        Constants.ID,
                        "",
                        Constants.PREF_FILE
                    )!!.toInt(), //senderID
                    requireView().findViewById<MediumEditText>(R.id.msgEdt).text.toString().trim(), //message
                    localToGMT(Date()) //created_at
                )
                // Inserted at index 0, which the reversed layout draws at the bottom; scrolling to
                // 0 keeps it in view.
                addMegList(data)
                requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat)
                    .scrollToPosition(0)
                requireView().findViewById<MediumEditText>(R.id.msgEdt).setText("")
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            // The order of the reset matters: currentPage goes to 0 before getMessage raises it to
            // 1, and both lists are emptied and the adapter notified before the new first page
            // arrives, so getHeaderListLatter has no stale trailing header to reopen.
            override fun onRefresh() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing =
                    false
                currentPage = 0
                messageList.clear()
                consolidatedList.clear()
                mAdapter.notifyDataSetChanged()
                getMessage(0)
            }
        })
        // reverseLayout draws position 0 at the bottom, and stackFromEnd keeps a short
        // conversation anchored to the bottom too.
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.reverseLayout = true
        mLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).setLayoutManager(mLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).setItemAnimator(null)
        // The adapter gets the same messageList instance, so later changes to that list need only
        // a notify call.
        mAdapter = UserChatAdapter(requireContext(), messageList, requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat))
        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).setAdapter(mAdapter)
        // Passing 0 shows the full loading overlay for the first page.
        getMessage(0)



        requireView().findViewById<MediumEditText>(R.id.msgEdt)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })

        // Hides the keyboard whenever the message field loses focus.
        requireView().findViewById<MediumEditText>(R.id.msgEdt).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    hideKeyboard(requireContext(), requireView().findViewById(R.id.msgEdt))
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // A shrinking bottom edge, as when the soft keyboard opens, scrolls back to
                // position 0 so the newest message stays visible.
                if (bottom < oldBottom) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).smoothScrollToPosition(0)
                }
            }
        })
    }
    /**
     * Groups messages by the day key from getUtcToLocalTimeDDMMMYYYY and keeps input order within
     * each day; messages whose createdAt fails to parse all share the one key that function
     * returns for unparseable input.
     */
    private fun groupDataIntoHashMap(listOfPojosOfJsonArray: ArrayList<GetResponseServicesData>): HashMap<String, ArrayList<GetResponseServicesData>> {

        val groupedHashMap = HashMap<String, ArrayList<GetResponseServicesData>>()

        for (l in listOfPojosOfJsonArray.indices) {
            val hashMapKey = getUtcToLocalTimeDDMMMYYYY(listOfPojosOfJsonArray.get(l).createdAt)
            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the pojo object
                // against the existing key.
                groupedHashMap[hashMapKey]!!.add(listOfPojosOfJsonArray.get(l))
            } else {
                // The key is not there in the HashMap; create a new key-value pair
                val list = java.util.ArrayList<GetResponseServicesData>()
                list.add(listOfPojosOfJsonArray.get(l))
                groupedHashMap[hashMapKey] = list
            }
        }
        return groupedHashMap
    }

    /**
     * Rebuilds consolidatedList from scratch: for each day key, one GeneralItemResponse per
     * message followed by the DateItemResponse. Days come out in the HashMap's own iteration
     * order, not by date.
     */
    private fun hashmapToSortedList(groupedHashMap: HashMap<String, ArrayList<GetResponseServicesData>>) {
        consolidatedList.clear()
        for (date in groupedHashMap.keys) {
            val dateItem: DateItemResponse = DateItemResponse()
            dateItem.setDate(date)
            for (generalItem in groupedHashMap[date]!!) {
                val generalItem1: GeneralItemResponse = GeneralItemResponse()
                generalItem1.setPojoOfJsonArray(generalItem)
                consolidatedList.add(generalItem1)
            }
            // The list is shown in reverse, so the date item follows its messages
            consolidatedList.add(dateItem)
        }
    }


    /**
     * Formats the instant as its UTC day in dd-MMM-yyyy and logs it.
     */
    fun getDate(currentTime: Date): String {
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        val times = sdf.format(currentTime)
        val df = SimpleDateFormat("hh:mm a")
        MyLog.e(TAG, "######### getDate " + times)
        return times
    }

    /**
     * Turns a UTC "yyyy-MM-dd HH:mm:ss" string into local clock time. The parser reads the string
     * as UTC, is switched to the default zone and reformats it, and that local string is then
     * parsed again and printed as "hh:mm a". For example, a createdAt ending in 14:05:00 on a
     * device at UTC+2 gives "04:05 PM". If createdAt does not parse, an empty string is returned.
     */
    fun getUtcToLocalTime(createdAt: String): String {

        var inputFormat = "";
        try {
            val targetDateParser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            targetDateParser.setTimeZone(TimeZone.getTimeZone("UTC"))
            val gmt = targetDateParser.parse(createdAt)
            targetDateParser.setTimeZone(TimeZone.getDefault())
            inputFormat = targetDateParser.format(gmt)
            val fmt1: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val fmt2: SimpleDateFormat = SimpleDateFormat("hh:mm a")
            val date: java.util.Date = fmt1.parse(inputFormat)
             inputFormat =  fmt2.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return inputFormat
    }

    /**
     * Unlike getUtcToLocalTime, the parser stays in UTC for both parse and format, so the
     * intermediate string equals the UTC time and the day printed is the UTC day of createdAt;
     * fmt1 and fmt2 share the default zone and do not shift it.
     */
    fun getUtcToLocalTimeDDMMMYYYY(createdAt: String): String {
        var inputFormat = "";
        try {
            val targetDateParser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            targetDateParser.setTimeZone(TimeZone.getTimeZone("UTC"))
            inputFormat = targetDateParser.format(targetDateParser.parse(createdAt))
            val fmt1: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val fmt2: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy")
            val date: java.util.Date = fmt1.parse(inputFormat)
             inputFormat =  fmt2.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return inputFormat
    }

    /**
     * showData 0 hides the chat behind the loading indicator; any other value, as used for paging
     * from the adapter, loads without it. currentPage is raised before getMessageParam reads it,
     * and each failure path lowers it again, so the same page is requested next time.
     */
    private fun getMessage(showData: Int) {
        if (showData == 0) {
            showLoading(1)
        }
        currentPage++
        isLoading = true
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GET_RESPONSE_SERVICES,
            getMessageParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String,
                ) {

                    // requireView throws once the view is gone, so view access in callbacks is
                    // wrapped and the failure ignored.
                    try {
                        requireView().findViewById<CircleImageView>(R.id.imgonline).visibility =
                            View.INVISIBLE
                        requireView().findViewById<MediumTextView>(R.id.tvonlinestatus).visibility =
                            View.INVISIBLE

                    } catch (e: Exception) {
                    }

                    isLoading = false
                    hideLoading()
                    // Rolls back the increment made before the request.
                    currentPage--
                    try {
                        if (errorType == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                requireView(), resources.getString(R.string.please_check_internet)
                            )
                        } else if (errorType == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                requireView(),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                requireView(),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }

                }

                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {

                    val getMessageModel = Gson().fromJson<Any>(
                        volleyRequestResponse.output,
                        GetResponseServices::class.java
                    ) as GetResponseServices

                    // The view was destroyed while the request was out, so the page is rolled back
                    // and the result dropped.
                    if (view == null) {
                        currentPage--
                        isLoading = false
                        return
                    }

                    if (getMessageModel.getStatus()) {
                        // Stored so the adapter can tell whether more pages remain.
                        TOTAL_PAGES = getMessageModel.getLastPage()
                        // Size before appending; 0 means this was the first page, which is then
                        // scrolled to position 0, the newest message at the bottom.
                        val position = messageList.size

                        getHeaderListLatter(getMessageModel.getData())
                        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).getAdapter()!!
                            .notifyDataSetChanged()

                        if (position == 0) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat)
                                .scrollToPosition(0)
                        }
                        val isNoDataFound = getMessageModel.getData().isEmpty()

                        // These response values replace the ones from the arguments and feed the
                        // header as well as the name and image the adapter shows on each row.
                        receiverFname = getMessageModel.getReceiverFirstName()!!
                        receiverLname = getMessageModel.getReceiverLastName()!!
                        receiverName = getMessageModel.getReceiverFirstName()!!
                        senderName = getMessageModel.getSenderFirstName()!!
                        // The receiver image from the arguments is kept when the response's image
                        // is empty.
                        if (getMessageModel.getReceiverImage().length > 0) {
                            receiverImage = getMessageModel.getReceiverImage()!!
                        }
                        receiverCategory = getMessageModel.getServiceName()!!
                        senderImage = getMessageModel.getSenderImage()!!
                        requireView().findViewById<BoldTextView>(R.id.tvcategory).setText(receiverCategory)
                        if(receiverName.isBlank() || receiverCategory.isBlank()){
                            requireView().findViewById<CircleImageView>(R.id.imgdot).visibility = View.GONE
                        }else{
                            requireView().findViewById<CircleImageView>(R.id.imgdot).visibility = View.VISIBLE
                        }
                        setImageView(requireView().findViewById(R.id.userImg))

                        requireView().findViewById<BoldTextView>(R.id.userNameTxt)
                            .setText(getMessageModel.getReceiverFirstName().toString())
                       // When the server flags the user as deleted, a "user not found" panel with
                       // the avatar is shown.
                       if(getMessageModel.getUserDelete()){
                           var blockuser = resources.getString(R.string.user_not_found)
                           setImageView(requireView().findViewById(R.id.imgavatarnotallow))
                           requireView().findViewById<MediumTextView>(R.id.tvmessage).setText(blockuser)
                            requireView().findViewById<View>(R.id.lnchatrequestnotallow).visibility = View.VISIBLE
                        } else {
                           requireView().findViewById<View>(R.id.lnchatrequestnotallow).visibility = View.GONE

                        }

                    }else{
                        // A response whose status is false also rolls the page back.
                        currentPage--;
                    }
                    isLoading = false

                    hideLoading()

                }
            }).call()
    }

    /**
     * Sends the already incremented currentPage.
     */
    private fun getMessageParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        param["hire_id"] = hireID
        param["receiver_id"] = receiverID
        param["page"] = currentPage.toString()

        MyLog.e(TAG, "getMessageParam : $param ")
        return param
    }
    /**
     * Appends one page of older messages to the end of messageList and closes each day with a
     * header entry placed after its messages, so the reversed layout shows the header above them.
     * A trailing header left by the previous page is removed and its day reused, so a day split
     * across pages gets one header. Example with days A and B: messageList [a1, H(A)] plus page
     * [a2, b1] becomes [a1, a2, H(A), b1, H(B)]. An empty page changes nothing.
     */
    fun getHeaderListLatter(usersList: java.util.ArrayList<GetResponseServicesData>) {
        if (usersList.isNotEmpty()) {
            val usersList_size = usersList.size
            val list: java.util.ArrayList<GetResponseServicesData> = java.util.ArrayList()
            var header = ""
            if (messageList.isNotEmpty() && messageList.get(messageList.size - 1).isSection) {
                header = messageList.get(messageList.size - 1).strHeader
                messageList.removeAt(messageList.size - 1)
            }
            for (i in 0 until usersList_size) {
                val users: GetResponseServicesData = usersList[i]
                val h: String = splitDate(users.createdAt)
                //Taking the date part of the message's creation time

                if (header.isBlank()) {
                    header = h
                }
                if (!TextUtils.equals("" + h, "" + header)) {
                    //If the date is not the same, we are closing the previous date with a header
                    val headerObj = GetResponseServicesData()
                    headerObj.strHeader = header
                    headerObj.isSection = true
                    list.add(headerObj)
                    header = h
                    //Changing the header
                }
                list.add(users) //Adding the message to the current date group
            }

            // The last open day is closed here, so after any non-empty page messageList ends with
            // a header entry.
            val user = GetResponseServicesData()
            user.strHeader = header
            user.isSection = true

            list.add(user)

            messageList.addAll(list)
        }
    }

    /**
     * Inserts a new message at index 0, the newest position, drawn at the bottom. It is compared
     * with the header at index 0 if there is one, otherwise with the date part of the message at
     * index 0; an empty list has no day yet, so a header is added. Example: index 0 holds a
     * message from day A and the new message is from day B, so the list becomes [new, H(B), a…],
     * which shows H(B) just above the new message.
     */
    fun addMegList( msgData: GetResponseServicesData) {
        var header = ""
        if (messageList.isNotEmpty()) {
            header = if (messageList.get(0).isSection) messageList.get(0).strHeader else splitDate(
                messageList.get(0).createdAt
            )
        }

        val h: String = splitDate(msgData.createdAt)
        if (!TextUtils.equals("" + h, "" + header)) {
            //If the date is not the same, we are adding a new header
            val headerObj = GetResponseServicesData()
            headerObj.strHeader = h
            headerObj.isSection = true
            messageList.add(0, headerObj)
            // Each insert at 0 is announced on its own, so a new day produces two notifications.
            requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).getAdapter()!!
                .notifyItemInserted(0)
        }
        messageList.add(0, msgData)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).getAdapter()!!
            .notifyItemInserted(0)
    }

    /**
     * Returns the text before the first space, which for "yyyy-MM-dd HH:mm:ss" is the "yyyy-MM-dd"
     * part; text without a space is returned whole.
     */
    private fun splitDate(
        date: String,
    ): String {
        return date.split(" ")[0].toString()
    }

    /**
     * Created from the messagesend sound on first access.
     */
    val mp: MediaPlayer by lazy {
        MediaPlayer.create(context, R.raw.messagesend)
    }

    /**
     * If the sound is still playing, it is rewound to 0 and restarted.
     */
    private fun playSound() {
        if (mp.isPlaying) {
            mp.seekTo(0)
        }
        mp.start()
    }

    /**
     * Renders messageList with three row types and drives paging; as an inner class it reads the
     * fragment's isLoading, currentPage, TOTAL_PAGES and the receiver and sender fields.
     */
    inner class UserChatAdapter(
        val context: Context,
        var messageList: java.util.ArrayList<GetResponseServicesData>, val recyclerView: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        private val LOADING = 2
        private var isLoadingAdded = false
        private val DATE_VIEW = 0
        private val ITEM_VIEW = 1

        /**
         * An unknown view type falls back to the message row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == ITEM_VIEW) {
                return UserChatViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.raw_user_chat,
                        parent,
                        false
                    )
                )
            } else if (viewType == DATE_VIEW) {
                return DateViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_user_chat_date, parent, false)
                )
            } else if (viewType == LOADING) {
                return LoadingViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.raw_loading, parent, false)
                )

            }
            return UserChatViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.raw_user_chat,
                    parent,
                    false
                )
            )
        }


        override fun getItemCount(): Int = messageList.size

        // Returns the view type of the item at position for the purposes of view recycling.
        override fun getItemViewType(position: Int): Int {
            // While a page is loading, the last position, the oldest entry drawn at the top, is
            // shown as the loading row in place of its own content.
            return if (position == messageList.size - 1 && isLoading) {
                LOADING
            } else {
                if (messageList[position].isSection == true) DATE_VIEW else ITEM_VIEW
            }
        }

        // Binds a message, a date header or the loading row depending on the view type.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                ITEM_VIEW -> {
                    val data: GetResponseServicesData = messageList.get(
                        holder.adapterPosition
                    )
                    val receiver_image: String

                    // Messages from the receiver show the receiver's first name and image; all
                    // others show the sender name and image from the last response.
                    if (data.senderId.toString() == receiverID) {
                        holder.itemView.findViewById<BoldTextView>(R.id.userNameTxt)
                            .setText(receiverFname)
                        receiver_image = receiverImage
                    } else {
                        holder.itemView.findViewById<BoldTextView>(R.id.userNameTxt)
                            .setText(senderName)

                        receiver_image = senderImage
                    }

                    // The time is shown in the device's zone, converted from the UTC createdAt.
                    holder.itemView.findViewById<MediumTextView>(R.id.tvtime)
                        .setText(getUtcToLocalTime(data.createdAt))
                    holder.itemView.findViewById<MediumTextView>(R.id.tvmessage)
                        .setText(data.message)

                    Glide.with(context)
                        .load(receiver_image!!)
                        .error(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user)
                        .into(holder.itemView.findViewById(R.id.userImg))

                }
                DATE_VIEW -> {
                    val data: GetResponseServicesData = messageList.get(holder.adapterPosition)
                    // strHeader holds a "yyyy-MM-dd" day; it goes through dateFormat with these
                    // two patterns and then to getFormattedDate, which parses "dd-MMM-yyyy".
                    holder.itemView.findViewById<BoldTextView>(R.id.dateTxt)
                        .setText(
                            getFormattedDate(
                                data.strHeader.dateFormat(
                                    "yyyy-MM-dd",
                                    "dd-MMM-yyyy"
                                )
                            )
                        )
                }

                LOADING -> {
                }
                else -> {
                }
            }
            // Load the next page when close to the end of the list
            if (!isLoading
                && TOTAL_PAGES > currentPage && holder.adapterPosition
                > messageList.size - 5
            ) {
                // 1 loads the page without hiding the list.
                getMessage(1)
            }
        }

        inner class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)
        inner class UserChatViewHolder(v: View) : RecyclerView.ViewHolder(v)
        inner class DateViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    /**
     * Parses a "dd-MMM-yyyy" string in the default zone and locale, labels it "Today" or
     * "Yesterday" by comparing year and day-of-year with the current time, and otherwise reformats
     * it as "dd-MMM-yyyy". Calendar.add rolls the year back, so on the first day of a year the
     * last day of the previous year still matches "Yesterday".
     */
    private fun getFormattedDate(date: String?): String {
        val c1 = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        val d = sdf.parse(date)
        val time = d.time

        c1.setTimeInMillis(time)
        val c2 = Calendar.getInstance() // Current time
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DAY_OF_YEAR, -1)

        return if (c2[Calendar.YEAR] == c1[Calendar.YEAR] && c2[Calendar.DAY_OF_YEAR] == c1[Calendar.DAY_OF_YEAR]) {
            "Today"
        } else if (yesterday[Calendar.YEAR] == c1[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == c1[Calendar.DAY_OF_YEAR]) {
            "Yesterday"
        } else {
            DateFormat.format("dd-MMM-yyyy", c1).toString()

        }



    }

    /**
     * Posts the message for this hire and receiver. The reply matters only when its status is
     * false, and then its message is shown in a snackbar; the list is not updated here.
     */
    private fun sendMessage(message: String) {
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.SEND_RESPONSE_SERVICES, getSendMessageParam(message),
            0, false, false, object : VolleyInterface {
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String,
                ) {
                    try {
                        if (errorType == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                requireView(), resources.getString(R.string.please_check_internet)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                requireView(),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(volleyRequestResponse.output, CommonResponce::class.java)
                    if (!model.status) try {
                        Constants.showSnackBarToast(requireView(), model.message)
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    /**
     * Carries the trimmed text from the send button.
     */
    private fun getSendMessageParam(message: String): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()
        param["hire_id"] = hireID
        param["receiver_id"] = receiverID
        param["message"] = message

        MyLog.e(TAG, "getSendMessageParam : $param ")
        return param
    }

    /**
     * Loads receiverImage into the view, with ic_user as both placeholder and error image.
     */
    private fun setImageView(img: ImageView) {
        Glide.with(requireContext())
            .load(receiverImage!!)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(img)
    }

    /**
     * Shows the loading overlay and posts the sender and receiver IDs to DELETE_MESSAGE; a true
     * status finishes the hosting activity, and a false one shows the server's message.
     */
    private fun deleteMessage() {
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.DELETE_MESSAGE,
            getDeleteMessageParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    errorType: ErrorType,
                    message: String,
                ) {
                    hideLoading()
                    try {
                        if (errorType == ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                requireView(), resources.getString(R.string.please_check_internet)
                            )
                        } else if (errorType == ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                requireView(),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                requireView(),
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun getVolleyRequestResponse(volleyRequestResponse: VolleyRequestResponse) {

                    val getMessageModel = Gson().fromJson(
                        volleyRequestResponse.output,
                        CommonResponce::class.java
                    )

                    if (getMessageModel.status) {
                        activity!!.finish()
                    } else {
                        Constants.showSnackBarToast(requireView(), getMessageModel.message!!)
                    }
                    hideLoading()
                }
            }).call()
    }

    private fun getDeleteMessageParam(): Map<String, String> {
        val param: MutableMap<String, String> = HashMap()

        // The sender is the signed-in user's ID from preferences.
        param["sender_id"] = Pref.getValue(
            requireContext(),
            Constants.ID,
            "",
            Constants.PREF_FILE
        )!!
        param["receiver_id"] = receiverID

        MyLog.e(TAG, "getDeleteMessageParam : $param ")
        return param
    }

    /**
     * Formats a Date as UTC "yyyy-MM-dd HH:mm:ss", the same form as createdAt from the server, so
     * locally added messages group and display like fetched ones.
     */
    fun localToGMT(date: Date): String {
        var dateFormatInput = "yyyy-MM-dd HH:mm:ss"
        val sdf = SimpleDateFormat(dateFormatInput)
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        val times = sdf.format(date)
        val df = SimpleDateFormat("hh:mm a")
        MyLog.e(TAG, "######### localToGMT " + times)
        return times
    }

    /**
     * Only showType 1 does anything: it hides the chat group and list and shows the indicator.
     */
    fun showLoading(showType: Int) {
        if (showType == 1) {
            requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).visibility =
                View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        }
    }

    /**
     * Undoes showLoading; it is wrapped because network callbacks can call it after the view is
     * gone.
     */
    fun hideLoading() {
        try {
            requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerviewuserchat).visibility =
                View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.GONE
        } catch (e: Exception) {

        }

    }

    /**
     * The context and view arguments are not read; the keyboard is hidden through the window token
     * of the fragment's root view.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //getting the view that is presently showing on the screen
        //hiding the softKey board
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the fragment leaves the foreground.
        hideKeyboard(requireContext(), requireView().findViewById(R.id.msgEdt))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading mp here creates the player through lazy if no sound has played yet.
        if (mp != null && mp.isPlaying) {
            mp.stop()
        }
    }
}
