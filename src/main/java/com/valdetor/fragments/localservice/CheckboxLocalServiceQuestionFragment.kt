/*
 * Shows one multi-choice question taken from a parcelled GetCategoryQuestionData and lets the user
 * tick any number of listed answers, plus an optional free-text "other" answer, then saves the
 * result into the hosting LocalServiceQuestionActivity's draft. The fragment owns answerList, the
 * texts of the ticked answers. The inner adapter adds to and removes from that list on each tap
 * and then calls isValid, which enables or disables the next control in both the fragment and the
 * activity. Pressing next builds a JSON object with keys que, ans and other, stores it in the
 * draft and asks the activity to change fragment. The fragment must be built through newInstance
 * and hosted by LocalServiceQuestionActivity, because initView needs the argument and every
 * activity access casts to that class.
 */
package com.valdetor.fragments.localservice

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getCategoryQuestion.GetCategoryQuestionData
import com.valdetor.model.getCategoryQuestion.QuestionsAnswer
import com.valdetor.utils.MyLog
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray
import org.json.JSONObject

class CheckboxLocalServiceQuestionFragment : Fragment() {
    private val TAG = javaClass.simpleName
    lateinit var rootview: View

    lateinit var model: GetCategoryQuestionData
    /**
     * Backs the adapter; it is filled from model.questionsAnswer only while empty, so recreating
     * the view on the same instance does not add the options twice.
     */
    var optionList = arrayListOf<QuestionsAnswer>()
    /**
     * Texts of ticked options in tick order; a tap adds a text only when its row is unselected and
     * removes it when selected, and onBindViewHolder reads this list to restore ticks.
     */
    var answerList = arrayListOf<String>()

