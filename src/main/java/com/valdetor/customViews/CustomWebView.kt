/*
 * Turns on JavaScript in its own settings at creation, so every instance runs page scripts.
 */
package com.valdetor.customViews

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView the LinkedIn sign-in page opens in; JavaScript is on for that page.
 */
class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
    }
}
