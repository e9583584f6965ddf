/*
 * Presents roles as tag chips in a RecyclerView with live text filtering. The constructor's
 * businessList is kept whole, and contactListFiltered holds the subset that counting and binding
 * use. The Filter returned by getFilter scans businessList for matches. Its publishResults stores
 * them and triggers a full redraw. Clicking a chip forwards that GetRolesData to OnItemClick.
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
import com.valdetor.model.getRoles.GetRolesData
import com.valdetor.utils.MyLog

class TagSuggestionRolesAdapter(
    val mContext: Context,
    val businessList: ArrayList<GetRolesData>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<TagSuggestionRolesAdapterViewHolder>(), Filterable {

    val TAG = this.javaClass.simpleName

    /**
     * Begins as the same object as businessList, showing all roles until the first published
     * filter result; kept non-null for the !! accesses.
     */
    private var contactListFiltered: List<GetRolesData>? = businessList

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
        // position refers to the filtered list. The click lambda captures mModel at bind time, so
        // a recycled row reports its current role.
        val mModel = contactListFiltered!!.get(position)
        val tvTag = holder.itemView.findViewById<MediumTextView>(R.id.tvtag)
        tvTag.text = mModel.role
        holder.itemView.setOnClickListener {
            mOnItemClickListener.getPosition(mModel)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()

                // An empty query yields the complete businessList. Otherwise a role is kept if its
                // lowercase form contains the lowercase query, e.g. "MAN" keeps "Manager", or if
                // it contains the query verbatim.
                val filtered = if (charString.isEmpty()) {
                    businessList
                } else {
                    val filteredList: ArrayList<GetRolesData> = ArrayList<GetRolesData>()
                    for (row in businessList) {
                        if ((row.role.toLowerCase().contains(charString.toLowerCase())
                                    || row.role.contains(charSequence))) {
                            filteredList.add(row)
                            MyLog.e(TAG,"Filter   "+row.role)
                        }
                    }
                    filteredList
                }
                val filterResults: FilterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence, filterResults: FilterResults
            ) {
                // Works for either branch's result because both are ArrayLists;
                // notifyDataSetChanged redraws everything since old positions no longer apply.
                contactListFiltered = filterResults.values as ArrayList<GetRolesData>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return contactListFiltered!!.size
    }

    /**
     * Gets the clicked role object rather than an index.
     */
    interface OnItemClick {

        fun getPosition(model: GetRolesData)
    }


}
