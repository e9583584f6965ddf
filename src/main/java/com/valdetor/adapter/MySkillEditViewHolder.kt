package com.valdetor.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps one row view, and MySkillEditAdapter finds its child views by id.
 */
class MySkillEditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
