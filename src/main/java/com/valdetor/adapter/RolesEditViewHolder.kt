/*
 * Holds a bound row view for RolesEditAdapter, with no cached child views.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RolesEditViewHolder(view: View) : RecyclerView.ViewHolder(view)
