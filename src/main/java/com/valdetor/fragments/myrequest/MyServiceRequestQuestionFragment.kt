/*
 * Shows one service request that is passed in as a Parcelable: its creation time, its category
 * name and its question and answer pairs in a RecyclerView. newInstance puts the request into the
 * arguments bundle, and initView reads it back after the view exists, so the fragment has to be
 * created through newInstance. getUtcToLocalTime turns the request's UTC timestamp into local
 * display text and adds an age suffix in days. showLoading and hideLoading switch between the
 * scrolling content and a loading indicator. addFragment puts another fragment into the host's
 * frAcountsub container with back-stack support.
 */
package com.valdetor.fragments.myrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.adapter.QuestionAnswerAdapter
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getMyServicesRequest.GetMyServicesRequestData
import com.valdetor.model.getSingleLeadHireServiceNew.QuestionAnswer
import com.valdetor.utils.BaseFragement
import com.wang.avi.AVLoadingIndicatorView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class MyServiceRequestQuestionFragment : BaseFragement() {
    companion object {
        /**
         * Bundle key that newInstance writes the request under and initView reads it from, so both
         * must use this same key.
         */
        private val POS: String = "id"
        fun newInstance(mGetMyServicesRequestData: GetMyServicesRequestData): MyServiceRequestQuestionFragment {
            val fragment = MyServiceRequestQuestionFragment()
            val args = Bundle()
            args.putParcelable(POS, mGetMyServicesRequestData)
            fragment.arguments = args
            return fragment
        }
    }

    var mHireId: Int = 0
    private val TAG = this::class.java.simpleName
    /**
     * Filled from the request in initView and then handed to QuestionAnswerAdapter as its data.
     */
    var mQuestionAnswerList: ArrayList<QuestionAnswer> = ArrayList()
    /**
     * Set in onCreateView, and every view lookup below reads it, including showLoading and
     * hideLoading, so calling any of them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootview: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_my_service_question, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Both the bundle and the parcel are asserted non-null, so a fragment that was not built
        // through newInstance throws here.
        val mGetMyServicesRequestData =
            arguments!!.getParcelable<GetMyServicesRequestData>(POS)!!

        rootview.findViewById<MediumTextView>(R.id.tvtime).text =
            getUtcToLocalTime(mGetMyServicesRequestData.createdAt)
        rootview.findViewById<MediumTextView>(R.id.tvservice).text =
            mGetMyServicesRequestData.category.name
        // Clears before appending, so each call leaves only the request's answers in the list.
        mQuestionAnswerList.clear()
        mQuestionAnswerList.addAll(mGetMyServicesRequestData.questionAnswer)
        rootview.findViewById<ImageView>(R.id.imgback).setOnClickListener { activity?.onBackPressed() }


        rootview.findViewById<RecyclerView>(R.id.recyclerviewquestion).layoutManager =
            LinearLayoutManager(activity)
        rootview.findViewById<RecyclerView>(R.id.recyclerviewquestion).itemAnimator =
            DefaultItemAnimator()


        rootview.findViewById<RecyclerView>(R.id.recyclerviewquestion).adapter =
            QuestionAnswerAdapter(requireContext(),
                mQuestionAnswerList,
                object : QuestionAnswerAdapter.OnItemClick {
                    override fun getPosition(pos: Int) {
                        // Item clicks are not handled here
                    }

                })
    }

    /**
     * Replaces whatever fills frAcountsub in the host activity with a fade and adds the change to
     * the back stack, so Back brings the previous fragment back; it needs an attached activity.
     */
    fun addFragment(fragment: Fragment) {
        val fragmentTransaction: FragmentTransaction =
            activity!!.supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frAcountsub, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    private fun setTexViews(tv: TextView, s: String?) {
        if (s.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = s
            tv.visibility = View.VISIBLE
        }
    }

    // Converts a UTC timestamp to local time and appends its age in days
    fun getUtcToLocalTime(time: String): String {
        var strTime: String = ""
        // The input must match this pattern exactly and is read as UTC; the same formatter is used
        // again below to print the instant in device time.
        val utcFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val value = utcFormat.parse(time)
            val utcFormat1: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formatter = SimpleDateFormat("dd MMM 'at' hh:mm aa")

            // Moves the formatter to the device zone and prints the local wall-clock text, which
            // utcFormat1 parses back in the default zone and formatter shows as day, short month
            // and 12-hour time.
            utcFormat.timeZone = TimeZone.getDefault()
            strTime = utcFormat.format(value)
            strTime = formatter.format(utcFormat1.parse(strTime))
            val myDate: Date = value!!
            val currentDate = Date()
            val timeDiff: Long = currentDate.getTime() - myDate.getTime()
            // DAYS.convert truncates, so 49 hours gives " (2 days)", 23 hours adds nothing, 150
            // days gives " (99+ days)", and a future timestamp gives a negative count and no
            // suffix.
            strTime += if (TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) > 99) {
                " " + "(" + "99+" + " days)"
            } else if (TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) >= 1) {
                " " + "(" + TimeUnit.DAYS.convert(
                    timeDiff,
                    TimeUnit.MILLISECONDS
                ) + " days)"
            } else {
                ""
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            // Returns the text built so far, which is empty when the input itself did not parse.
            return strTime
        }
        return strTime
    }

    fun showLoading(i: Int) {
        // Only 0 has any effect; any other value leaves both views as they are.
        if (i == 0) {
            rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        }

    }

    fun hideLoading() {
        // Reverses showLoading by showing the content again and hiding the indicator.
        rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
    }
}
