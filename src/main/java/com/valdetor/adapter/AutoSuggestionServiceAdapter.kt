/*
 * Shows a server-matched list of service names unchanged; the filter only reports the size and
 * asks for a redraw.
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
import com.valdetor.model.getServicesSuggestion.GetServicesSuggestionData

/**
 * Suggests service names. The server already matched them to the typed keyword, so the filter
 * shows the whole list as it stands; its owner refills it and calls notifyDataSetChanged. resource
 * is a row whose root is a TextView.
 */
class AutoSuggestionServiceAdapter(
    context: Context,
    private val resource: Int,
    private val items: ArrayList<GetServicesSuggestionData>
) : ArrayAdapter<GetServicesSuggestionData>(context, resource, items), Filterable {

    /**
     * Rows are read from items directly, while the count and the item come from ArrayAdapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)) as TextView
        view.text = items[position].serviceName
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // values stays null and only count is set. AutoCompleteTextView uses that count to
            // decide whether the drop-down shows, so an empty list keeps it hidden.
            return FilterResults().apply { count = items.size }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            notifyDataSetChanged()
        }

        // A pick fills the field with the service name, or leaves it empty when the name is null.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as GetServicesSuggestionData).serviceName.orEmpty()
    }
}
