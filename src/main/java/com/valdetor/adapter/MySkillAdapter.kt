/*
 * Shows each Skill of a read-only list as one text row from raw_reach_out, with no click handling,
 * and never changes the list.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessNetworkInfo.Skill

class MySkillAdapter(val mContext: Context,
                     val businessList: List<Skill>

) : RecyclerView.Adapter<MySkillViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySkillViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.raw_reach_out, parent, false)
        return MySkillViewHolder(v)
    }

    override fun onBindViewHolder(holder: MySkillViewHolder, position: Int) {
        val data = businessList[position]

        // The title comes from the Skill's nested skill object, not from the Skill itself.
        holder.itemView.findViewById<MediumTextView>(R.id.tvtitle).text =
            data.skill.skill
    }

    override fun getItemCount(): Int {
        return businessList.size
    }
}
