/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.DialogInterface

internal object UserChatShowDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
