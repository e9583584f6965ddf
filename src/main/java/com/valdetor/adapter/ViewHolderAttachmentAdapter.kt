/*
 * Caches the views of an attachment row once, in the constructor, so an adapter can bind each
 * position without searching the layout again.
 */
package com.valdetor.adapter

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R

class ViewHolderAttachmentAdapter(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Lookups have platform types, so an id missing from the layout shows up only when the field
     * is first used.
     */
    val lnPick = view.findViewById<CardView>(R.id.lnpickattachment)
    val lnAttachment = view.findViewById<CardView>(R.id.lnattachment)
    val imgAttachment = view.findViewById<ImageView>(R.id.imgbusinessservice)
    val imgRemove = view.findViewById<ImageView>(R.id.imgremove)
}
