/*
 * Bottom sheet that LoginFragment opens when the server rejects a login. setupDialog inflates the
 * layout into the dialog, paints the navigation bar area white on API 27 and newer, and wires the
 * button to dismiss the sheet.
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

class LoginInvalidValidationBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * The content view is built here rather than in onCreateView, and the button closes the dialog
     * directly.
     */
    @SuppressLint("PrivateResource")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        //Inflating the xml file and passing it to dialog
        val contentView = View.inflate(context, R.layout.bottomsheet_logininvalid_validation, null)
        dialog.setContentView(contentView)

        //Setting White color to navigation bar
        if (Build.VERSION.SDK_INT >= 27) {
            setWhiteNavigationBar(dialog)
        }

        contentView.findViewById<MediumMaterialButton>(R.id.btninvalidlogin).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Layers an empty background under a white rectangle whose top inset equals the display height
     * in pixels, so only the part of the window below that height shows white.
     */
    private fun setWhiteNavigationBar(dialog: Dialog) {
        val window = dialog.window
        // Does nothing when the dialog has no window.
        if (null != window) {
            val dm = DisplayMetrics()
            window.windowManager!!.defaultDisplay.getMetrics(dm)
            val background = GradientDrawable()
            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.WHITE)
            val layerDrawable = LayerDrawable(
                arrayOf<Drawable>(
                    background,
                    navigationBarDrawable
                )
            )
            layerDrawable.setLayerInsetTop(1, dm.heightPixels)
            window.setBackgroundDrawable(layerDrawable)
        }
    }

}
