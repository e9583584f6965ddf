/*
 * Shows the available service categories as cards, each with a name and an image loaded by Glide.
 * The ic_user drawable is shown while the image loads and if loading fails. Tapping a card asks
 * the hosting ServiceActivity to replace its fragment with a ServiceFragment for that category's
 * id and name.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.ServiceActivity
import com.valdetor.fragments.servicefragment.ServiceFragment
import com.valdetor.model.getAvailableCategory.GetAvailableCategoryData
import com.bumptech.glide.Glide
import java.util.ArrayList

class ServiceCategoryAdapter(
    val mContext: Context,
    val serviceList: ArrayList<GetAvailableCategoryData>

) : RecyclerView.Adapter<ViewHolderServiceCategoryAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderServiceCategoryAdapter {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.raw_service_category, parent, false)
        return ViewHolderServiceCategoryAdapter(view)
    }

    override fun onBindViewHolder(holder: ViewHolderServiceCategoryAdapter, position: Int) {

        val carddetails = serviceList[position]

        holder.tvServiceCategory.text = carddetails.name

        Glide.with(mContext)
            .load(carddetails.image) // image url
            .error(R.drawable.ic_user)  // any image in case of error
            .placeholder(R.drawable.ic_user)// any image in case of empty url
            .into(holder.imgServiceCategory) // imageview object

        // The context is cast to ServiceActivity, so this adapter must be created with that
        // activity; any other context makes the tap throw ClassCastException. The id is converted
        // to Int before it is passed to ServiceFragment.newInstance.
        holder.cvServiceCategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (mContext as ServiceActivity).fragmentReplace(ServiceFragment.newInstance(carddetails.id.toInt(), carddetails.name))
            }
        })

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

}
