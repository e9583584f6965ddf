/*
 * Lists expertise entries as rows that can be removed. Tapping a row's remove icon only reports
 * that row's position through OnItemClick. removeAt then deletes the entry from businessList and
 * tells the RecyclerView which rows moved.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getExpertise.GetExpertiseData
import kotlinx.android.synthetic.main.raw_roles.view.*

class ExpertiseAdapter(
    val mContext: Context,
    val businessList: ArrayList<GetExpertiseData>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<ExpertiseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpertiseViewHolder {
        return ExpertiseViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.raw_roles, parent, false))
    }

    override fun onBindViewHolder(holder: ExpertiseViewHolder, position: Int) {
        val businesstypedetails = businessList[position]

            holder.itemView.tvroles.text = businesstypedetails.expertise

        holder.itemView.imgrolesremove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position sent is the one captured when this row was bound, not looked up
                // again at tap time.
                mOnItemClickListener.getPosition(position)

            }
        })
    }

    override fun getItemCount(): Int {
        return businessList.size
    }

    interface OnItemClick {
        fun getPosition(id: Int)
    }

    fun removeAt(position: Int) {
        businessList.removeAt(position)
        // The entry is removed from the list first and then the removal is announced. The range
        // call rebinds the rows from position onward so they pick up their shifted indexes. A
        // position outside 0 until size makes ArrayList throw.
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, businessList.size)
    }
    private fun removeLastChar(str: String): String {
        return str.substring(0, str.length - 1)
    }
}
