/*
 * Shows the Role entries of a business network as raw_roles rows, each with role text and a remove
 * icon. A tap on the icon only reports the row's bound position through OnItemClick. The entry is
 * dropped only if the listener calls removeAt, which removes it from the caller's own list and
 * rebinds the rows after it. This mirrors RolesAdapter but reads a different model.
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
import com.valdetor.model.getBusinessNetworkInfo.Role

import java.util.ArrayList

class RolesEditAdapter(val mContext: Context, val businessList: ArrayList<Role>, mOnItemClickListener: OnItemClick ) : RecyclerView.Adapter<RolesEditViewHolder>() {
    private val mOnItemClickListener: OnItemClick
    interface OnItemClick {
        /**
         * Gets the position captured when the row was bound, not an id.
         */
        fun getPosition( id: Int)
    }
    init {
        this.mOnItemClickListener = mOnItemClickListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RolesEditViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.raw_roles, parent, false)
        return RolesEditViewHolder(view)
    }

    override fun onBindViewHolder(holder: RolesEditViewHolder, position: Int) {
        val data = businessList[position]
        // Role nests another object, and the display text is that inner object's role field.
        holder.itemView.findViewById<MediumTextView>(R.id.tvroles).setText(data.role.role)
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
        // Rows after the removed one move up by one, so rebinding from position updates the
        // indices their click lambdas hold. For example, removing index 0 of 3 leaves 2 rows, both
        // rebound.
        notifyItemRangeChanged(position, businessList.size)
    }
    private fun removeLastChar(s: String): String {
        return s.substring(0, s.length - 1)
    }
}
