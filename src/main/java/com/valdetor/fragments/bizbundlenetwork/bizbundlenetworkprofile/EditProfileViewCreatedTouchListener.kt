package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.view.MotionEvent
import android.view.View
import com.valdetor.R

// Lets the description field scroll by keeping the parent from intercepting touches until release
object EditProfileViewCreatedTouchListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only the description field gets this; a null view or event throws at the !! checks.
        if (v!!.id == R.id.etdescription) {
            v.parent.requestDisallowInterceptTouchEvent(true);
            when (event!!.action and MotionEvent.ACTION_MASK) {
                // On release the parent may intercept again, so later drags scroll the parent.
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returns false so the field still handles the touch itself.
        return false
    }
}
