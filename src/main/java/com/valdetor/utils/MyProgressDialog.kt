/*
 * Wraps a single progress dialog for each instance. showProgress dismisses any visible dialog,
 * then shows a fresh indeterminate one with a custom layout on a transparent window.
 * dismissProgress hides it. Either call may repeat, because both check for a missing or hidden
 * dialog first.
 */
package com.valdetor.utils

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import com.valdetor.R

class MyProgressDialog(context: Context) {
    internal var context: Context = context
    internal var mProgressDialog: ProgressDialog? = null

    /**
    Show a new progress dialog, dismissing the previous one if showing.
     */
    fun showProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
        // The old reference is dropped even if it was not showing, so only the newest dialog is
        // tracked.
        mProgressDialog = null
        mProgressDialog = ProgressDialog.show(context, null, null, true)
        mProgressDialog!!.setContentView(R.layout.custom_progress_dialog)
        mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    /**
    Dismiss progress dialog if showing.
     */
    fun dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

}
