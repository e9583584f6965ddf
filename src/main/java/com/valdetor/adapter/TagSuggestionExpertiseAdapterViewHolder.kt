/*
 * Row holder that keeps only the inflated tag view, caching no children.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TagSuggestionExpertiseAdapterViewHolder(view: View): RecyclerView.ViewHolder(view)
