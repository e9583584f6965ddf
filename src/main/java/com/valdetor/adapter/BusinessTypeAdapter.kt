/*
 * Lists business types as rows showing the type and a summary of its categories, and sends a
 * tapped type to the matching screen. Binding builds the summary from the item's list. A tap saves
 * the type's id and name in preferences before navigating, so the next screen can read them. The
 * type with id 1 opens PublishBusinessActivity and closes the current activity. Every other type
 * adds a fragment to a BusinessToolsActivity, so mContext must be that activity.
 */
package com.valdetor.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.BusinessToolsActivity
import com.valdetor.PublishBusinessActivity
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.AppGameWebsiteListBusinessFragment
import com.valdetor.model.businesstype.BusinessTypeData
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref

import java.util.ArrayList

class BusinessTypeAdapter(
    val mContext: Context,
    val businessList: ArrayList<BusinessTypeData>
) : RecyclerView.Adapter<BusinessType>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusinessType {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.raw_business_type, parent, false)
        return BusinessType(view)
    }

    override fun onBindViewHolder(holder: BusinessType, position: Int) {
        val businessTypeDetails = businessList[position]
        holder.itemView.findViewById<BoldTextView>(R.id.tvservice).text = businessTypeDetails.type

        // Example: list ["A","B"] builds " A,  B, ", which trim turns into "A,  B,". The prefix
        // makes it "i.e. A,  B,", and removeLastChar drops the final comma to give "i.e. A,  B".
        // An empty list ends as "i.e.".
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
            // A null list leaves the description blank.
            categoryName = ""
        }


        holder.itemView.findViewById<MediumTextView>(R.id.tvservicedesc).text = categoryName

        holder.itemView.findViewById<ConstraintLayout>(R.id.clservice)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Both values are written before navigating so the next screen can read them;
                    // the id must be non-null or this throws.
                    Pref.setValue(
                        mContext, Constants.BUSINESSTOOLSID,
                        businessTypeDetails.id!!.toString(), Constants.PREF_FILE
                    )
                    Pref.setValue(
                        mContext, Constants.BUSINESSTOOLSNAME,
                        businessTypeDetails.type, Constants.PREF_FILE
                    )
                    // For id 1, mContext must be an Activity because it is cast and finished after
                    // starting PublishBusinessActivity.
                    if (businessTypeDetails.id != null && businessTypeDetails.id == 1) {
                        val intent = Intent(mContext, PublishBusinessActivity::class.java)
                        mContext.startActivity(intent)
                        (mContext as Activity).finish()
                    } else {
                        (mContext as BusinessToolsActivity).addFragmentToActivity(
                            AppGameWebsiteListBusinessFragment.newInstance(
                                businessTypeDetails.id!!,
                                businessTypeDetails.type!!
                            ), 0
                        )
                    }
                }
            })
    }

    /**
     * Drops exactly one trailing character, so str must be non-empty; here it always starts with
     * "i.e.".
     */
    private fun removeLastChar(str: String): String {
        return str.substring(0, str.length - 1)
    }

    override fun getItemCount(): Int {
        return businessList.size
    }
}
