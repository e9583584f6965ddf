/*
 * Plain holder for reason rows; ReasonAdapter reaches its views through itemView.
 */
package com.valdetor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ReasonAdapterViewHolder (view: View) : RecyclerView.ViewHolder(view)
