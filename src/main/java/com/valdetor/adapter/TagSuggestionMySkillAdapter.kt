/*
 * Lists business-network skills as tappable tags and filters them as the user types. businessList
 * stays the full source, and contactListFiltered is what the RecyclerView counts and binds.
 * getFilter's Filter computes a matching subset from businessList. Its publishResults then
 * installs that subset and refreshes the list. Tapping a tag passes the bound
 * GetBusinessNetworkSkillsData to OnItemClick. Each row inflates raw_tag into a
 * TagSuggestionMySkillAdapterViewHolder.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getBusinessNetworkSkills.GetBusinessNetworkSkillsData
import com.valdetor.utils.MyLog

class TagSuggestionMySkillAdapter(
    val mContext: Context,
    val businessList: ArrayList<GetBusinessNetworkSkillsData>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<TagSuggestionMySkillAdapterViewHolder>(), Filterable {
    val TAG = this.javaClass.simpleName

    /**
     * Initially shares the businessList object, so the full list is shown before any filtering;
     * getItemCount and onBindViewHolder dereference it with !!.
     */
    private var contactListFiltered: List<GetBusinessNetworkSkillsData>? = businessList

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): TagSuggestionMySkillAdapterViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.raw_tag, parent, false)
        return TagSuggestionMySkillAdapterViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: TagSuggestionMySkillAdapterViewHolder, position: Int
    ) {
        // Reads from the filtered list. The fresh click listener captures this row's model, so
        // reused views don't report a stale skill.
        val mModel = contactListFiltered!!.get(position)
        val tvTag = holder.itemView.findViewById<MediumTextView>(R.id.tvtag)
        tvTag.text = mModel.skill
        holder.itemView.setOnClickListener {
            mOnItemClickListener.getPosition(mModel)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * The Filter calls this on a background thread and delivers the result to
             * publishResults on the main thread.
             */
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val charString = charSequence.toString()
                // An empty query gives back businessList unchanged. Otherwise the matching is
                // case-insensitive via toLowerCase, so "jav" keeps "Java", and a plain contains on
                // the raw query is checked as well. Each hit is logged through MyLog.
                val filteredResult = if (charString.isEmpty()) {
                    businessList
                } else {
                    val filteredList: ArrayList<GetBusinessNetworkSkillsData> =
                        ArrayList<GetBusinessNetworkSkillsData>()
                    for (row in businessList) {
                        if ((row.skill.toLowerCase()
                                .contains(charString.toLowerCase()) || row.skill.contains(
                                charSequence
                            ))
                        ) {
                            filteredList.add(row)
                            MyLog.e(TAG, "Filter   " + row.skill)
                        }
                    }
                    filteredList
                }
                val filterResults: FilterResults = FilterResults()
                filterResults.values = filteredResult
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence, filterResults: FilterResults
            ) {
                // The cast expects an ArrayList, which holds for both branches above; the full
                // refresh follows because row positions change arbitrarily.
                contactListFiltered = filterResults.values as ArrayList<GetBusinessNetworkSkillsData>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return contactListFiltered!!.size
    }

    /**
     * Called with the skill object of the tapped tag, not with a position.
     */
    interface OnItemClick {
        fun getPosition(model: GetBusinessNetworkSkillsData)
    }


}
