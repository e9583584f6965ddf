/*
 * Lists editable skills as rows, each with a remove icon. A tap on the icon only reports the row
 * position through OnItemClick. The row leaves businessList only when removeAt is later called
 * with that position.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessNetworkSkills.GetBusinessNetworkSkillsData

class MySkillEditAdapter(val mContext: Context,
                         val businessList: ArrayList<GetBusinessNetworkSkillsData>,
                         private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<MySkillEditViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySkillEditViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.raw_roles, parent, false)
        return MySkillEditViewHolder(v)
    }

    override fun onBindViewHolder(holder: MySkillEditViewHolder, position: Int) {
        val data = businessList[position]
        holder.itemView.findViewById<MediumTextView>(R.id.tvroles).text =
            data.skill
        holder.itemView.findViewById<ImageView>(R.id.imgrolesremove).setOnClickListener {
            // The position is captured when the row is bound, so it stays correct only while rows
            // above it are unchanged.
            mOnItemClickListener.getPosition(position)
        }

    }
    override fun getItemCount(): Int {
        return businessList.size
    }

    // Removes the item at the given position and refreshes the following rows.
    fun removeAt(position: Int) {
        // The position must be in range, or ArrayList.removeAt throws before RecyclerView is
        // notified.
        businessList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinding from the removed position gives the shifted rows new click positions. For
        // example, removing index 1 of 4 leaves 3 items, so the rows now at 1 and 2 rebind.
        notifyItemRangeChanged(position, businessList.size)
    }

    private fun removeLastChar(str: String): String {
        return str.substring(0, str.length - 1)
    }

    interface OnItemClick {
        fun getPosition(id: Int)
    }
}
