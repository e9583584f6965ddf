/*
 * Shows business cards for one service category, loading each logo with Glide and falling back to
 * ic_user. It fills in name, description, rounded distance, hourly rate range, city and
 * consultation length. Tapping a card asks the hosting ServiceActivity to swap in the detail
 * fragment for that business id and category.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.ServiceActivity
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.model.getBusinessListByService.GetBusinessListByServiceData
import com.valdetor.utils.MyLog
import com.bumptech.glide.Glide

class BusinessServiceAdapter(
    val mContext: Context,
    val serviceList: ArrayList<GetBusinessListByServiceData>,
    val categoryName: String
) :
    RecyclerView.Adapter<ViewHolderBusinessService>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBusinessService {
        val view = LayoutInflater.from(mContext).inflate(R.layout.raw_business_service, parent, false)
        return ViewHolderBusinessService(view)
    }

    override fun onBindViewHolder(holder: ViewHolderBusinessService, position: Int) {
        val carddetails = serviceList[position]

        Glide.with(mContext)
                .load(carddetails.logo)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(holder.imgAvatar)

        holder.tvName.text = carddetails.businessName
        // Every row shows the same categoryName given to the adapter.
        holder.tvCategory.text = categoryName
        holder.tvDesc.text = carddetails.description

        MyLog.e("km", carddetails.distance!!.toDouble().toInt().toString())
        // Distances under one km are shown as 1 km
        if (carddetails.distance!!.toDouble().toInt().toString() == "0") {
            holder.tvKm.text = mContext.getString(R.string.km_away, "" + 1)
        } else {
            holder.tvKm.text = mContext.getString(R.string.km_away, carddetails.distance!!.toDouble().toInt().toString())
        }
        // Both rates are truncated with toInt, so 12.9 shows as 12. A null rate throws
        // NullPointerException.
        holder.tvPrice.text = mContext.getString(R.string.per_hr, "" + carddetails.minHourlyRate!!.toInt(), "" + carddetails.maxHourlyRate!!.toInt())
        holder.tvLocation.text = carddetails.city
        holder.btnOffer.text = mContext.getString(R.string.offers_free_min_consultation, carddetails.duration)

        // mContext must be a ServiceActivity, or the cast throws ClassCastException on tap.
        holder.cvBusinessService.setOnClickListener{
            (mContext as ServiceActivity).fragmentReplace(ServiceUserFragmentSoftwareCompany.newInstance(carddetails.id!!, categoryName))
        }
    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

}
