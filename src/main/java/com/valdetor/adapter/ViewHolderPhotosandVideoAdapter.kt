/*
 * Caches the row's rlmain view, looked up once as an ImageView, for later binding.
 */
package com.valdetor.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R

class ViewHolderPhotosandVideoAdapter(view: View) : RecyclerView.ViewHolder(view) {
    val rlMain = view.findViewById<ImageView>(R.id.rlmain)
}
