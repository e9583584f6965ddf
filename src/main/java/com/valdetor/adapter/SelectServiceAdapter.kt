/*
 * Shows PrimaryCategoryData items as raw_select_service rows that display only the category name.
 * When a row is tapped, its id, name and activeRequest flag go to OnItemClick as three separate
 * values, so the listener never sees the model object. mList is read directly on each bind, and
 * its size decides how many rows exist.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.model.primarycategory.PrimaryCategoryData

import java.util.ArrayList

class SelectServiceAdapter(val mContext: Context, val mList: ArrayList<PrimaryCategoryData>, mOnItemClickListener: OnItemClick) :
    RecyclerView.Adapter<ViewHolderSelectServiceAdapter>() {
    private val mOnItemClickListener: OnItemClick

    interface OnItemClick {
        /**
         * The status argument receives the item's activeRequest flag.
         */
        fun getPosition(id: Int, name: String, status: Boolean)
    }

    init {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSelectServiceAdapter {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.raw_select_service, parent, false)
        return ViewHolderSelectServiceAdapter(view)

    }

    override fun onBindViewHolder(holder: ViewHolderSelectServiceAdapter, position: Int) {
        val model: PrimaryCategoryData = mList[position]
        holder.itemView.findViewById<BoldTextView>(R.id.tvservice).setText(model.name)
        // The lambda captures this row's model, and each rebind replaces it, so a recycled view
        // sends the values of the item it currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener {
            mOnItemClickListener.getPosition(model.id,model.name,model.activeRequest)
        })
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
