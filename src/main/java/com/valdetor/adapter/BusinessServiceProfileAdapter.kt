/*
 * Shows each Service from the given list as one row, reusing the raw_reach_out layout, with the
 * service name in its title text. RecyclerView creates rows from mContext, binds them by position
 * and sizes the list from businessCategoryList.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getYourBusinessDetail.Service

import java.util.ArrayList

class BusinessServiceProfileAdapter(
    val mContext: Context,
    val businessCategoryList: ArrayList<Service>
) :
    RecyclerView.Adapter<ViewHolderBusinessServiceProfileAdapter>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolderBusinessServiceProfileAdapter {
        // Passing false keeps the row from being attached to parent, because RecyclerView attaches
        // it itself.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.raw_reach_out, parent, false)
        return ViewHolderBusinessServiceProfileAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderBusinessServiceProfileAdapter, position: Int) {
        // The position must be inside businessCategoryList.
        val businessCategoryDetails = businessCategoryList[position]
        holder.itemView.findViewById<MediumTextView>(R.id.tvtitle).text =
            businessCategoryDetails.serviceName
    }


    override fun getItemCount(): Int {
        return businessCategoryList.size
    }
}
