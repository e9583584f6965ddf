/*
 * Wraps a RecyclerView row view as is and caches no child views.
 */
package com.valdetor.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ViewHolderEntrepreneursAdapter(view: View) : RecyclerView.ViewHolder(view) {
}
