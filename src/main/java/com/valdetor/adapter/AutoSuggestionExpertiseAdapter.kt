package com.valdetor.adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.valdetor.model.getExpertise.GetExpertiseData

/**
 * Expertise suggestions for an AutoCompleteTextView, one TextView row per item.
 */
class AutoSuggestionExpertiseAdapter(context: Context, resource: Int, items: ArrayList<GetExpertiseData>) :
    ArrayAdapter<GetExpertiseData>(context, resource, items)
