/*
 * Caches the one service text view of a chat row, found once in the constructor.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView

class ViewHolderChat(view: View) : RecyclerView.ViewHolder(view) {
    val tvService = view.findViewById<MediumTextView>(R.id.tvservice)
}
