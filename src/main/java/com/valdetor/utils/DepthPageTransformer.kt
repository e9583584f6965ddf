package com.valdetor.utils

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class DepthPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        view.apply {
            val pageWidth = width
            when {
                //when the page is out of view
                position < -1 -> { alpha = 0f
                }

                position <= 0 -> { // [-1,0]
                    //this page is going left mean previous page
                    alpha = 1f
                    translationX = 0f
                    translationZ = 0f
                    scaleX = 1f
                    scaleY = 1f
                }

                position <= 1 -> { // (0,1]
                    //this page is going left mean next page
                    alpha = 1 - position
                    // Shifting by -position × width cancels the pager's slide, so the incoming
                    // page stays put behind the current one while it fades in.
                    translationX = pageWidth * -position
                    // This keeps the incoming page drawn below the page at [-1,0].
                    translationZ = -1f
                    // The scale goes from 1 at position 0 down to MIN_SCALE at 1; for example,
                    // position 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
                    val scaleFactor = (MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)))
                    scaleX = scaleFactor
                    scaleY = scaleFactor
                }

                else -> { // (1,+Infinity]
                    alpha = 0f
                }
            }
        }
    }

}
