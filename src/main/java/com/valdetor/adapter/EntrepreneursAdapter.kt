/*
 * Shows each nearby network entry in serviceList as a card with a name, location, headline and
 * logo. Tapping a card asks the hosting activity to add a profile fragment for that entry. The
 * adapter reads serviceList directly, so the RecyclerView only shows changes to that list after a
 * notify call.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.ValdetorNetworkProfileActivity
import com.valdetor.R
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.ProfileValdetorNetworkFragment
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.raw_entrepreneurs.view.*

class EntrepreneursAdapter(
    val mContext: Context,
    val serviceList: ArrayList<GetNearestBusinessNetworkData>
) : RecyclerView.Adapter<ViewHolderEntrepreneursAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderEntrepreneursAdapter {
        return ViewHolderEntrepreneursAdapter(LayoutInflater.from(mContext).inflate(R.layout.raw_entrepreneurs, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderEntrepreneursAdapter, position: Int) {
        val carddetails = serviceList[position]
        holder.itemView.tventrepreneursname.text = carddetails.user.firstName
        // A city that is present wins. A null or empty city falls back to the address, so an entry
        // with city "" and address "X" shows "X".
        if (carddetails.city.isNullOrEmpty()){
            holder.itemView.tvlocation.text = carddetails.address
        } else{
            holder.itemView.tvlocation.text = carddetails.city
        }
        holder.itemView.tvposition.text = carddetails.headline
        // Glide shows ic_user while the logo loads and keeps it if loading fails, so a missing
        // logo leaves the default icon.
        Glide.with(mContext)
            .load(carddetails.user.logo)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(holder.itemView.circleimgentrepreneurs)

        // Opens the profile only when the card has a first name or an industry. mContext must be a
        // ValdetorNetworkProfileActivity, or this cast throws on tap.
        holder.itemView.cventrepreneurs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (carddetails.user.firstName.isNotEmpty() || carddetails.industry != null){
                    (mContext as ValdetorNetworkProfileActivity).addFragmentToActivity(
                        ProfileValdetorNetworkFragment.newInstance(carddetails,"Valdetor network profile", carddetails.user.id.toString()), 0)
                }
            }
        })

    }

    // The count comes straight from serviceList, so any change to that list must be followed by a
    // notify call.
    override fun getItemCount(): Int {
        return serviceList.size
    }


}
