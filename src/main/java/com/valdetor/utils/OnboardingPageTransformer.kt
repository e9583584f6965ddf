/*
 * Maps a ViewPager page's offset linearly to the page's alpha.
 */
package com.valdetor.utils

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

/**
 * Intro pages fade out as they slide away from the centre.
 */
class OnboardingPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Position -0.25 gives alpha 0.75. The clamp keeps alpha at 0 beyond ±1 instead of going
        // negative.
        page.alpha = 1 - abs(position).coerceAtMost(1f)
    }
}
