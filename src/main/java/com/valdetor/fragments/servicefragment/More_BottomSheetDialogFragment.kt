/*
 * A bottom sheet showing the more-options text in the shared message layout. The text is set on
 * the freshly inflated view, because the fragment's view is not yet available.
 */
package com.valdetor.fragments.servicefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valdetor.R
import kotlinx.android.synthetic.main.layout_message.view.*

class More_BottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_message, container, false).apply {
            tvmessage.setText(R.string.more_options)
        }
    }
}
