/*
 * Plain view holder that only wraps one CommonAdapter row view.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CommonViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

}
