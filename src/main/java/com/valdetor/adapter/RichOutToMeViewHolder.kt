/*
 * Holder for reach-out rows; RichOutToMeAdapter sets their text through itemView.
 */
package com.valdetor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RichOutToMeViewHolder (view: View) : RecyclerView.ViewHolder(view)
