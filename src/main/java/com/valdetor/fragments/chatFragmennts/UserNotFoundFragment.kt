/*
 * Shows a chat partner's name and avatar, taken from the arguments, with a back button and a menu
 * button that has no action. newInstance writes the id, name and image under the same private keys
 * that onViewCreated reads back. A loading indicator in the layout is toggled through showLoading
 * and hideLoading, which both need the view to exist.
 */
package com.valdetor.fragments.chatFragmennts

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
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

class UserNotFoundFragment : Fragment() {
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    var receiverID="46"
    var receiverImage=""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        rootview = inflater.inflate(R.layout.fragment_user_not_found, container, false)
        return rootview
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become the text "null" through toString.
        receiverID= arguments?.getString(POS).toString()
        receiverImage=arguments?.getString(POS3).toString()
        requireView().findViewById<BoldTextView>(R.id.tvname).text = arguments?.getString(POS2).toString()
        // context!! throws if the fragment is detached, and Glide falls back to ic_user both while
        // loading and on failure.
        Glide
            .with(context!!)
            .load(receiverImage)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            // activity!! throws rather than skipping when the fragment has no host.
            activity!!.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.imgmenuoption).setOnClickListener {

        }
    }
    fun showLoading() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView). visibility = View.VISIBLE
    }

    fun hideLoading() {
        // INVISIBLE keeps the indicator's layout space, unlike GONE.
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView). visibility = View.INVISIBLE
    }


    companion object {
        private const val POS = "receiverID"
        private const val POS2 = "receiverName"
        private const val POS3 = "receiverImage"


        /**
         * The arguments must be supplied here, since onViewCreated reads them only through the
         * private keys above.
         */
        fun newInstance(pos: String, receiverName: String,receiverImage: String) =
            UserNotFoundFragment().apply {
                arguments = bundleOf(
                    POS to pos,
                    POS2 to receiverName,
                    POS3 to receiverImage
                )
            }
    }
}
