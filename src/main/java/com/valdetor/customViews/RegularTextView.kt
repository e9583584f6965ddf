/*
 * Sets the regular typeface from FontCache at creation; if the cache yields null, the default
 * stays.
 */
package com.valdetor.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView in the regular font.
 */
class RegularTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        FontCache.getTypeface("roboto_regular.ttf", context)?.let { typeface = it }
    }
}
