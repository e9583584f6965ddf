/*
 * Creates one row per string in mList from the raw_option_cb_local_service layout, inflating it
 * with the parent's context. The row count follows mList.size, so the caller's list controls how
 * many rows appear.
 */
package com.valdetor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R

import java.util.ArrayList

class CommonAdapter(val mList: ArrayList<String>) :
    RecyclerView.Adapter<CommonViewHolder>() {

    /**
     * Simple class name, for use as a log tag.
     */
    val TAG = javaClass.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.raw_option_cb_local_service, parent, false)
        return CommonViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val model = mList[holder.adapterPosition]

    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
