/*
 * Row holder for an additional-category entry that caches its label, remove icon and a third child
 * view. The init block looks them up once when the holder is created, so a missing id or an
 * unexpected view type fails there rather than at bind time.
 */
package com.valdetor.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView

class ViewHolderAdditionalCategoryAdapter(view: View) : RecyclerView.ViewHolder(view) {
    val tvAdditionalCategoty: MediumTextView
    val imgAdditionalCategoryRemove: ImageView
    val viewAdditionalCategoty: View

    init {
        tvAdditionalCategoty = view.findViewById(R.id.tvadditionalcategory) as MediumTextView
        imgAdditionalCategoryRemove = view.findViewById(R.id.imgadditionalcategoryremove) as ImageView
        viewAdditionalCategoty = view.findViewById(R.id.viewadditionalcategory) as View
    }
}
