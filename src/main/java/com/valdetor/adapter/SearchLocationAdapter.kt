/*
 * Lists Prediction results as rows of raw_auto_suggestion_location, with a main line and a
 * secondary line of text. Each bind logs the item and fills both text views from its
 * structuredFormatting. A tap anywhere on the row hands the whole Prediction object to OnItemClick
 * instead of an index, so the listener gets the item itself. The list is read on each bind and its
 * size is the item count, so changes to it show only after the owner notifies the adapter.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.getBusinessLocationSearchNew.Prediction
import com.valdetor.utils.MyLog

import java.util.ArrayList

class SearchLocationAdapter(val mContext: Context, val searchLocationList: ArrayList<Prediction>, mOnItemClickListener: OnItemClick ) :
    RecyclerView.Adapter<ViewHolderSearchLocationAdapter>() {
    private val mOnItemClickListener: OnItemClick

    interface OnItemClick {
        /**
         * The parameter carries the tapped Prediction itself, despite the method's name.
         */
        fun getPosition( model: Prediction)
    }
    init {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSearchLocationAdapter {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.raw_auto_suggestion_location, parent, false)
        return ViewHolderSearchLocationAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderSearchLocationAdapter, position: Int) {
        val searchdetails =
            searchLocationList[position]
        // Passes every bound item's text form to MyLog.e, so scrolling produces one entry per row
        // bound.
        MyLog.e("SearchLocationAdapter :", searchdetails.toString())
        // mainText goes in the upper field and secondaryText in the address field. This assumes
        // structuredFormatting is present on every Prediction.
        holder.itemView.findViewById<RegularTextView>(R.id.autoCompleteItem)
            .setText(searchdetails.structuredFormatting.mainText)
        holder.itemView.findViewById<RegularTextView>(R.id.adrressTxt)
            .setText(searchdetails.structuredFormatting.secondaryText)
        // The row's listener is replaced on each bind, so a recycled view reports the object it
        // was last bound to.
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
