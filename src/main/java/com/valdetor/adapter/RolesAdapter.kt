/*
 * Shows a list of GetRolesData entries as rows from raw_roles, each with the role text and a
 * remove icon. Tapping the icon does not delete anything here. It only reports the row's bound
 * position through OnItemClick, and the entry leaves the list only if the listener then calls
 * removeAt. The list passed in is used directly, so removeAt also shrinks the caller's list.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getRoles.GetRolesData

import java.util.ArrayList

class RolesAdapter(val mContext: Context, val businessList: ArrayList<GetRolesData>, mOnItemClickListener: OnItemClick ) : RecyclerView.Adapter<RolesViewHolder>() {
    private val mOnItemClickListener: OnItemClick
    interface OnItemClick {
        /**
         * Receives the adapter position the row had when it was last bound. It is not a role id,
         * despite the parameter name.
         */
        fun getPosition( id: Int)
    }
    init {
        this.mOnItemClickListener = mOnItemClickListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RolesViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.raw_roles, parent, false)
        return RolesViewHolder(view)
    }

    override fun onBindViewHolder(holder: RolesViewHolder, position: Int) {
        val data = businessList[position]
        holder.itemView.findViewById<MediumTextView>(R.id.tvroles).setText(data.role)
        // The click lambda captures position at bind time, so the index it reports stays current
        // only while rows are rebound after changes.
        holder.itemView.findViewById<ImageView>(R.id.imgrolesremove).setOnClickListener({
            mOnItemClickListener.getPosition( position)
        })
    }

    override fun getItemCount(): Int {
        return businessList.size
    }
    fun removeAt(position: Int) {
        businessList.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one each shift up by one, and rebinding them refreshes the index
        // their remove icons report. For example, removing index 1 of 4 leaves 3 items and rebinds
        // from index 1.
        notifyItemRangeChanged(position, businessList.size)
    }
    private fun removeLastChar(s: String): String {
        return s.substring(0, s.length - 1)
    }
}
