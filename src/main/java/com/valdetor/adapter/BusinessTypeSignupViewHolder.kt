/*
 * Plain view holder that only wraps a signup business type row.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BusinessTypeSignupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
