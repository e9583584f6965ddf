/*
 * Plain view holder that only wraps a business type row's view.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BusinessType(itemView: View) : RecyclerView.ViewHolder(itemView)
