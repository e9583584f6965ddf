/*
 * Shared dialog button listener that dismisses the dialog whatever button position was pressed. A
 * null dialog is ignored.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.content.DialogInterface

object EditProfileAskOptionDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, pos: Int) {
        dialogInterface?.dismiss()
    }
}
