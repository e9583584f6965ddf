/*
 * Binds each Response message to a one-TextView row and relays taps, by message id, through
 * OnItemClick.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getResponses.Response

/**
 * One row per message of a response, showing its text. A tap hands the message id to OnItemClick.
 */
class MessageUnreadAdapter(
    val mContext: Context,
    val mList: ArrayList<Response>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<ViewHolderMessageUnreadAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMessageUnreadAdapter {
        // The row's root must be a TextView, since onBindViewHolder casts itemView to one.
        val v = LayoutInflater.from(mContext).inflate(R.layout.layout_message, parent, false)
        return ViewHolderMessageUnreadAdapter(v)
    }

    override fun onBindViewHolder(holder: ViewHolderMessageUnreadAdapter, position: Int) {
        val data = mList[position]
        (holder.itemView as TextView).text = data.message
        // Reset on every bind, so a recycled row reports its current message, not the one it first
        // showed.
        holder.itemView.setOnClickListener { mOnItemClickListener.getPosition(data.id) }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    interface OnItemClick {
        fun getPosition(id: Int)
    }
}
