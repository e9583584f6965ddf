/*
 * Shows a read-only list of category names taken from AdditionalCategory entries, with no click
 * handling. Each row is inflated from raw_reach_out, and its tvtitle view is reached through
 * Kotlin synthetic properties on itemView.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.model.getYourBusinessDetail.AdditionalCategory
import kotlinx.android.synthetic.main.raw_reach_out.view.*

class BusinessCategoryAdapter(val mContext: Context, val businessCategoryList: ArrayList<AdditionalCategory>) :
        RecyclerView.Adapter<ViewHolderBusinessCategoryAdapterAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBusinessCategoryAdapterAdapter {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_reach_out, parent, false)
        return ViewHolderBusinessCategoryAdapterAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderBusinessCategoryAdapterAdapter, position: Int) {

        val category = businessCategoryList[position].category

        // Every entry must carry a non-null category; a null one throws NullPointerException
        // during binding.
        holder.itemView.tvtitle.text = category!!.name
    }

    override fun getItemCount(): Int {
        return businessCategoryList.size
    }
}
