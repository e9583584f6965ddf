/*
 * A shared click listener that does nothing for any view.
 */
package com.valdetor.fragments.businesstools

import android.view.View

object LeadPreferenceClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        // clicks are ignored
    }
}
