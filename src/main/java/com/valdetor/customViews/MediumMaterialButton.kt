/*
 * Sets the medium typeface from FontCache at creation; a null from the cache leaves the button's
 * default typeface in place.
 */
package com.valdetor.customViews

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A MaterialButton in the medium font.
 */
class MediumMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {
    init {
        FontCache.getTypeface("roboto_medium.ttf", context)?.let { typeface = it }
    }
}
