/*
 * Plain view holder that only wraps one current goal row.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CurrentGoalViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview)
