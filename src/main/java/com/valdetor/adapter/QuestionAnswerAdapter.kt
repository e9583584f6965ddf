/*
 * Lists question-and-answer pairs, one row per QuestionAnswer, with the question in one text view
 * and the answers in another. onBindViewHolder builds the answer text from the ans list, one
 * answer per line, then adds the other field after them.
 */
package com.valdetor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getSingleLeadHireServiceNew.QuestionAnswer
import kotlinx.android.synthetic.main.raw_question_answer.view.*

class QuestionAnswerAdapter (
    val mContext: Context,
    val serviceList: ArrayList<QuestionAnswer>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ViewHolderQuestionAnswer>() {
    interface OnItemClick {
        fun getPosition(id: Int)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolderQuestionAnswer {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_question_answer, viewGroup, false)
        return ViewHolderQuestionAnswer(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolderQuestionAnswer, i: Int) {
        val mListArray=serviceList[i]
        viewHolder.itemView.tvquestion.text=mListArray.que

        // Rows are recycled, so without this reset a row whose item has no answers would keep the
        // previous item's answer text.
        viewHolder.itemView.tvanswer.text = ""
        if (mListArray.ans != null) {
            if (mListArray.ans!!.isNotEmpty()) {
                val answerSize = mListArray.ans!!.size
                // The first answer sets the text, and each later one is appended on a new line, so
                // ["Yes", "Weekly"] shows "Yes\nWeekly". A null or empty ans leaves the view
                // blank.
                for (x in 0 until answerSize) {
                    if (x == 0) {
                        viewHolder.itemView.tvanswer.text = "${mListArray.ans!![x]}"
                    } else {
                        viewHolder.itemView.tvanswer.append("\n${mListArray.ans!![x]}")
                    }
                }
            }
        }

        // other is appended right after the last answer with no separator, so ans ["Yes"] with
        // other "Note" shows "YesNote". A null or blank other adds nothing.
        if (mListArray.other!=null&&mListArray.other!!.isNotBlank()) {
            viewHolder.itemView.tvanswer.append(mListArray.other)

        }


    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

}
