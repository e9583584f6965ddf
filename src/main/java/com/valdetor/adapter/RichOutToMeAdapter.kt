/*
 * Displays a read-only list of expertise entries as text rows, with no click handling;
 * businessList is only read by position.
 */
package com.valdetor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import kotlinx.android.synthetic.main.raw_reach_out.view.*

class RichOutToMeAdapter (
    val mContext: Context,
    val businessList: List<Expertise>
) :
    RecyclerView.Adapter<RichOutToMeViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RichOutToMeViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_reach_out, viewGroup, false)
        return RichOutToMeViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RichOutToMeViewHolder, i: Int) {
        val myNetworkArray = businessList[i]


        // Each Expertise wraps a nested expertise object, and that object's expertise field
        // supplies the row title.
        viewHolder.itemView.tvtitle.text = myNetworkArray.expertise.expertise

    }

    override fun getItemCount(): Int {
        return businessList.size
    }

}
