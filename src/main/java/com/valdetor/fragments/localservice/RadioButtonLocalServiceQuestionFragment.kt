/*
 * Shows one question from a parcelled GetCategoryQuestionData as a single-choice list and records
 * the chosen answer in the hosting LocalServiceQuestionActivity's draft. newInstance stores the
 * model in the arguments bundle. onViewCreated then reads it back in initView, wires up the list
 * and the next button, and fills optionList from the model. Tapping a row in the inner adapter
 * replaces answerList with that one answer and enables next. Pressing next writes a
 * question/answer JSON object into the draft and asks the activity to change fragment, so the host
 * must be a LocalServiceQuestionActivity.
 */
package com.valdetor.fragments.localservice

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.LocalServiceQuestionActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getCategoryQuestion.GetCategoryQuestionData
import com.valdetor.model.getCategoryQuestion.QuestionsAnswer
import com.valdetor.utils.MyLog
import com.valdetor.utils.startAnimation
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray
import org.json.JSONObject

class RadioButtonLocalServiceQuestionFragment : Fragment() {

    lateinit var model: GetCategoryQuestionData
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * Backing list shared with the adapter by reference, so loadOptions fills it in place and only
     * needs to notify.
     */
    var optionList = ArrayList<QuestionsAnswer>()
    var mAnswerID = ""
    /**
     * Holds at most one answer because each tap clears it before adding, and setJsonData
     * serializes it as the "ans" array.
     */
    var answerList = ArrayList<String>()

    companion object {
        private const val POS = "pos"
        // Passes the model through the arguments bundle so the fragment can be recreated by the
        // system without losing it.
        fun newInstance(model: GetCategoryQuestionData): RadioButtonLocalServiceQuestionFragment {
            val fragment = RadioButtonLocalServiceQuestionFragment()
            val bundle = Bundle()
            bundle.putParcelable(POS, model)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_radio_button_local_service_question, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Reads the model set by newInstance; both !! throw if the fragment was created without
        // those arguments.
        model = arguments!!.getParcelable(POS)!!

        requireView().findViewById<BoldTextView>(R.id.tvnext).setOnClickListener {
            setJsonData()
        }
        requireView().findViewById<BoldTextView>(R.id.tvquestion).text = model.categoryQuestion



        requireView().findViewById<RecyclerView>(R.id.recyclerviewoption).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewoption).itemAnimator =
            DefaultItemAnimator()
        // The adapter wraps optionList itself rather than a copy, so it has to be attached before
        // loadOptions adds to that list and notifies it.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewoption).adapter =
            RadioOptionAdapter(context!!, optionList, -73)

         // Avoids adding the model's answers twice when the view is created again for the same
         // fragment instance, where optionList already holds them.
         if (optionList.isEmpty()) {
            loadOptions()
        }

        // Next stays disabled until a row is tapped; if answerList survives from an earlier view,
        // the button is left as the layout sets it.
        if (answerList.isEmpty()) {
            enableNext(false)
        }

    }

    // Stores the selected answer in the activity's draft, replacing an earlier answer to the same question
    private fun setJsonData() {
        val jsonObject = JSONObject()
        val jArray = JSONArray(answerList)
        jsonObject.put("que", model!!.categoryQuestion.trim().toString())
        jsonObject.put("ans", jArray)
        // The match compares against the trimmed question text, and each existing entry is cast to
        // JSONObject and read with getString("que"), which throws if an entry lacks that key. A
        // match is overwritten and returns early, while no match appends; both paths end in
        // changeFragment.
        for (i in 0 until (activity as LocalServiceQuestionActivity).draft.mAnswer.size) {
            if (((activity as LocalServiceQuestionActivity).draft.mAnswer.get(i) as JSONObject).getString(
                    "que"
                ) == model!!.categoryQuestion.trim().toString()
            ) {
                (activity as LocalServiceQuestionActivity).draft.mAnswer.set(
                    i,
                    jsonObject
                )
                (activity as LocalServiceQuestionActivity).changeFragment()
                return
            }
        }
        (activity as LocalServiceQuestionActivity).draft.mAnswer.add(
            jsonObject
        )
        (activity as LocalServiceQuestionActivity).changeFragment()
    }

    private fun loadOptions() {
        // Copies the question's answer choices, then refreshes the adapter that initView attached.
        optionList.addAll(model.questionsAnswer)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewoption).adapter!!.notifyDataSetChanged()
    }

    fun showLoading() {
        // Hides the question content and shows the spinner; hideLoading sets the same two views
        // the opposite way.
        requireView().findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
    }

    fun enableNext(status: Boolean) {
        requireView().findViewById<BoldTextView>(R.id.tvnext).isEnabled = status
    }


    inner class RadioOptionAdapter(
        val mContext: Context,
        val mList: ArrayList<QuestionsAnswer>,
        var mIndustryId: Int
    ) : RecyclerView.Adapter<RadioOptionViewHolder>() {
        val TAG = javaClass.simpleName
        /**
         * Position of the checked row, where -1 means no row has been checked yet.
         */
        var mPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioOptionViewHolder {
            return RadioOptionViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.raw_option_rb_local_service, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RadioOptionViewHolder, position: Int) {
            val actual_position = holder.adapterPosition
            val data = mList[actual_position]
            // A row is drawn as selected when its id equals mIndustryId, which a tap sets. Any
            // other row is checked only if it sits at mPosition. Example: tapping row 2 sets
            // mIndustryId to its id and mPosition to 2, and the full refresh then draws row 2
            // black and checked and the other rows gray and unchecked.
            if (mIndustryId == data.id) {
                holder.itemView.findViewById<RadioButton>(R.id.rboption).isChecked = true
                holder.itemView.findViewById<MediumTextView>(R.id.tvoption)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                mPosition = position
            } else {
                holder.itemView.findViewById<MediumTextView>(R.id.tvoption)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.graymid2))
                holder.itemView.findViewById<RadioButton>(R.id.rboption).isChecked =
                    mPosition == position

            }
            holder.itemView.findViewById<MediumTextView>(R.id.tvoption).text = data.answer

            // The listener is set again on every bind, so it always captures the data and position
            // of the row currently shown.
            holder.itemView.findViewById<RelativeLayout>(R.id.lnoption).setOnClickListener {
                MyLog.e(TAG, "option " + data.answer)
                holder.itemView.findViewById<RadioButton>(R.id.rboption).startAnimation(
                    mContext
                )
                // Clearing before adding keeps a single answer, matching radio-button behaviour.
                answerList.clear()
                mIndustryId = data.id
                mAnswerID = data.answer
                answerList.add(data.answer)
                mPosition = position

                enableNext(true)
                // Rebinds every row so the previously checked one is unchecked; without it the old
                // selection would stay drawn.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return mList.size;
        }

    }

    /**
     * The holder keeps no view references, so onBindViewHolder looks each view up by id on every
     * bind.
     */
    inner class RadioOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

}
