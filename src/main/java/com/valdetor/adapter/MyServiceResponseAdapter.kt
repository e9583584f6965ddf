/*
 * Shows each service response as a row with a logo, business name, city and industry, and reports
 * taps on the two row buttons to the host. onCreateViewHolder inflates raw_my_service_request,
 * onBindViewHolder fills it from mList by position, and getItemCount reads the size of that same
 * list. Because the caller owns mList, it must notify the adapter after changing the list. Both
 * buttons go through the single OnItemClick callback and differ only in the status number they
 * pass.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getMyServicesRequest.Response
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class MyServiceResponseAdapter(
    val mContext: Context,
    val mList: ArrayList<Response>,
    private val mOnItemClickListener: OnItemClick

) : RecyclerView.Adapter<ViewHolderMyServiceRequestAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderMyServiceRequestAdapter {
        val v = LayoutInflater.from(mContext).inflate(R.layout.raw_my_service_request, parent, false)
        return ViewHolderMyServiceRequestAdapter(v)
    }

    override fun onBindViewHolder(holder: ViewHolderMyServiceRequestAdapter, position: Int) {
        val data = mList[position]

        // Glide shows ic_user while the logo loads and again if loading fails.
        Glide.with(mContext).load(data.logo).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(holder.itemView.findViewById<CircleImageView>(R.id.imgbusiness))
        holder.itemView.findViewById<BoldTextView>(R.id.tvcompany).text = data.businessName

        holder.itemView.findViewById<MediumTextView>(R.id.tvcity).text = data.city
        holder.itemView.findViewById<MediumTextView>(R.id.tvindustry).text = data.industry

        // A missing city is hidden with INVISIBLE so it keeps its layout space. The dot and
        // industry use GONE and give up theirs. When both city and industry are present, all
        // three are made visible.
        if (data.city.isNullOrBlank()) {
            // Every branch sets all three views because rows are recycled, and a row would
            // otherwise keep the visibility left by the item bound to it before.
            if (data.industry.isNullOrBlank()) {
                holder.itemView.findViewById<MediumTextView>(R.id.tvcity).visibility = View.INVISIBLE
                holder.itemView.findViewById<CircleImageView>(R.id.imgdot).visibility = View.GONE
                holder.itemView.findViewById<MediumTextView>(R.id.tvindustry).visibility = View.GONE
            } else {
                holder.itemView.findViewById<MediumTextView>(R.id.tvcity).visibility = View.INVISIBLE
                holder.itemView.findViewById<CircleImageView>(R.id.imgdot).visibility = View.GONE
                holder.itemView.findViewById<MediumTextView>(R.id.tvindustry).visibility = View.VISIBLE
            }
        } else {
            if (data.industry.isNullOrBlank()) {
                holder.itemView.findViewById<MediumTextView>(R.id.tvcity).visibility = View.VISIBLE
                holder.itemView.findViewById<CircleImageView>(R.id.imgdot).visibility = View.GONE
                holder.itemView.findViewById<MediumTextView>(R.id.tvindustry).visibility = View.GONE
            } else {
                holder.itemView.findViewById<MediumTextView>(R.id.tvcity).visibility = View.VISIBLE
                holder.itemView.findViewById<CircleImageView>(R.id.imgdot).visibility = View.VISIBLE
                holder.itemView.findViewById<MediumTextView>(R.id.tvindustry).visibility = View.VISIBLE
            }
        }

        holder.itemView.findViewById<BoldTextView>(R.id.btnsendmessage).setOnClickListener {
            // Send message passes the industry as the second argument and status 0, and userId is
            // run through toInt() before it becomes the id string.
            mOnItemClickListener.getPosition(data.userId.toInt().toString(),data.industry,data.logo, 0)
        }

        holder.itemView.findViewById<BoldTextView>(R.id.btnviewprofile).setOnClickListener {
            // View profile passes the user's full name and status 1, and the listener can tell the
            // two buttons apart only by this status.
            mOnItemClickListener.getPosition(data.userId.toInt().toString(),data.user.fullName,data.logo, 1)
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The host implements this; from this adapter it receives an id string, a text, an image and a
     * status of 0 or 1.
     */
    interface OnItemClick {
        fun getPosition(id: String, name: String, image: String, status: Int)
    }
}
