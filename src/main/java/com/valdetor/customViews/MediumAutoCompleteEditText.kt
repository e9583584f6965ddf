/*
 * Sets the medium typeface from FontCache at creation; a null from the cache leaves the default
 * typeface in place.
 */
package com.valdetor.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

/**
 * An AutoCompleteTextView in the medium font.
 */
class MediumAutoCompleteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AutoCompleteTextView(context, attrs) {
    init {
        FontCache.getTypeface("roboto_medium.ttf", context)?.let { typeface = it }
    }
}
