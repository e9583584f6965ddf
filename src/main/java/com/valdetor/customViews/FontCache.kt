/*
 * Caches typefaces loaded from app assets by file name in one process-wide map, so each font file
 * is read once; a failed load returns null and caches nothing.
 */
package com.valdetor.customViews

import android.content.Context
import android.graphics.Typeface

object FontCache {
    private val fontCache = HashMap<String, Typeface>()

    fun getTypeface(fontname: String, context: Context): Typeface? {
        var typeface = fontCache[fontname]
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, fontname)
            } catch (e: Exception) {
                return null
            }
            fontCache[fontname] = typeface
        }
        return typeface
    }
}
