/*
 * A bottom sheet showing the default card explanation in the shared message layout.
 */
package com.valdetor.fragments.businesstools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valdetor.R
import kotlinx.android.synthetic.main.layout_message.view.*

/**
 * Explains what the default card is.
 */
class BottomSheetDefaultCardInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_message, container, false).apply {
            // Looked up on the inflated view itself, since the fragment has no view until
            // onCreateView returns.
            tvmessage.setText(R.string.default_card_info)
        }
    }
}
