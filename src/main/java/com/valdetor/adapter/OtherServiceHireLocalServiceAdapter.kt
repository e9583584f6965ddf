/*
 * Shows other hire services as tappable rows, each with a name and a rounded image. Tapping
 * anywhere on a row reports the service's id, name and active_request flag through OnItemClick.
 * serviceList is read by position when binding and by size in getItemCount. removeAt edits that
 * same list and then notifies RecyclerView.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getHireLocalServices.OtherService
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

class OtherServiceHireLocalServiceAdapter(val mContext: Context,
                                          val serviceList: ArrayList<OtherService>,
                                          private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<ViewHolderOtherServiceHireLocalServiceAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderOtherServiceHireLocalServiceAdapter {
        val v = LayoutInflater.from(mContext).inflate(R.layout.raw_hire_category, parent, false)
        return ViewHolderOtherServiceHireLocalServiceAdapter(v)
    }

    override fun onBindViewHolder(holder: ViewHolderOtherServiceHireLocalServiceAdapter, position: Int) {
        val data = serviceList[position]

        holder.itemView.findViewById<MediumTextView>(R.id.tvcategoryname).text = data.name
        // The default service image shows while the image loads and again if loading fails.
        Glide.with(mContext).load(data.image).error(R.drawable.ic_default_service_img).placeholder(R.drawable.ic_default_service_img).into(holder.itemView.findViewById<RoundedImageView>(R.id.imgavatar))

        // The listener captures the data object rather than the position, so a tap reports the
        // right service even after a removal.
        holder.itemView.setOnClickListener  {
            mOnItemClickListener.getPosition(data.id,data.name,data.active_request)
        }

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    fun removeAt(position: Int) {
        // The position must lie within serviceList, or this throws IndexOutOfBoundsException
        // before any notify call.
        serviceList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, serviceList.size)
    }

    interface OnItemClick {
        /**
         * The status argument carries the service's active_request flag.
         */
        fun getPosition(id: Int, name: String, status: Boolean)
    }
}
