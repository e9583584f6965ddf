/*
 * Caches every view of a business-service row so an adapter's bind step can fill avatar, name,
 * category, description, distance, price and location text without repeated lookups.
 */
package com.valdetor.adapter

import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView

import de.hdodenhof.circleimageview.CircleImageView

class ViewHolderBusinessService(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * All lookups run once in the constructor against the given view, so any id missing from that
     * layout yields null, seen only on first use.
     */
    val imgAvatar = view.findViewById<CircleImageView>(R.id.circleimgavatar)
    val tvName = view.findViewById<BoldTextView>(R.id.tvname)
    val tvCategory = view.findViewById<MediumTextView>(R.id.tvcategory)
    val tvDesc = view.findViewById<MediumTextView>(R.id.tvservicedesc)
    val btnOffer = view.findViewById<MediumTextView>(R.id.btnoffer)
    val tvKm = view.findViewById<MediumTextView>(R.id.tvkm)
    val tvPrice = view.findViewById<BoldTextView>(R.id.tvpriceperhr)
    val tvLocation = view.findViewById<MediumTextView>(R.id.tvlocation)
    val cvBusinessService = view.findViewById<CardView>(R.id.cvbusinessservice)

}
