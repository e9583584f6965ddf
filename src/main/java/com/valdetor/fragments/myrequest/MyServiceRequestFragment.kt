/*
 * Shows one service request, identified by the hire id passed in the arguments. It loads the
 * request with a GET call and shows its time, category and status, and fills two lists with the
 * results. It also lets the user close the request through a confirmation dialog that sends a POST
 * call. getMyRequest fills the shared lists, mHireId and modelData. The two adapters, the close
 * call and the navigation clicks then read that state, so these actions work on real data only
 * after the first successful load. Results come back through Volley callbacks, so each callback
 * first checks that the view still exists before it touches any widgets.
 */
package com.valdetor.fragments.myrequest

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.MessageMyRequestAdapter
import com.valdetor.adapter.MyServiceResponseAdapter
import com.valdetor.fragments.businesstools.ResponsesChatFragment
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.model.CommonResponce
import com.valdetor.model.getMyServicesRequest.GetMyServicesRequest
import com.valdetor.model.getMyServicesRequest.GetMyServicesRequestData
import com.valdetor.model.getMyServicesRequest.Response
import com.valdetor.model.getMyServicesRequest.ResponseService
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.ACTIVE
import com.valdetor.utils.Constants.CLOSED
import com.valdetor.utils.Constants.EXPIRED
import com.valdetor.utils.Constants.PENDING
import com.valdetor.utils.Constants.REJECTED
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_my_service_response.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class MyServiceRequestFragment : BaseFragement() {
    /**
     * Kept so the Volley callbacks can anchor snackbars to the inflated layout.
     */
    lateinit var rootview: View

    private val TAG = javaClass.simpleName
    /**
     * Given to rvmessage's adapter; getMyRequest clears and refills this same instance and then
     * notifies that adapter, so the reference must not be reassigned.
     */
    var mMessageList = ArrayList<ResponseService>()
    /**
     * Holds the entries for rvmyresponse and follows the same rule as mMessageList: it is cleared
     * and refilled in place by getMyRequest.
     */
    var myResponsesList = ArrayList<Response>()
    /**
     * Stays 0 until a successful load sets it from model.data.id. It is sent by closeRequest and
     * passed as a string to every chat screen opened from the lists.
     */
    var mHireId = 0
    /**
     * Null until a successful load, so clicks on imgMore and tvservice do nothing before then.
     */
    var modelData:GetMyServicesRequestData? = null
    companion object {
        /**
         * The bundle key under which newInstance stores the hire id; getMyServicesRequestParam
         * reads it back.
         */
        private const val POS = "id"
        /**
         * pos is the hire id, not a list position: newInstance(42) makes the load send hire_id=42.
         */
        fun newInstance(pos: Int): MyServiceRequestFragment {
            return MyServiceRequestFragment().apply {
                arguments = bundleOf(POS to pos)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_my_service_response, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView uses synthetic view accessors, which need the inflated view, so it runs here
        // and not in onCreateView.
        initView()
    }

    private fun initView() {
        // Shows an orange "Pending" placeholder until the response sets the real status.
        tvstatus.text =HtmlCompat.fromHtml(getString(R.string.status_value,"#FF8800",PENDING.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY)

        imgback.setOnClickListener { activity?.onBackPressed() }

        imgMore.setOnClickListener {
            modelData?.let { data ->
                val fragment = MyServiceRequestQuestionFragment.newInstance(data)
                addFragment(fragment)
            }
        }

        tvservice.setOnClickListener {
            modelData?.let { data ->
                val fragment = MyServiceRequestQuestionFragment.newInstance(data)
                addFragment(fragment)
            }
        }

        rvmessage.layoutManager = LinearLayoutManager(context)
        rvmessage.itemAnimator = DefaultItemAnimator()
        // The adapter needs an attached context; the click opens a chat with the response id and
        // the current mHireId, passing an empty last argument.
        rvmessage.adapter =
            MessageMyRequestAdapter(context!!, mMessageList, object : MessageMyRequestAdapter.OnItemClick {
                override fun getPosition(responseId: Int, responseName: String, responseImage: String) {
                    val fragment = ResponsesChatFragment.newInstance(responseId.toString(),responseName,responseImage,
                        mHireId.toString(),"")
                    addFragment(fragment)
                }
            })

        rvmyresponse.layoutManager = LinearLayoutManager(context)
        rvmyresponse.itemAnimator = DefaultItemAnimator()
        rvmyresponse.adapter =
            MyServiceResponseAdapter(context!!, myResponsesList, object : MyServiceResponseAdapter.OnItemClick {
                override fun getPosition(userId: String, responseName: String, responseImage: String,responseType:Int) {
                    // Response type 0 opens a chat with the user; any other value opens the
                    // ServiceUserFragmentSoftwareCompany screen for that user id.
                    if (responseType == 0) {
                        val fragment = ResponsesChatFragment.newInstance(userId,responseName,responseImage,
                            mHireId.toString(),"")
                        addFragment(fragment)
                    }else{
                        val fragment = ServiceUserFragmentSoftwareCompany.newInstance(userId.toString())
                        addFragment(fragment)
                    }

                }
            })

        swiperefresh.setOnRefreshListener {
            // The swipe spinner is stopped at once because showLoading(0) in getMyRequest shows
            // its own loader in its place.
            swiperefresh.isRefreshing = false
            getMyRequest()
        }

        btncloserequest.setOnClickListener {
            // The dialog only asks for confirmation; its positive button is what calls
            // closeRequest.
            askOption(
                getString(R.string.close_request),
                getString(R.string.close_request_desc),
                getString(R.string.yes),
                R.drawable.ic_delete_black_24dp
            ).show()
        }

        // Loads on every view creation so a recreated view also shows the current status and layout.
        getMyRequest()
    }

    /**
     * Clears both lists before the call so a reload does not repeat entries. It hides the content
     * behind avLoadingView until either callback calls hideLoading(0).
     */
    private fun getMyRequest() {
        mMessageList.clear()
        myResponsesList.clear()
        showLoading(0)
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GET_MY_SERVICES_REQUEST, getMyServicesRequestParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The response can arrive after the fragment is detached or its view is destroyed;
                // returning here keeps getString and the synthetic views from being used then.
                if (!isAdded || view == null) return
                val model =
                    Gson().fromJson(volleyResponse.output, GetMyServicesRequest::class.java)
                // When status is false the lists stay empty from the earlier clear, so isValid
                // shows the no-response group.
                if (model.status) {

                    mHireId = model.data.id

                    // setTexViews hides the view for an empty string, and getUtcToLocalTime
                    // returns "" when parsing fails, so in that case the time row disappears.
                    tvtime.setTexViews(getUtcToLocalTime(model.data.createdAt))
                    tvservice.setTexViews(model.data.category.name)
                    modelData = model.data

                    // Each matched status passes a colour and the capitalized status into the
                    // status_value HTML string. REJECTED also disables the close button, while
                    // CLOSED and EXPIRED hide it. Any other value leaves tvstatus as it was.
                    when (model.data.status) {
                        ACTIVE -> tvstatus.text =HtmlCompat.fromHtml(getString(
                            R.string.status_value,"#00C160",model.data.status.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY,)

                        PENDING -> tvstatus.text =HtmlCompat.fromHtml(getString(R.string.status_value,"#FF8800",model.data.status.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY,)

                        REJECTED -> {
                            tvstatus.text =HtmlCompat.fromHtml(getString(R.string.status_value,"#E30026",model.data.status.capitalize()),HtmlCompat.FROM_HTML_MODE_LEGACY,)
                            btncloserequest.setTextColor(ContextCompat.getColor(context!!, R.color.black_opacity))
                            btncloserequest.text = getString(R.string.request_closed)
                            btncloserequest.isEnabled = false
                        }

                        CLOSED -> {
                            tvstatus.text = getString(R.string.your_request_has_been_closed)
                            tvstatus.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                            btncloserequest.visibility = View.GONE
                        }

                        EXPIRED -> {
                            tvstatus.text = getString(R.string.your_request_has_been_expired)
                            tvstatus.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                            btncloserequest.visibility = View.GONE
                        }
                    }

                    // With status true, both responseServices and response must be non-null; the
                    // !! throws otherwise.
                    mMessageList.addAll(model.data.responseServices!!)
                    if (rvmessage.adapter != null) {
                        rvmessage.adapter?.notifyDataSetChanged()
                    }

                    myResponsesList.addAll(model.data.response!!)
                    if (rvmyresponse.adapter != null) {
                        rvmyresponse.adapter?.notifyDataSetChanged()
                    }

                    // Runs after both lists are refilled, so the visible groups match the new
                    // counts.
                    isValid()
                    hideLoading(0)

                } else {
                    MyLog.d(TAG, "status false : ${model.message}")
                    isValid()
                    hideLoading(0)
                    showSnackBarToast(rootview, model.message)
                }
            }

            override fun getVolleyRequestError(
                error: VolleyError,
                tag: Int,
                type: VolleyRequest.ErrorType,
                message: String
            ) {
                // After the view check, hides the loader and calls isValid; the lists were cleared
                // before the call, so the no-response group shows.
                if (view == null) return
                hideLoading(0)
                isValid()
                // resources throws IllegalStateException when the fragment is not attached; the
                // catch drops that and any other exception, so the callback ends quietly.
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }

        }).call()
    }

    private fun getMyServicesRequestParam(): Map<String, String> {
        val params = HashMap<String, String>()
        // Bundle.getInt returns 0 when the key is absent, so a fragment not made through
        // newInstance sends hire_id=0; arguments itself must be non-null.
        params["hire_id"] = arguments!!.getInt(POS).toString()
        MyLog.e(TAG, "getMyRequestParam : $params ")
        return params
    }

    /**
     * Chooses the visible groups from the list sizes. With both empty, only groupnoresponse shows.
     * With both non-empty, groupunread and groupprofile show and viewunread is left as it was.
     * With, say, 2 messages and 0 responses, only groupunread shows. In the else branch exactly
     * one list is non-empty, so exactly one inner if runs.
     */
    private fun isValid() {
        if (mMessageList.isEmpty() && myResponsesList.isEmpty()) {
            groupnoresponse.visibility = View.VISIBLE
            groupunread.visibility = View.GONE
            groupprofile.visibility = View.GONE
            viewunread.visibility = View.GONE
        } else if (mMessageList.isNotEmpty() && myResponsesList.isNotEmpty()) {
            groupnoresponse.visibility = View.GONE
            groupunread.visibility = View.VISIBLE
            groupprofile.visibility = View.VISIBLE
        } else {
            if (mMessageList.isNotEmpty()) {
                groupnoresponse.visibility = View.GONE
                groupunread.visibility = View.VISIBLE
                groupprofile.visibility = View.GONE
                viewunread.visibility = View.GONE
            }
            if (myResponsesList.isNotEmpty()) {
                groupnoresponse.visibility = View.GONE
                groupunread.visibility = View.GONE
                groupprofile.visibility = View.VISIBLE
                viewunread.visibility = View.GONE
            }
        }
    }

    /**
     * Tag 0 swaps the whole scroll content for avLoadingView; any other tag swaps only the close
     * button for avLoadingView2.
     */
    fun showLoading(tag: Int) {
        if (tag == 0) {
            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        }else{
            btncloserequest.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        }
    }

    /**
     * A non-zero tag also restores the full-screen pieces and makes the close button visible
     * again.
     */
    fun hideLoading(tag: Int) {
        if (tag == 0) {
            nestedscroll.visibility = View.VISIBLE
            avLoadingView.visibility = View.INVISIBLE
        }else{
            nestedscroll.visibility = View.VISIBLE
            avLoadingView.visibility = View.INVISIBLE
            btncloserequest.visibility = View.VISIBLE
            avLoadingView2.visibility = View.INVISIBLE
        }
    }

    /**
     * Posts the current mHireId. On success the button shows the closed text and is disabled,
     * while tvstatus keeps its old text until the next load. A false status is only logged. Both
     * paths end with hideLoading(1).
     */
    private fun closeRequest() {
        showLoading(1)
        VolleyRequest(context, VolleyRequest.Method.POST, Constants.CLOSE_REQUEST, getCloseRequestParam(), 0, false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val model =
                    Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                if (model.status) {
                    btncloserequest.text = getString(R.string.your_request_has_been_closed)
                    btncloserequest.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                    btncloserequest.isEnabled = false
                } else {
                    MyLog.d(TAG, "status false : ${model.message}")
                }
                hideLoading(1)
            }

            override fun getVolleyRequestError(
                error: VolleyError,
                tag: Int,
                type: VolleyRequest.ErrorType,
                message: String
            ) {
                if (view == null) return
                hideLoading(1)
                try {
                    if (type == VolleyRequest.ErrorType.NoConnectionError) {
                        showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                    } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    } else {
                        showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                    }
                } catch (e: Exception) {
                }
            }

        }).call()
    }

    private fun getCloseRequestParam(): Map<String, String> {
        val params = HashMap<String, String>()
        // Is 0 if no load has succeeded yet, because mHireId only changes in getMyRequest's
        // success branch.
        params["hire_id"] = mHireId.toString()
        MyLog.e(TAG, "getCloseRequestParam : $params ")
        return params
    }

    /**
     * Adds the fragment on top of container_layoutt without replacing it and puts it on the back
     * stack, so Back removes it and shows this screen again. The fragment must be attached,
     * because of activity!!.
     */
    fun addFragment(fragment: Fragment) {
        activity!!.supportFragmentManager.beginTransaction().apply {
            add(R.id.container_layoutt, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Null or empty input hides the view; otherwise it sets the text and makes the view visible.
     */
    private fun TextView.setTexViews(str: String?) {
        if (str.isNullOrEmpty()) {
            this.visibility = View.GONE
        } else {
            this.text = str
            this.visibility = View.VISIBLE
        }
    }

    // Converts a UTC timestamp to local time and appends its age in days
    fun getUtcToLocalTime(time: String): String {
        var dateFormatted: String
        val utcDateFormatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // The same formatter first parses the text as UTC, then switches to the device zone to
        // print the same instant. A 13:30 UTC value becomes 15:30 in a UTC+2 zone.
        utcDateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        val date: Date
        try {
            // A ParseException returns "", and parse either returns a Date or throws.
            date = utcDateFormatter.parse(time)!!
            utcDateFormatter.timeZone = TimeZone.getDefault()
            dateFormatted = utcDateFormatter.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        try {
            // These formatters use the default locale and zone. If reparsing fails, the method
            // returns the local time in yyyy-MM-dd HH:mm:ss form with no day count.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat = SimpleDateFormat("dd MMM 'at' hh:mm aa")
            dateFormatted = outputFormat.format(inputFormat.parse(dateFormatted)!!)
        } catch (e: ParseException) {
            e.printStackTrace()
            return dateFormatted
        }
        val currentTime = System.currentTimeMillis()
        val differenceMillis = currentTime - date.time
        // convert truncates. 36 hours gives 1, which appends " (1 days)". Under 24 hours, or a
        // time in the future, appends nothing. 150 days appends " (99+ days)".
        val differenceDays = TimeUnit.DAYS.convert(differenceMillis, TimeUnit.MILLISECONDS)
        if (differenceDays > 99) {
            dateFormatted += " (99+ days)"
        } else if (differenceDays >= 1) {
            dateFormatted += " ($differenceDays days)"
        }
        return dateFormatted
    }

    /**
     * Only builds the dialog, and the caller shows it. The positive button dismisses it and calls
     * closeRequest, while "cancel" just dismisses it.
     */
    private fun askOption(
        title: String,
        message: String,
        positive: String,
        icon: Int
    ): AlertDialog {
        val myQuittingDialogBox = AlertDialog.Builder(context!!).setTitle(title).setMessage(message).setIcon(icon)
            .setPositiveButton(positive,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    closeRequest()
                }).setNegativeButton("cancel",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }).create()

        return myQuittingDialogBox
    }

}
