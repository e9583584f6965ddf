/*
 * Single-choice list of business types for signup, highlighting the chosen row and reporting its
 * id through OnItemClick. mPosition holds the selected row, and each bind styles a row as selected
 * or restores the default look. The default look is copied once from the first inflated row, so
 * later rows can be reset after recycling. A tap styles the row at once, records the position and
 * rebinds every row, which clears the old highlight.
 */
package com.valdetor.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.businesstype.BusinessTypeData

import java.util.ArrayList

class BusinessTypeSignupAdapter(
    val mContext: Context,
    val businessList: ArrayList<BusinessTypeData>,
    private val mOnItemClickListener: OnItemClick
) : RecyclerView.Adapter<BusinessTypeSignupViewHolder>() {

    /**
     * -1 means nothing is selected yet, so every row binds with the default style.
     */
    private var mPosition = -1

    /**
     * Constant states of the first inflated row's drawables. resetBackground makes fresh drawables
     * from them, so rows don't share one drawable instance.
     */
    private var mDefaultRowBackground: Drawable.ConstantState? = null
    private var mDefaultTextBackground: Drawable.ConstantState? = null
    private var mDefaultTextColors: ColorStateList? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BusinessTypeSignupViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.raw_business_type_signup, parent, false)
        // mDefaultTextColors stays null until the first inflation, so the defaults are captured
        // only once.
        if (mDefaultTextColors == null) {
            mDefaultRowBackground = view.findViewById<RelativeLayout>(R.id.clservice).background?.constantState
            val textView = view.findViewById<MediumTextView>(R.id.tvservice)
            mDefaultTextBackground = textView.background?.constantState
            mDefaultTextColors = textView.textColors
        }
        return BusinessTypeSignupViewHolder(view)
    }


    override fun onBindViewHolder(holder: BusinessTypeSignupViewHolder, position: Int) {
        val businessTypeDetails = businessList[position]
        holder.itemView.findViewById<MediumTextView>(R.id.tvservice).apply {
            isSelected = mPosition == position
        }
        // Recycled views keep the last style they were given, so each bind must set the selected
        // or default look explicitly.
        if (mPosition == position) {
            changeBackground(
                holder.itemView.findViewById(R.id.clservice),
                holder.itemView.findViewById<MediumTextView>(R.id.tvservice)
            )
        } else {
            resetBackground(
                holder.itemView.findViewById(R.id.clservice),
                holder.itemView.findViewById<MediumTextView>(R.id.tvservice)
            )
        }
        holder.itemView.findViewById<MediumTextView>(R.id.tvservice).text = businessTypeDetails.type


        var categoryName = ""
        val list = businessTypeDetails.list
        if (list != null) {
            val listSize = businessTypeDetails.list?.size
            listSize.let {
                for (i in 0 until it!!) {
                    categoryName += " ${businessTypeDetails.list!![i]}, "
                }
                categoryName = "i.e. ${categoryName.trim()}"
                categoryName = removeLastChar(categoryName)
            }
        } else {
            categoryName = ""
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.clservice)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The listener gets the business type's id, not the row position, and the id
                    // must be non-null.
                    mOnItemClickListener.getPosition(businessTypeDetails.id!!)
                    changeBackground(
                        holder.itemView.findViewById(R.id.clservice),
                        holder.itemView.findViewById<MediumTextView>(R.id.tvservice)
                    )
                    holder.itemView.findViewById<MediumTextView>(R.id.tvservice).apply {
                        isSelected = true
                    }
                    mPosition = position
                    // A full rebind lets the previously selected row fall into resetBackground, so
                    // only one row stays highlighted.
                    notifyDataSetChanged()
                }

            })
    }

    private fun resetBackground(v: View, textView: MediumTextView) {
        // Padding is saved and restored because setting a background drawable can replace the
        // view's padding with the drawable's own.
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.background = mDefaultRowBackground?.newDrawable()
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        // If no default was captured, the text background becomes null and the text color is left
        // unchanged.
        textView.background = mDefaultTextBackground?.newDrawable()
        mDefaultTextColors?.let { textView.setTextColor(it) }
    }

    private fun removeLastChar(str: String): String {
        return str.substring(0, str.length - 1)
    }

    override fun getItemCount(): Int {
        return businessList.size

    }

    private fun changeBackground(v: View, textView: MediumTextView?) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop

        // Selected rows get the gradient background. On API 23 and up the text turns white, while
        // below that the text's background is painted white instead.
        v.setBackgroundResource(R.drawable.gradient_rounded_corner)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView!!.setTextColor(mContext.getColor(R.color.white))

        } else {
            textView!!.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        }
    }

    /**
     * Callback for a tapped row. It receives the business type id despite the method's name.
     */
    interface OnItemClick {
        fun getPosition(id: Int)
    }

}
