package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Bare holder wrapping the tag row view, without looked-up child views.
 */
class TagSuggestionMySkillAdapterViewHolder(view: View): RecyclerView.ViewHolder(view)
