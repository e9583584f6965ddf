/*
 * Shows industries as a radio list where only one row can be chosen. The choice is tracked twice:
 * mIndustryId holds the chosen id and mPosition holds its row index. Binding checks the row that
 * matches, and a tap updates both values and rebinds every row. The listener receives the chosen
 * id and name on each tap and also each time the matching row binds.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getIndustry.GetIndustryData
import com.valdetor.utils.MyLog
import kotlinx.android.synthetic.main.raw_industry.view.*

class IndustryAdapter(
    val mContext: Context,
    val businessList: ArrayList<GetIndustryData>,
    var mIndustryId: Int,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<IndustryViewHolder>() {
    val TAG: String = javaClass.simpleName
    // -1 means no row index is recorded yet, so before a match binds or a tap happens, no row is
    // checked through mPosition.
    private var mPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndustryViewHolder {
        return IndustryViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.raw_industry, parent, false))
    }

    override fun onBindViewHolder(holder: IndustryViewHolder, position: Int) {
        val businesstypedetails = businessList[holder.adapterPosition]
        // Example: with ids [3, 7, 9] and mIndustryId 7, binding row 1 checks it and sets
        // mPosition to 1. Rows 0 and 2 stay unchecked because they neither match the id nor equal
        // mPosition.
        if (mIndustryId==businesstypedetails.id) {
            mOnItemClickListener.getPosition(businesstypedetails.id, businesstypedetails.name)
            holder.itemView.rbindustry.isChecked = true
            mPosition = position
        } else{
            holder.itemView.rbindustry.isChecked = mPosition == position
        }
        holder.itemView.tvindustry.text = businesstypedetails.name

        holder.itemView.lnindustry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MyLog.e(TAG,"lnindustry" +
                        " lnindustry")
                mIndustryId = businesstypedetails.id
                mOnItemClickListener.getPosition(businesstypedetails.id, businesstypedetails.name)
                mPosition = position
                // Rebinding all rows clears the old check. After tapping row 2 (id 9), row 1 no
                // longer matches mIndustryId and is not mPosition, so only row 2 stays checked.
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return businessList.size
    }

    interface OnItemClick {
        fun getPosition(id: Int, name: String)
    }
    private fun removeLastChar(str: String): String {
        return str.substring(0, str.length - 1)
    }
}
