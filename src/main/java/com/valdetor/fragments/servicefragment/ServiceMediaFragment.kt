/*
 * Shows one service from a business profile: a heading built from the business name, the service
 * name, an optional price and up to two image thumbnails. Tapping a thumbnail opens a full-screen
 * pager over all of the service's media. The business name and Service travel in the arguments
 * bundle written by newInstance(business, model). onViewCreated passes the Service to setData,
 * which fills the views and copies the media into serviceList for openFragment to hand to
 * ServiceMediaPreviewFragment.
 */
package com.valdetor.fragments.servicefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.getYourBusinessDetail.Medium
import com.valdetor.model.getYourBusinessDetail.Service
import com.valdetor.utils.MyLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.wang.avi.AVLoadingIndicatorView

class ServiceMediaFragment : Fragment() {
    val TAG: String = javaClass.simpleName
    /**
     * Filled by setData from the Service's media and passed whole to the preview pager, in the
     * same order, so the pager's first page is the item shown in img1.
     */
    var serviceList:ArrayList<Medium> = ArrayList()

    lateinit var rootview: View

    companion object {
        /**
         * Use this factory for a working screen, because onViewCreated needs the "Service"
         * parcelable. The no-argument factory below leaves arguments null, which makes the !!
         * there throw.
         */
        fun newInstance(business: String, model: Service): ServiceMediaFragment {
            val fragment = ServiceMediaFragment()
            val bundle = Bundle()
            bundle.putString("businessname", business)
            bundle.putParcelable("Service", model)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(): ServiceMediaFragment {
            return ServiceMediaFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootview = inflater.inflate(R.layout.fragment_service_media, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener { activity?.onBackPressed() }
        // All three thumbnails open the same preview with the whole media list, so the pager
        // starts at the first item whichever one is tapped.
        requireView().findViewById<ImageView>(R.id.img1).setOnClickListener {
            openFragment()
        }
        requireView().findViewById<ImageView>(R.id.img2).setOnClickListener {
            openFragment()
        }
        requireView().findViewById<LinearLayout>(R.id.img3).setOnClickListener {
            openFragment()
        }
        setData(arguments!!.getParcelable<Service>("Service")!!)
    }

    /**
     * Adds the preview into the activity's flmain container instead of replacing, so this fragment
     * stays underneath. addToBackStack lets Back remove only the preview. It must run while
     * attached, since activity!! throws otherwise.
     */
    private fun openFragment() {
        val fragment = ServiceMediaPreviewFragment.newInstance(serviceList)
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.add(R.id.flmain, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    private fun setData(model: Service) {
        requireView().findViewById<MediumTextView>(R.id.tvservice).text = getString(R.string.services_offered_by, arguments?.getString("businessname"))
        requireView().findViewById<BoldTextView>(R.id.tvservicename).text = model.serviceName
        serviceList.addAll(model.media)
        // A null or empty price hides both the description and price labels with INVISIBLE, which
        // keeps their space in the layout. Otherwise the price gets a dollar prefix, so "25"
        // becomes "$25".
        if (!model.price.isNullOrEmpty()) {
            requireView().findViewById<MediumTextView>(R.id.tvserviceprice).text = "$" + model.price
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvservicedesc).visibility = View.INVISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvserviceprice).visibility = View.INVISIBLE
        }
        // Thumbnail slots follow the media count. With 1 item, img1 is filled and img2 and img3
        // are hidden. With 2, img1 and img2 are filled and img3 is hidden. With 3 or more, img1
        // and img2 show the first two items and img3 stays visible. Null or empty media hides all
        // three.
        if (!model.media.isNullOrEmpty()) {
            if (model.media.size > 2) {
                loadImageView(requireView().findViewById(R.id.img1), model.media.get(0).media)
                loadImageView(requireView().findViewById(R.id.img2), model.media.get(1).media)
            } else if (model.media.size == 1) {
                loadImageView(requireView().findViewById(R.id.img1), model.media.get(0).media)
                requireView().findViewById<ImageView>(R.id.img2).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.img3).visibility = View.GONE
            } else if (model.media.size == 2) {
                loadImageView(requireView().findViewById(R.id.img1), model.media.get(0).media)
                loadImageView(requireView().findViewById(R.id.img2), model.media.get(1).media)
                requireView().findViewById<LinearLayout>(R.id.img3).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.img1).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img2).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.img3).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.img1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.img3).visibility = View.GONE
        }


    }

    /**
     * Loads the URL with Glide, center-cropping first and then rounding the corners with a 16
     * pixel radius. context!! means it must only run while the fragment is attached.
     */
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
     * Swaps the scrolling content for the loading indicator, and hideLoading does the reverse.
     * Both need the view to exist, since requireView throws outside the view's lifetime.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.GONE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.GONE
    }

}
