package com.valdetor.fragments.setting

import android.view.MotionEvent
import android.view.View

import com.valdetor.R

/**
 * Only the listview id is handled; touches on other views pass through untouched.
 */
internal object DisallowInterceptTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            R.id.listview -> {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK strips the pointer-index bits so multi-touch events still match
                // ACTION_UP.
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    // Allow the touch request for parent scroll on touch completion
                    v.getParent().requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the view still handle the touch itself.
        return false
    }
}
