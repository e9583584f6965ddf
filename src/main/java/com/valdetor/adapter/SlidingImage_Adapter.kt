/*
 * Supplies a ViewPager with one page per Medium. Each page is an inflated raw_galary layout, and
 * Glide fills its image view from the item's media value. The page view itself serves as the page
 * key. That is why isViewFromObject compares the view and the key directly, and destroyItem
 * removes the key as a view.
 */
package com.valdetor.adapter

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.valdetor.R
import com.valdetor.model.getYourBusinessDetail.Medium
import com.bumptech.glide.Glide
import java.util.ArrayList

class SlidingImage_Adapter(private val context: Context, private val imageModelArrayList: ArrayList<Medium>) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)



    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return imageModelArrayList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {


        // The layout is inflated without attaching it, so it can be added to the container
        // explicitly below and then returned as the page key.
        val imageLayout = inflater.inflate(R.layout.raw_galary, view, false)!!
        val imageView = imageLayout
            .findViewById(R.id.iv_galary) as ImageView


        Glide.with(context).load(imageModelArrayList[position].media).into(imageView)



        view.addView(imageLayout, 0)

        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {

    }

    override fun saveState(): Parcelable? {
        return null
    }

}
