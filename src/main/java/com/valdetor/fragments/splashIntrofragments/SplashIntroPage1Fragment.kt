/*
 * Shows the first intro page. It inflates the page layout, tags the root view with the fixed value
 * 1, and starts the image's drawable if that drawable can animate. newInstance builds the fragment
 * with an int stored in its arguments Bundle.
 */
package com.valdetor.fragments.splashIntrofragments

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.valdetor.R

class SplashIntroPage1Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash_intro_page1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page number tag, one more than the pos index given to newInstance (0).
        view.tag = 1

        // requireView() returns the same view passed in, since onCreateView has already returned
        // it.
        val img = requireView().findViewById<ImageView>(R.id.splashIntroImg1)
        val drawable = img.drawable

        // Only animated drawables are started; a static image is left as is. The animation starts
        // again each time the view is recreated.
        if (drawable is Animatable) {
            (drawable as Animatable).start()
        }

    }

    companion object {
        /**
         * Bundle key that newInstance uses to store pos.
         */
        private const val POS = "pos"
        fun newInstance(pos: Int): SplashIntroPage1Fragment {
            return SplashIntroPage1Fragment().apply {
                // pos goes into arguments so it survives recreation by the fragment manager.
                arguments = bundleOf(POS to pos)
            }
        }
    }
}
