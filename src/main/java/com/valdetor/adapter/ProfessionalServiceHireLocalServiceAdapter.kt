/*
 * Shows professional services as rows, each with a name and an image loaded by Glide, and reports
 * taps to the owner through OnItemClick. onCreateViewHolder inflates a row, onBindViewHolder fills
 * it from serviceList by position and sets its click listener, and getItemCount reads the same
 * list. The caller owns serviceList, and removeAt changes it in place, so the list and the adapter
 * notifications must change together.
 */
package com.valdetor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getHireLocalServices.ProfessionalService
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.raw_hire_category.view.*

class ProfessionalServiceHireLocalServiceAdapter (
    val mContext: Context,
    val serviceList: ArrayList<ProfessionalService>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ViewHolderProfessionalServiceHireLocalServiceAdapter>() {
    // The tapped service's id, name and active_request flag are passed together, so the receiver
    // needs no position lookup.
    interface OnItemClick {
        fun getPosition(id: Int,name:String,status:Boolean)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolderProfessionalServiceHireLocalServiceAdapter {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_hire_category, viewGroup, false)
        return ViewHolderProfessionalServiceHireLocalServiceAdapter(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolderProfessionalServiceHireLocalServiceAdapter, i: Int) {
        val mListArray= serviceList[i]
        viewHolder.itemView.tvcategoryname.text=mListArray.name

        // The same drawable serves as placeholder and error image, so a row shows the default
        // picture while loading and keeps it if the load fails.
        Glide.with(mContext)
            .load(mListArray.image)
            .error(R.drawable.ic_default_service_img)
            .placeholder(R.drawable.ic_default_service_img)

            .into(viewHolder.itemView.imgavatar)

        // The listener is replaced on every bind, so a recycled row always reports the service it
        // was last bound to.
        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener.getPosition(mListArray.id,mListArray.name,mListArray.active_request)

        }

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    // position must be within 0 until serviceList.size, or the list's removeAt throws
    // IndexOutOfBoundsException.
    fun removeAt(position: Int) {
        serviceList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinding from position onward lets the shifted rows refresh their click listeners,
        // which otherwise would still hold the items they showed before the removal.
        notifyItemRangeChanged(position, serviceList.size)
    }

}
