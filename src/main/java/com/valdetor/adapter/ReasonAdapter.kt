/*
 * Shows reasons as rows with a check control and lets the user toggle any number of them,
 * reporting each toggle to OnItemClick with status 1 for selected and 0 for cleared. Selection is
 * kept in selectedIds by reason id rather than by position, so it survives row recycling.
 * onBindViewHolder restores each row's checked state from that set before setting the tap handler.
 */
package com.valdetor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getReasons.GetReasonsData
import kotlinx.android.synthetic.main.raw_reason.view.*

class ReasonAdapter(
    val mContext: Context,
    val reasonList: ArrayList<GetReasonsData>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ReasonAdapterViewHolder>() {
    private var lastChecked: RadioButton? = null
    // Because this is a set, adding an id that is already selected, or removing one that is not,
    // changes nothing.
    private val selectedIds = HashSet<Int>()

    interface OnItemClick {
        fun getPosition(id: Int, status: Int)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ReasonAdapterViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_reason, viewGroup, false)
        return ReasonAdapterViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ReasonAdapterViewHolder, i: Int) {
        val reasondetails = reasonList[i]

        viewHolder.itemView.tvreason.text = reasondetails.name
        // This restore runs on every bind because a recycled view keeps the check state of the
        // item it showed before.
        viewHolder.itemView.chkreason.isChecked = selectedIds.contains(reasondetails.id)
        viewHolder.itemView.lnindustry.setOnClickListener {

            // A tap anywhere on the row toggles it. The choice uses the view's current check
            // state, which bind has matched to selectedIds, so the view, the set and the callback
            // stay in step.
            if (!viewHolder.itemView.chkreason.isChecked) {
                viewHolder.itemView.chkreason.isChecked = true
                selectedIds.add(reasondetails.id)
                mOnItemClickListener.getPosition(reasondetails.id, 1)

            } else {
                viewHolder.itemView.chkreason.isChecked = false
                selectedIds.remove(reasondetails.id)
                mOnItemClickListener.getPosition(reasondetails.id, 0)

            }

        }

    }

    override fun getItemCount(): Int {
        return reasonList.size
    }

}
