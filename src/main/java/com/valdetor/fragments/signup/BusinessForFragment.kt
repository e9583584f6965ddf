/*
 * Lets the user pick one of three option cards, records the pick in the activity's draft, and
 * restyles the cards so only the picked one stands out. Each card's click handler writes the draft
 * first, then calls changeBackground on its own card and removeBackground on the other two.
 * changeBackground also makes the next button visible, enabled and orange. The next button opens
 * ValdetorToFragment only once draft.business_for is non-empty, so the draft, not the styling,
 * decides whether the step can advance.
 */
package com.valdetor.fragments.signup

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.customViews.MediumTextView

/**
 * Signup step where the user picks whom the business serves. The choice is written as "B2B", "B2C"
 * or "Both" into the hosting SignupActivity's draft, and every handler casts the activity to
 * that type.
 */
class BusinessForFragment : Fragment() {
    /**
     * Set in onCreateView, while the click handlers look views up through requireView() instead.
     */
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootview =
            inflater.inflate(R.layout.fragment_business_for_register_detail, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener {
            // An empty business_for, as before any card is tapped, makes the tap do nothing; after
            // tapping B2B the length is 3 and the next step is added.
            if ((activity as SignupActivity).draft.business_for.length > 0) {
                var fragment = ValdetorToFragment.newInstance()
                (activity as SignupActivity).addFragmentToActivity(fragment)
            }
        }

        // The draft is written before any restyling, so the next button's check sees the new value
        // even if a later view lookup fails.
        requireView().findViewById<RelativeLayout>(R.id.clb2b).setOnClickListener {
            (activity as SignupActivity).draft.business_for = "B2B"
            changeBackground(requireView().findViewById(R.id.clb2b),requireView().findViewById(R.id.tvb2b))
            // Resets the two cards that were not tapped, so at most one card keeps the highlighted
            // style after any tap.
            removeBackground(
                requireView().findViewById(R.id.clb2c),
                requireView().findViewById(R.id.tvb2c),
                requireView().findViewById(R.id.clboth),
                requireView().findViewById(R.id.tvboth)
            )
        }

        requireView().findViewById<RelativeLayout>(R.id.clb2c).setOnClickListener {
            (activity as SignupActivity).draft.business_for = "B2C"
            changeBackground(requireView().findViewById(R.id.clb2c),requireView().findViewById(R.id.tvb2c))
            removeBackground(
                requireView().findViewById(R.id.clb2b),
                requireView().findViewById(R.id.tvb2b),
                requireView().findViewById(R.id.clboth),
                requireView().findViewById(R.id.tvboth)
            )
        }

        requireView().findViewById<RelativeLayout>(R.id.clboth).setOnClickListener {
            (activity as SignupActivity).draft.business_for = "Both"
            changeBackground(requireView().findViewById(R.id.clboth),requireView().findViewById(R.id.tvboth))
            removeBackground(
                requireView().findViewById(R.id.clb2b),
                requireView().findViewById(R.id.tvb2b),
                requireView().findViewById(R.id.clb2c),
                requireView().findViewById(R.id.tvb2c)
            )
        }

    }

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle; all state lives in the activity's
         * draft.
         */
        fun newInstance(): BusinessForFragment {
            return BusinessForFragment()
        }
    }

    /**
     * Padding is read only from layout1 and applied to both cards, so layout2 ends up with
     * layout1's padding values.
     */
    private fun removeBackground(
        layout1: View,
        textView1: MediumTextView,
        layout2: View,
        textView2: MediumTextView
    ) {
        // Changing the background resource resets padding, so it is saved and restored
        val paddingBottom = layout1.paddingBottom
        val paddingLeft = layout1.paddingLeft
        val paddingRight = layout1.paddingRight
        val paddingTop = layout1.paddingTop
        layout1.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        layout2.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Context.getColor exists from API 23 (M); older devices go through ContextCompat instead.
        // context!! throws if the fragment is detached when this runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView1.setTextColor(context!!.getColor(R.color.black))
            textView2.setTextColor(context!!.getColor(R.color.black))
        } else {
            textView1.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.black
                )
            )
            textView2.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.black
                )
            )
        }


    }

    /**
     * Besides highlighting the tapped card, this is the only place that turns the next button on,
     * so any pick enables it.
     */
    private fun changeBackground(layout: View, textView: MediumTextView) {
        // Changing the background resource resets padding, so it is saved and restored
        val paddingBottom = layout.paddingBottom
        val paddingLeft = layout.paddingLeft
        val paddingRight = layout.paddingRight
        val paddingTop = layout.paddingTop
        layout.setBackgroundResource(R.drawable.gradient_rounded_corner)
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context!!.getColor(R.color.white))
        } else {
            textView.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.white
                )
            )
        }
        // RelativeLayout.VISIBLE is the inherited View.VISIBLE constant.
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = RelativeLayout.VISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
        // Unlike the text colours above, this goes through ContextCompat on every API level.
        requireView().findViewById<MediumTextView>(R.id.tvnext)
            .setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.orange
                )
            )
    }

    fun showLoading() {

    }

    fun hideLoading() {
    }
}