    companion object {
        private const val POS = "pos"
        // Stores the model under the key "pos"; initView reads it back with non-null assertions,
        // so a fragment created without this argument throws there.
        fun newInstance(model: GetCategoryQuestionData): CheckboxLocalServiceQuestionFragment {
            val fragment = CheckboxLocalServiceQuestionFragment()
            val bundle = Bundle()
            bundle.putParcelable(POS, model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_checkbox_local_service_question, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        model = arguments!!.getParcelable(POS)!!
        rootview.findViewById<BoldTextView>(R.id.tvnext).setOnClickListener {
            setJsonData()
        }
        rootview.findViewById<BoldTextView>(R.id.tvquestion).text = model.categoryQuestion

        rootview.findViewById<RecyclerView>(R.id.recyclerviewoption).layoutManager = LinearLayoutManager(activity)
        rootview.findViewById<RecyclerView>(R.id.recyclerviewoption).itemAnimator = DefaultItemAnimator()
        // The adapter is given optionList while it may still be empty; getIndustryList fills the
        // same list and notifies, so the adapter sees the items without being replaced.
        rootview.findViewById<RecyclerView>(R.id.recyclerviewoption).adapter =
            CheckBoxOptionAdapter(context!!, optionList)
        if(optionList.isEmpty()){
            getIndustryList()
        }
        // lets the multi-line field scroll instead of the parent while touched
        rootview.findViewById<MediumEditText>(R.id.edother).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                if (v.id == R.id.edother) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP ->
                            v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false leaves the touch to the EditText itself, so cursor placement and
                // its own scrolling still work.
                return false
            }
        })
        rootview.findViewById<MediumEditText>(R.id.edother).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Re-checks after every edit, so typing into the other field while its box is
                // ticked can enable next, and clearing it disables next again.
                isValid()
            }
        })
        rootview.findViewById<RelativeLayout>(R.id.lnother).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MyLog.e(TAG, "option other")
                // The other row's checked state lives only in this ImageView's isSelected flag;
                // isValid reads the same flag, so both branches flip it before calling isValid.
                if (rootview.findViewById<ImageView>(R.id.chkother).isSelected) {
                    rootview.findViewById<ImageView>(R.id.chkother).isSelected = false
                    rootview.findViewById<MediumTextView>(R.id.tvother)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.graymid2))
                    rootview.findViewById<ImageView>(R.id.chkother).setImageResource(R.drawable.ic_checkbox_unchecked)
                    isValid()
                } else {
                    rootview.findViewById<ImageView>(R.id.chkother).isSelected = true
                    rootview.findViewById<MediumTextView>(R.id.tvother)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    rootview.findViewById<ImageView>(R.id.chkother).setImageResource(R.drawable.ic_checkbox_gradient_checked)
                    isValid()
                }
            }
        })
        // Sets the initial state: next stays disabled until something is chosen, unless answerList
        // still holds entries from an earlier view on this instance.
        isValid()
    }

    private fun setJsonData() {
        val question = JSONObject()
        // Copies the ticked texts into a JSON array; ticking "A" then "C" gives ["A","C"].
        val answer = JSONArray(answerList)
        question.put("que", model.categoryQuestion.toString())
        question.put("ans", answer)
        question.put("other", rootview.findViewById<MediumEditText>(R.id.edother).text.toString().trim())


        // Draft entries are matched by question text. The first entry whose "que" equals this
        // question is overwritten and the method returns early, so submitting again replaces the
        // answer instead of adding a second one.
        for (i in 0 until (activity as LocalServiceQuestionActivity).draft.mAnswer.size) {
            // Each draft entry is cast to JSONObject, and getString throws if an entry has no
            // "que" key.
            val object1 =
                ((activity as LocalServiceQuestionActivity).draft.mAnswer.get(index = i)) as JSONObject
            if (object1.getString("que") == model.categoryQuestion.toString()) {
                (activity as LocalServiceQuestionActivity).draft.mAnswer[i] =
                    question
                (activity as LocalServiceQuestionActivity).changeFragment()
                return
            }
        }
        (activity as LocalServiceQuestionActivity).draft.mAnswer.add(question)
        (activity as LocalServiceQuestionActivity).changeFragment()
    }

    /**
     * Next is disabled when no option and no other is ticked, or when other is ticked but its text
     * is blank, even if options are ticked; for example "A" ticked plus other ticked with only
     * spaces stays disabled. In every other case next is enabled.
     */
    fun isValid(): Boolean {
        if (answerList.isEmpty() && !rootview.findViewById<ImageView>(R.id.chkother).isSelected) {
            enableNext(false)
            return false
        }
        if (rootview.findViewById<ImageView>(R.id.chkother).isSelected) {
            if (rootview.findViewById<MediumEditText>(R.id.edother).text.isNullOrBlank()) {
                enableNext(false)
                return false
            }
        }
        enableNext(true)
        return false
    }


    // fills the option list from the question's answers
    private fun getIndustryList() {
        // Appends every answer of the question in model order; each row's text comes from
        // QuestionsAnswer.answer.
        optionList.addAll(model.questionsAnswer)
        rootview.findViewById<RecyclerView>(R.id.recyclerviewoption).adapter!!.notifyDataSetChanged()
    }

    fun showLoading() {
        // INVISIBLE keeps the hidden views' layout space, so swapping between content and
        // indicator does not shift the screen.
        rootview.findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        rootview.findViewById<Group>(R.id.group).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

    /**
     * As an inner class the adapter reads and writes the fragment's answerList and calls isValid
     * directly, so row taps and the other row share one validation path.
     */
    inner class CheckBoxOptionAdapter(
        val mContext: Context,
        val mList: ArrayList<QuestionsAnswer>
    ) : RecyclerView.Adapter<RadioOptionViewHolder>() {
        val TAG = javaClass.simpleName
        private var mPosition: Int = -1
        var checkStatus = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioOptionViewHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.raw_option_cb_local_service, parent, false)
            return RadioOptionViewHolder(view)
        }

        override fun onBindViewHolder(holder: RadioOptionViewHolder, position: Int) {
            // Reads the item through the holder's adapter position rather than the position
            // parameter.
            val answer = mList.get(holder.adapterPosition)
            holder.itemView.findViewById<MediumTextView>(R.id.tvoption).text = answer.answer
            // Tick state is worked out from answerList by text on every bind, so a recycled row
            // shows its own option's state; options with identical text would share one state.
            val checked = answerList.contains(answer.answer.toString())
            holder.itemView.findViewById<ImageView>(R.id.chkoption).isSelected = checked
            holder.itemView.findViewById<MediumTextView>(R.id.tvoption).setTextColor(ContextCompat.getColor(mContext, if (checked) R.color.black else R.color.graymid2))
            holder.itemView.findViewById<ImageView>(R.id.chkoption).setImageResource(if (checked) R.drawable.ic_checkbox_gradient_checked else R.drawable.ic_checkbox_unchecked)
            // A new listener is set on each bind, capturing this row's holder and answer so a tap
            // always toggles the option currently shown.
            holder.itemView.findViewById<RelativeLayout>(R.id.lnoption).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    MyLog.e(TAG, "option " + answer.answer)
                    // The current state is read back from the view's selected flag, and the
                    // branches below flip it and update answerList to match.
                    checkStatus = holder.itemView.findViewById<ImageView>(R.id.chkoption).isSelected
                    if (checkStatus) {
                        checkStatus = false
                        holder.itemView.findViewById<ImageView>(R.id.chkoption).isSelected = false
                        holder.itemView.findViewById<MediumTextView>(R.id.tvoption).setTextColor(ContextCompat.getColor(context!!, R.color.graymid2))
                        holder.itemView.findViewById<ImageView>(R.id.chkoption).setImageResource(R.drawable.ic_checkbox_unchecked)
                        answerList.remove(answer.answer.toString())
                    } else {
                        checkStatus = true
                        holder.itemView.findViewById<ImageView>(R.id.chkoption).isSelected = true
                        holder.itemView.findViewById<MediumTextView>(R.id.tvoption).setTextColor(ContextCompat.getColor(context!!, R.color.black))
                        holder.itemView.findViewById<ImageView>(R.id.chkoption).setImageResource(R.drawable.ic_checkbox_gradient_checked)
                        answerList.add(answer.answer.toString())
                    }
                    isValid()
                }
            })
        }

        override fun getItemCount(): Int {
            return mList.size
        }

    }

    // view holder
    inner class RadioOptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps the activity's button and the fragment's own tvnext in the same enabled state; isValid
     * is the only caller.
     */
    private fun enableNext(status: Boolean) {
        (activity as LocalServiceQuestionActivity).enableButton(status)
        rootview.findViewById<BoldTextView>(R.id.tvnext).isEnabled = status

    }
}
