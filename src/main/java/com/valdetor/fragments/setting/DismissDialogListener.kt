/*
 * Closes the dialog on any button click, whichever button index was pressed.
 */
package com.valdetor.fragments.setting

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
