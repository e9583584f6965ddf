/*
 * Singleton click listener whose onClick body is empty, so clicks do nothing.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.view.View

object EditProfileAddChipTagClickListener: View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
