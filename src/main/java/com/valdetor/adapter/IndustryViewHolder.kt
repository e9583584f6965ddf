/*
 * Plain holder for industry rows; views are read through itemView.
 */
package com.valdetor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class IndustryViewHolder(view: View) : RecyclerView.ViewHolder(view)
