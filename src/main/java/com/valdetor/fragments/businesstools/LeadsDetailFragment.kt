package com.valdetor.fragments.businesstools

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.adapter.QuestionAnswerAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getSingleLeadHireServiceNew.GetSingleLeadHireService
import com.valdetor.model.getSingleLeadHireServiceNew.QuestionAnswer
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.setTextData
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.detail_local_service.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class LeadsDetailFragment : BaseFragement() {

    private val TAG = javaClass.simpleName

    lateinit var rootview: View
    private var hireID = ""
    private var userCredit: Int = 0
    private var leadCredit: Int = 0

    private var userID: String = ""
    private var userName = ""
    private var userImage: String = ""

    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    var mQuestionAnswerList = ArrayList<QuestionAnswer>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.detail_local_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        getLeads()
    }

    companion object {
        private const val STATUS = "messagestatus"
        private const val POS = "pos"

        fun newInstance(status: Int, pos: Int): LeadsDetailFragment {
            val leadsDetailFragment = LeadsDetailFragment()
            leadsDetailFragment.arguments = bundleOf(STATUS to status, POS to pos)
            return leadsDetailFragment
        }
    }

    private fun init() {

        view!!.imgclose.setOnClickListener {
            activity?.onBackPressed()
        }

        view!!.tvnotinterest.setOnClickListener {
            notInterestedLeads()
        }
        view!!.tvunlocklead.setOnClickListener {
            slideUpDownBottomSheet()
        }

        view!!.tvsendmessage.setOnClickListener {
            val responsesChatFragment =
                ResponsesChatFragment.newInstance(userID, userName, userImage, hireID,"")
            changeFragment(responsesChatFragment, 0)
        }

        view!!.tvmore.setOnClickListener {
            val cardDetailLocalService = CardDetailLocalServiceFragment(object :
                CardDetailLocalServiceFragment.OnItemClick {
                override fun getCardInfo(id: String, brand: String, last4: String) { }
            })
            changeFragment(cardDetailLocalService, 0)
        }
        view!!.recyclerviewquestion.layoutManager = LinearLayoutManager(activity)
        view!!.recyclerviewquestion.itemAnimator = DefaultItemAnimator()
        view!!.recyclerviewquestion.adapter = QuestionAnswerAdapter(
            requireContext(),
            mQuestionAnswerList,
            object : QuestionAnswerAdapter.OnItemClick {
                override fun getPosition(position: Int) {}
            })


        view!!.swiperefresh.setOnRefreshListener {
            view!!.swiperefresh.isRefreshing = false
            getLeads()
        }
    }

    private fun getLeads() {
        showLoading(0)
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GET_SINGLE_LEAD_HIRE_SERVICE,
            getLeadsParam(),
            0,
            false,
            false,
            object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val getSingleLead = Gson().fromJson(
                    volleyResponse.output, GetSingleLeadHireService::class.java
                )
                val status = getSingleLead.status
                if (status) {
                    userID = getSingleLead.data.user.id.toInt().toString()
                    userName = getSingleLead.data.user.fullName
                    userImage = getSingleLead.data.user.image
                    hireID = getSingleLead.data.id.toInt().toString()
                    userCredit = getSingleLead.userCredit
                    leadCredit = getSingleLead.data.category.credit

                    view!!.tvtime.setTextData(
                        getUtcToLocalTime(getSingleLead.data.createdAt)
                    )
                    view!!.tvcredit.setTextData(
                        getString(
                            R.string._count_credits,
                            getSingleLead.data.category.credit.toString()
                        )
                    )
                    view!!.tvname.setTextData(
                        getSingleLead.data.user.firstName
                    )
                    view!!.tvphone.setTextData(
                        getSingleLead.data.user.dialingCode + "-" + getSingleLead.data.user.phone
                    )
                    view!!.tvemail.setTextData(
                        getSingleLead.data.user.email
                    )
                    view!!.tvlocation.setTextData(
                        getSingleLead.data.location
                    )

                    if (getSingleLead.data.questionAnswer.isNotEmpty()) {
                        mQuestionAnswerList.clear()
                        mQuestionAnswerList.addAll(getSingleLead.data.questionAnswer)
                        view!!.recyclerviewquestion.adapter?.notifyDataSetChanged()
                    } else {
                        view!!.viewlinemiddle.visibility = View.GONE
                        view!!.recyclerviewquestion.visibility = View.GONE
                    }

                    when {
                        getSingleLead.leadStatus == Constants.BLOCKED -> {
                            view!!.tvnotinterest.visibility = View.VISIBLE
                            view!!.tvunlocklead.visibility = View.VISIBLE
                            view!!.btncloserequest.visibility = View.GONE
                            view!!.groupmessage.visibility = View.GONE
                            view!!.lnunreadmessage.visibility = View.GONE
                        }
                        getSingleLead.data.status == Constants.CLOSED -> {
                            view!!.btncloserequest.visibility = View.VISIBLE
                            if(arguments?.getInt(STATUS) == 1){
                                view!!.tvunlocklead.visibility = View.GONE
                            }
                        }

                        else -> {
                            view!!.tvnotinterest.visibility = View.GONE
                            view!!.tvunlocklead.visibility = View.GONE
                            view!!.btncloserequest.visibility = View.GONE
                            view!!.groupmessage.visibility = View.VISIBLE
                        }
                    }

                    when {
                        arguments?.getInt(STATUS) == 0 -> {
                            view!!.lnunreadmessage.visibility = View.GONE
                            view!!.btncloserequest.visibility = View.GONE
                        }
                        getSingleLead.data.unreadMessage == 1 -> {
                            view!!.tvmessagecount.text =
                                getString(
                                    R.string._count_unread_message,
                                    getSingleLead.data.unreadMessage.toString()
                                )
                        }
                        getSingleLead.data.unreadMessage.toInt() > 1 -> {
                            view!!.tvmessagecount.text =
                                getString(
                                    R.string._count_unread_messages,
                                    getSingleLead.data.unreadMessage.toString()
                                )
                        }
                        else -> {
                            view!!.lnunreadmessage.visibility = View.GONE
                        }
                    }

                }else {
                    MyLog.d(TAG, "status false : " + getSingleLead.message)
                    Constants.showSnackBarToast(rootview,getSingleLead.message)
                }
                hideLoading(0)
            }

            override fun getVolleyRequestError(
                error: VolleyError,
                tag: Int,
                type: VolleyRequest.ErrorType,
                message: String
            ) {
                if (view == null) return
                hideLoading(0)
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    }
                }catch (e: Exception){}
            }
        }).call()

    }

    private fun getLeadsParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["hire_id"] = arguments!!.getInt(POS).toString()
        MyLog.e(TAG, "getLeadsParam : $params ")
        return params
    }

    private fun unBlockLeads() {
        showLoading(0)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.UNBLOCK_LEAD,
            getUnBlockLeadsParam(),
            0,
            false,
            false,
            object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val commonResponse =
                    Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                hideLoading(0)
                val status = commonResponse.status
                if (status) {
                    getLeads()
                } else {
                    MyLog.d(TAG, "status false : " + commonResponse.message)
                    Constants.showSnackBarToast(rootview,commonResponse.message)
                }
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
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    }
                }catch (e: Exception){}
            }
        }).call()
    }

    private fun getUnBlockLeadsParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["hire_id"] = arguments!!.getInt(POS).toString()
        MyLog.e(TAG, "getUnBlockLeadsParam : $params ")
        return params
    }

    private fun notInterestedLeads() {
        showLoading(1)
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.NOT_INTERESTED_LEAD,
            getNotInterestedLeadsParam(),
            0,
            false,
            false,
            object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                val commonResponse =
                    Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                val status = commonResponse.status
                if (status) {
                    val intent = Intent(context!!, HomeActivityNew::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity!!.finish()

                } else {
                    MyLog.d(TAG, "status false : " + commonResponse.message)
                    Constants.showSnackBarToast(rootview,commonResponse.message)
                }
                hideLoading(0)
            }

            override fun getVolleyRequestError(
                error: VolleyError,
                tag: Int,
                type: VolleyRequest.ErrorType,
                message: String
            ) {
                if (view == null) return
                hideLoading(0)
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.please_check_internet))
                    } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    } else {
                        Constants.showSnackBarToast(rootview,resources.getString(R.string.toast_something_wrong))
                    }
                }catch (e: Exception){}
            }
        }).call()
    }

    private fun getNotInterestedLeadsParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["hire_id"] = arguments!!.getInt(POS).toString()
        MyLog.e(TAG, "getNotInterestedLeadsParam : $params ")
        return params
    }

    // Converts a UTC timestamp to local time and appends its age in days.
    fun getUtcToLocalTime(time: String): String {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        var date: Date? = null
        var localTime = ""
        try {
            date = simpleDateFormat.parse(time)
            simpleDateFormat.timeZone = TimeZone.getDefault()
            localTime = simpleDateFormat.format(date!!)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        var outputFormat = localTime
        return try {
            outputFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localTime)
                    ?.let {
                        SimpleDateFormat("dd MMM yyyy '@' hh:mm a").format(
                            it
                        )
                    }.toString()

            outputFormat = outputFormat.replace("am", "AM").replace("pm", "PM")
            val diff: Long = Date().time - date!!.time

            outputFormat += if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 99) {
                " (99+ days)"
            } else if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1L) {
                " (" + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + " days)"
            } else {
                ""
            }
            outputFormat
        } catch (e: ParseException) {
            e.printStackTrace()
            outputFormat
        }
    }

    private fun changeFragment(fragment: Fragment, tag: Int) {
        val transaction: FragmentTransaction =
            activity!!.supportFragmentManager.beginTransaction()
        if (tag == 0) {
            transaction.add(R.id.container, fragment)
        } else {
            transaction.replace(R.id.container, fragment)
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun slideUpDownBottomSheet() {
        val bottomSheetView = layoutInflater.inflate(
            R.layout.bottomsheet_unlock_lead_localservice,
            null
        )

        val bottomSheetDialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogTheme)
        bottomSheetDialog.setContentView(bottomSheetView)

        /** Not enough Credits  **/
        if (leadCredit > userCredit) {
            bottomSheetView.findViewById<BoldTextView>(R.id.tvtitle).text = getString(R.string.not_enough_credit)
            bottomSheetView.findViewById<MediumTextView>(R.id.tvcreditdesc).text = getString(R.string.not_enough_credit_desc,leadCredit.toString())
            setDataVisible(bottomSheetView)
        } else {
            bottomSheetView.findViewById<BoldTextView>(R.id.tvtitle).text = getString(R.string.are_you_sure)
            bottomSheetView.findViewById<MediumTextView>(R.id.tvcreditdesc).text = getString(R.string.unlock_lead_count,leadCredit.toString())
        }

        if(userCredit > 0){
            bottomSheetView.findViewById<MediumTextView>(R.id.tvcurrentbalance).text = getString(R.string.current_count_credits,userCredit.toString())
        }else{
            bottomSheetView.findViewById<MediumTextView>(R.id.tvcurrentbalance).text = getString(R.string.current_count_credit,0.toString())
        }

        bottomSheetView.findViewById<MediumTextView>(R.id.tvno).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetView.findViewById<MediumTextView>(R.id.tvyes).setOnClickListener {
            unBlockLeads()
            bottomSheetDialog.dismiss()
        }

        bottomSheetView.findViewById<BoldTextView>(R.id.tvbuycredit).setOnClickListener {
            val buyCreditsLocalServiceFragment = BuyCreditsLocalServiceFragment.newInstance(hireID)
            changeFragment(buyCreditsLocalServiceFragment, 1)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    private fun setDataVisible(bottomSheetView: View){
        bottomSheetView.findViewById<BoldTextView>(R.id.tvbuycredit).visibility = View.VISIBLE
        bottomSheetView.findViewById<Group>(R.id.group3).visibility = View.GONE
    }

    fun showLoading(i: Int) {
        if(i==0)
        {
            view!!.nestedscroll.visibility = View.INVISIBLE
            view!!.tvunlocklead.visibility = View.INVISIBLE
            view!!.avLoadingView.visibility = View.VISIBLE
        }
        else
        {
            view!!.tvnotinterest.visibility = View.INVISIBLE
            view!!.avLoadingView2.visibility = View.VISIBLE
        }

    }

    fun hideLoading(i: Int) {
        view!!.nestedscroll.visibility = View.VISIBLE
        if(i==1) {
            view!!.tvunlocklead.visibility = View.VISIBLE
        }
        if (view!!.avLoadingView2.visibility == View.VISIBLE) {
            view!!.tvnotinterest.visibility = View.VISIBLE
            view!!.avLoadingView2.visibility = View.INVISIBLE
        }
        view!!.avLoadingView.visibility = View.INVISIBLE
    }

}
