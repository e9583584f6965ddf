/*
 * Sets the medium typeface from FontCache at creation; if the cache yields null, the default
 * stays.
 */
package com.valdetor.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * An EditText in the medium font.
 */
class MediumEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    init {
        FontCache.getTypeface("roboto_medium.ttf", context)?.let { typeface = it }
    }
}
