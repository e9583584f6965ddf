/*
 * Binds each ResponseService to a row whose root view is the text itself and relays taps to the
 * owner through OnItemClick.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getMyServicesRequest.ResponseService

/**
 * One row per business that wrote about my request, showing its name. A tap hands the business's
 * id, name and image to OnItemClick.
 */
class MessageMyRequestAdapter(
    val mContext: Context,
    val mList: ArrayList<ResponseService>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<ViewHolderMessageMyRequestAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMessageMyRequestAdapter {
        // layout_message's root must be a TextView, since onBindViewHolder casts itemView to one.
        val v = LayoutInflater.from(mContext).inflate(R.layout.layout_message, parent, false)
        return ViewHolderMessageMyRequestAdapter(v)
    }

    override fun onBindViewHolder(holder: ViewHolderMessageMyRequestAdapter, position: Int) {
        val data = mList[position]
        (holder.itemView as TextView).text = data.name
        // Set again on each bind, so a recycled row always reports the data now bound to it.
        holder.itemView.setOnClickListener {
            // A null name or image is passed on as an empty string; the id is passed as it stands.
            mOnItemClickListener.getPosition(data.id, data.name.orEmpty(), data.image.orEmpty())
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    interface OnItemClick {
        fun getPosition(responseId: Int, responseName: String, responseImage: String)
    }
}
