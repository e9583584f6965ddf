/*
 * Shows one page of the splash introduction, with a title and an image that both come from the
 * fragment arguments. newInstance packs the values, and onViewCreated reads them back and binds
 * them to the layout.
 */
package com.valdetor.fragments.splashloginregister

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.bumptech.glide.Glide

class SplashInfoPageFragment: Fragment() {

    private val TAG = javaClass.simpleName

    companion object {
        private const val TITLE = "title"
        private const val POS = "image"
        /**
         * The pos value is stored under the "image" key and later given to Glide as a drawable
         * resource id.
         */
        fun newInstance(pos: Int, title: String): SplashInfoPageFragment {
            return SplashInfoPageFragment().apply {
                arguments = bundleOf(POS to pos, TITLE to title)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.splash_info_page_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<BoldTextView>(R.id.boldTextView2).text = arguments?.getString(TITLE)
        // A missing argument reads as 0, which is not a valid resource, so Glide shows the error
        // drawable; the same drawable is also the placeholder while loading.
        Glide.with(requireContext())
            .load(arguments?.getInt(POS, 0))
            .error(R.drawable.ic_default_service_img)
            .placeholder(R.drawable.ic_default_service_img)
            .into(requireView().findViewById<ImageView>(R.id.imgInfo))

    }

}
