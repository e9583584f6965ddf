/*
 * Lists place-search Result items in the same raw_auto_suggestion_location rows used by
 * SearchLocationAdapter. The item's name fills the upper field and its formattedAddress fills the
 * lower one. A tap on the whole row passes the Result object to OnItemClick, not its position. The
 * list is read on every bind, so it must hold at least getItemCount entries when rows are bound.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.getBusinessLocationSearch.Result
import com.valdetor.utils.MyLog

import java.util.ArrayList

class SearchLocationPlacesAdapter(val mContext: Context, val searchLocationList: ArrayList<Result>, mOnItemClickListener: OnItemClick ) :
    RecyclerView.Adapter<ViewHolderSearchLocationPlacesAdapter>() {
    private val mOnItemClickListener: OnItemClick

    interface OnItemClick {
        /**
         * Delivers the tapped Result object. The name getPosition does not match what is passed.
         */
        fun getPosition( model: Result)
    }
    init {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSearchLocationPlacesAdapter {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.raw_auto_suggestion_location, parent, false)
        return ViewHolderSearchLocationPlacesAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderSearchLocationPlacesAdapter, position: Int) {
        val searchdetails =
            searchLocationList[position]
        // Logs under the same tag text as SearchLocationAdapter, so entries from both adapters
        // look alike in the log.
        MyLog.e("SearchLocationAdapter :", searchdetails.toString())
        holder.itemView.findViewById<RegularTextView>(R.id.autoCompleteItem)
            .setText(searchdetails.name)
        holder.itemView.findViewById<RegularTextView>(R.id.adrressTxt)
            .setText(searchdetails.formattedAddress)
        // Replaced on every bind, so a recycled row always reports the Result it currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener {

            mOnItemClickListener.getPosition(
                searchdetails

            )
        })
    }

    override fun getItemCount(): Int {
        return searchLocationList.size
    }
}
