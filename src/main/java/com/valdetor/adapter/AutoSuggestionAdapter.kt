/*
 * Keeps two lists: items, the categories handed in, and suggestions, what the drop-down shows.
 * Each filtering scans items, and publishResults swaps suggestions in. Count, rows and picks
 * therefore all follow the last filter.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.valdetor.model.primarycategory.PrimaryCategoryData

/**
 * Suggests the categories whose name contains the typed text, ignoring case. The list given here
 * is read at each filtering, so it may be refilled later. resource is a row whose root is a
 * TextView.
 */
class AutoSuggestionAdapter(
    context: Context,
    private val resource: Int,
    private val items: ArrayList<PrimaryCategoryData>
) : ArrayAdapter<PrimaryCategoryData>(context, resource), Filterable {

    /**
     * Empty until the first filter result, so the drop-down has no rows before typing.
     */
    private var suggestions: List<PrimaryCategoryData> = ArrayList()

    override fun getCount(): Int = suggestions.size

    override fun getItem(position: Int): PrimaryCategoryData = suggestions[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)) as TextView
        view.text = suggestions[position].name
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint matches every item, since every text contains the empty string,
            // and a null name is read as empty. For example, "des" matches "Web Design".
            val found = items.filter { it.name.orEmpty().contains(constraint ?: "", true) }
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            suggestions = results.values as List<PrimaryCategoryData>
            notifyDataSetChanged()
        }

        // After a choice, the field shows the picked category's name.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as PrimaryCategoryData).name.orEmpty()
    }
}
