/*
 * Lists a business's services as numbered rows, each with an optional starting price. A tap
 * reports the tapped Service to the caller's OnItemClick listener. The bottom divider view is
 * hidden only on the last row.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getYourBusinessDetail.Service
import com.valdetor.utils.MyLog
import kotlinx.android.synthetic.main.raw_service2.view.*
import java.util.ArrayList

class ServiceAdapterMoreInfo(
    val mContext: Context,
    val serviceList: ArrayList<Service>,
    private val mOnItemClickListener: OnItemClick

) : RecyclerView.Adapter<ViewHolderServiceAdapterMoreInfo>() {

    val TAG = javaClass.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderServiceAdapterMoreInfo {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.raw_service2, parent, false)
        return ViewHolderServiceAdapterMoreInfo(view)
    }

    override fun onBindViewHolder(holder: ViewHolderServiceAdapterMoreInfo, position: Int) {

        val businessServiceDetails = serviceList[position]
        // Numbering starts at one: position 0 with the service name Cut shows "1. Cut".
        holder.itemView.tvservice.text = (position + 1).toString()+
                ". " +businessServiceDetails.serviceName

        val businessCharge = businessServiceDetails.price
        if (businessCharge != null && businessCharge.isNotEmpty()) {
            holder.itemView.tvservicedesc.text =  "Starting From $" + businessServiceDetails.price
            holder.itemView.tvservicedesc.visibility = View.VISIBLE

        } else {
            // INVISIBLE rather than GONE keeps the description's space, so rows without a price
            // keep the same height; a price of "25" would instead show "Starting From $25".
            holder.itemView.tvservicedesc.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                MyLog.e(TAG, "onBindViewHolder position  : " + position)

                mOnItemClickListener.getClick(businessServiceDetails)

            }
        })

        if (position == serviceList.size - 1) {
            holder.itemView.viewheadquarterbottom.visibility = View.GONE
        }else{
            // Rows are recycled, so the divider has to be made visible again here; otherwise a
            // holder last used for the final row would keep its divider hidden.
            holder.itemView.viewheadquarterbottom.visibility = View.VISIBLE

        }

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }


    interface OnItemClick {
        fun getClick(model: Service)
    }

}
