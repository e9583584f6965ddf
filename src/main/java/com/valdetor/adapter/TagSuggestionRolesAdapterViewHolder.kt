/*
 * Minimal holder storing only the inflated tag row view.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TagSuggestionRolesAdapterViewHolder(view: View): RecyclerView.ViewHolder(view)
