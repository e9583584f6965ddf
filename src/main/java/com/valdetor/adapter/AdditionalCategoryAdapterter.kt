/*
 * Shows a list of category names where each row can be removed. Each row is inflated from
 * raw_additional_category. Tapping a row's remove icon first reports the bound position to
 * OnItemClick.getPosition, so the listener runs while the entry is still in the list. The adapter
 * then deletes that entry from serviceList. That list is the caller's ArrayList and is changed in
 * place.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.model.primarycategory.PrimaryCategoryData

class AdditionalCategoryAdapterter(
    private val mContext: Context,
    private val serviceList: ArrayList<PrimaryCategoryData>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ViewHolderAdditionalCategoryAdapter>() {

    fun getMContext(): Context {
        return mContext
    }

    fun getServiceList(): ArrayList<PrimaryCategoryData> {
        return serviceList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAdditionalCategoryAdapter {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_additional_category, parent, false)
        return ViewHolderAdditionalCategoryAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderAdditionalCategoryAdapter, position: Int) {
        val data = serviceList[position]
        holder.tvAdditionalCategoty.text = data.name

        holder.imgAdditionalCategoryRemove.setOnClickListener {
            mOnItemClickListener.getPosition(position)
            this@AdditionalCategoryAdapterter.removeAt(position)
        }
    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    fun removeAt(position: Int) {
        serviceList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinding the rows after the removed one refreshes the position each click listener
        // captured in onBindViewHolder. For example, after removing index 1 of 4, the old index 2
        // is rebound as 1.
        notifyItemRangeChanged(position, serviceList.size)
    }

    /**
     * Receives the index of the row being removed, before removal.
     */
    interface OnItemClick {

        fun getPosition(id: Int)
    }
}
