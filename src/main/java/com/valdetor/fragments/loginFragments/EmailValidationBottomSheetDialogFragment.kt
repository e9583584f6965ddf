/*
 * Shows a bottom sheet whose layout is inflated and set straight onto the dialog in setupDialog,
 * not returned from onCreateView. Its one wired button just dismisses the dialog. On API 27 and
 * later, the dialog window also gets a two-layer background so that only the strip below the
 * display height is painted white.
 */
package com.valdetor.fragments.loginFragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import com.valdetor.R
import com.valdetor.customViews.MediumMaterialButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EmailValidationBottomSheetDialogFragment : BottomSheetDialogFragment() {

    @SuppressLint("PrivateResource")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // get the views and attach the listener
        val contentView = View.inflate(context, R.layout.bottomsheet_email_validation, null)
        dialog.setContentView(contentView)

        // Older versions skip this and keep the theme's window background behind the sheet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog)
        }

        val btnNeutral: MediumMaterialButton = contentView.findViewById(R.id.btnemail)

        btnNeutral.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
    }

    private fun setWhiteNavigationBar(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            val metrics = DisplayMetrics()
            val windowManager = window.windowManager
            windowManager.defaultDisplay.getMetrics(metrics)

            // Layer 0 gets no color or shape of its own, so only layer 1 is ever painted white.
            val dimDrawable = GradientDrawable()

            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.WHITE)

            val layers = arrayOf<Drawable>(dimDrawable, navigationBarDrawable)

            // white layer pushed down by the screen height so only the navigation bar area is painted
            val windowBackground = LayerDrawable(layers)
            // For example, if the window bounds are 2200 px tall and heightPixels is 2076, the
            // white layer spans only the bottom 124 px. If the window is no taller than
            // heightPixels, the white layer has no height at all.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels)

            window.setBackgroundDrawable(windowBackground)
        }
    }
}
