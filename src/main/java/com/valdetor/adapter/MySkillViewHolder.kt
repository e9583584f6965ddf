package com.valdetor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps one row view, and MySkillAdapter finds its child views by id when binding.
 */
class MySkillViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
