/*
 * Shows expertise entries as tappable tags in a RecyclerView and narrows them by a typed query.
 * The adapter holds the full businessList and a contactListFiltered list; getItemCount and
 * onBindViewHolder read only the filtered one. The Filter from getFilter builds a new list from
 * businessList, and publishResults swaps it in and redraws. A tap hands the bound GetExpertiseData
 * to the OnItemClick callback. Rows inflate raw_tag and are held by
 * TagSuggestionRolesAdapterViewHolder.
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
import com.valdetor.model.getExpertise.GetExpertiseData
import com.valdetor.utils.MyLog

class TagSuggestionExpertiseAdapter(
    val mContext: Context,
    val businessList: ArrayList<GetExpertiseData>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<TagSuggestionRolesAdapterViewHolder>(), Filterable {
    val TAG = this.javaClass.simpleName

    /**
     * Starts as the very same list object as businessList, so every entry shows until a filter
     * result is published; the !! reads below rely on it staying non-null.
     */
    private var contactListFiltered: List<GetExpertiseData>? = businessList

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): TagSuggestionRolesAdapterViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.raw_tag, parent, false)
        return TagSuggestionRolesAdapterViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: TagSuggestionRolesAdapterViewHolder, position: Int
    ) {
        // The position indexes the filtered list, not businessList. The listener is set again on
        // each bind, so a recycled row reports the item it now shows.
        val mModel = contactListFiltered!!.get(position)
        val tvTag = holder.itemView.findViewById<MediumTextView>(R.id.tvtag)
        tvTag.text = mModel.expertise
        holder.itemView.setOnClickListener {
            mOnItemClickListener.getPosition(mModel)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread and then calls publishResults on the
             * main thread, so only publishResults touches the adapter state.
             */
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val charString = charSequence.toString()
                // An empty query returns businessList itself, which restores the full list.
                // Otherwise a row matches when its lowercased expertise contains the lowercased
                // query, e.g. "Dev" matches "Android developer"; the second test compares the text
                // exactly as typed.
                val filteredResult = if (charString.isEmpty()) {
                    businessList
                } else {
                    val filteredList: ArrayList<GetExpertiseData> = ArrayList<GetExpertiseData>()
                    for (row in businessList) {
                        if ((row.expertise.toLowerCase()
                                .contains(charString.toLowerCase()) || row.expertise.contains(
                                charSequence
                            ))
                        ) {
                            filteredList.add(row)
                            MyLog.e(TAG,"Filter   "+row.expertise)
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
                // Redraws every row, since the positions in the new result don't line up with
                // those of the old one.
                contactListFiltered = filterResults.values as ArrayList<GetExpertiseData>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return contactListFiltered!!.size
    }

    /**
     * Receives the tapped item itself rather than its index.
     */
    interface OnItemClick {
        fun getPosition(model: GetExpertiseData)
    }


}
