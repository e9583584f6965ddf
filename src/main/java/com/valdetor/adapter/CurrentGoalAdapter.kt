/*
 * Shows each Goal as one row of the raw_reach_out layout, with the nested goal's name as the
 * title. Rows are inflated from mContext, and the count follows businessList.size.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessNetworkInfo.Goal

class CurrentGoalAdapter(
    val mContext: Context,
    val businessList: List<Goal>
) : RecyclerView.Adapter<CurrentGoalViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentGoalViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_reach_out, parent, false)
        return CurrentGoalViewHolder(view)
    }

    override fun onBindViewHolder(holder: CurrentGoalViewHolder, position: Int) {
        val goal = businessList[position]

        // The title comes from the nested goal object's name, so that inner goal must be present.
        holder.itemView.findViewById<MediumTextView>(R.id.tvtitle).text = goal.goal.name


    }


    override fun getItemCount(): Int {
        return businessList.size
    }
}
