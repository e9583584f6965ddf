/*
 * Shows a service's media full screen as swipeable pages, one child fragment per item. newInstance
 * stores the list under "images", and onViewCreated restores it into serviceList before attaching
 * a ViewPagerAdapter that reads serviceList directly. The activity window is made fullscreen in
 * onResume and restored in onDestroy.
 */
package com.valdetor.fragments.servicefragment

import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valdetor.R
import com.valdetor.model.getYourBusinessDetail.Medium
import com.valdetor.utils.MyLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ServiceMediaPreviewFragment : Fragment() {
    val TAG: String = javaClass.simpleName
    var serviceList: ArrayList<Medium> = ArrayList()

    lateinit var rootview: View

    companion object {
        fun newInstance(images: ArrayList<Medium>): ServiceMediaPreviewFragment {
            val fragment = ServiceMediaPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("images", images)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(): ServiceMediaPreviewFragment {
            return ServiceMediaPreviewFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootview = inflater.inflate(R.layout.fragment_service_media_preview, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! calls throw unless the fragment was built with newInstance(images). The list is
        // assigned before the adapter is set because the pager asks for getCount as soon as it has
        // an adapter.
        serviceList = arguments!!.getParcelableArrayList("images")!!
        // The child fragment manager makes the pages belong to this fragment, so they are removed
        // along with it.
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vpgalary).adapter = viewPagerAdapter
        // Points the hardware volume keys at the music stream, so they adjust media playback
        // volume.
        activity!!.volumeControlStream = AudioManager.STREAM_MUSIC

    }


    private fun loadImageView(img: ImageView, url: String) {
        MyLog.e(TAG, "Image URL $url")
        val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(16))
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.gray_rounded_corner2)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(R.drawable.gray_rounded_corner2)
            .transform(CenterCrop())
            .transform(RoundedCorners(16))
        Glide.with(context!!).load(url).apply(options).into(img)
    }


    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and
     * neighbouring pages go no further than started. getItem and getCount read serviceList, not
     * mFragmentList, which only addFragment fills.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getItem(position: Int): Fragment {
            // Only a mediaType of exactly "image" marks a page as an image. Any other value, such
            // as "video", passes false along with the same media URL.
            val isimage:Boolean=serviceList.get(position).mediaType == "image"
            val imageUrl =serviceList.get(position).media
            return ServiceMediaPreviewPageFragment.newInstance(position,isimage,imageUrl)
        }

        override fun getCount(): Int {
            return serviceList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    fun hideLoading() {    }

    fun showLoading() {    }

    override fun onResume() {
        super.onResume()
        // Fullscreen is added on every resume but cleared only in onDestroy, so it stays on while
        // the fragment is paused or stopped.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
}
