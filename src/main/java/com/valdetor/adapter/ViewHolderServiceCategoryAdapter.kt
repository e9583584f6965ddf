/*
 * Caches a service-category row's label, image and enclosing card, looked up once in the
 * constructor, so an adapter can bind text and image per position.
 */
package com.valdetor.adapter

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView

class ViewHolderServiceCategoryAdapter(view: View) : RecyclerView.ViewHolder(view) {
    val tvServiceCategory = view.findViewById<MediumTextView>(R.id.tvservicecategory)
    val imgServiceCategory = view.findViewById<ImageView>(R.id.imgservicecategory)
    /**
     * The card is kept as a field so binding code can reach the whole row.
     */
    val cvServiceCategory = view.findViewById<CardView>(R.id.cvservicecategory)
}
