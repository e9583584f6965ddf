/*
 * This fragment shows one user's name and avatar, both taken from its arguments, and offers a
 * button that posts to the block/report endpoint with is_block set to "0". newInstance stores
 * three strings in the arguments, and onViewCreated reads them back and wires the buttons. A tap
 * on the button makes blockUser hide the button behind a loading indicator and send the map from
 * getBlockUserParam. A true status restarts HomeActivityNew in a fresh task; a false status or a
 * network error shows a snackbar instead. Both callbacks stop early if the fragment's view is
 * already gone.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

class ReportProfileUserBlockFragment : Fragment() {

    private val TAG = javaClass.simpleName
    lateinit var rootview: View

    /**
     * This is overwritten from the arguments in onViewCreated before any request can be sent.
     */
    var receiverID = "46"
    var receiverImage = ""

    /**
     * These key values must match the literal keys that onViewCreated passes to getString, or the
     * lookups return null.
     */
    companion object {
        private const val POS = "receiverID"
        private const val POS2 = "receiverName"
        private const val POS3 = "receiverImage"
        fun newInstance(
            pos: String,
            receiverName: String,
            receiverImage: String
        ): ReportProfileUserBlockFragment {
            val fragment = ReportProfileUserBlockFragment()
            fragment.arguments = bundleOf(
                POS to pos,
                POS2 to receiverName,
                POS3 to receiverImage
            )
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_report_profile_user_block, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or a key are missing, calling toString on the null result stores the
        // text "null", not a Kotlin null.
        receiverID = arguments?.getString("receiverID").toString()
        receiverImage = arguments?.getString("receiverImage").toString()
        requireView().findViewById<BoldTextView>(R.id.tvname).text =
            arguments?.getString("receiverName").toString()
        // Glide shows ic_user2 while the image loads and again if the URL fails to load.
        Glide.with(context!!).load(receiverImage)
            .error(R.drawable.ic_user2)
            .placeholder(R.drawable.ic_user2)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.imgmenuoption).setOnClickListener {

        }
        requireView().findViewById<BoldTextView>(R.id.btnunblock).setOnClickListener {
            blockUser()
        }
    }

    private fun blockUser() {
        showLoading()
        // The arguments after the params are passed as they stand; the response and errors arrive
        // through the VolleyInterface object below.
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.BLOCK_REPORT_USER,
            getBlockUserParam(),
            0,
            false,
            false,
            object : VolleyInterface {


                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The view may be destroyed before the response arrives; without this check,
                    // requireView in hideLoading would throw.
                    if (view == null) return
                    val responce: CommonResponce = Gson().fromJson<CommonResponce>(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    // When the parsed status is false, the server's message is shown in the else
                    // branch, and a null message there throws on the not-null assertion.
                    val status: Boolean = responce.getStatus()
                    if (status!!) {
                        val intent =
                            Intent(context,HomeActivityNew::class.java)
                        // NEW_TASK together with CLEAR_TASK removes every activity in the existing
                        // task, so the new HomeActivityNew starts in a fresh task.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity!!.finish()

                    } else {
                        Constants.showSnackBarToast(view!!, responce.message!!)
                    }
                    // This runs on both branches, so after a failed status the button comes back
                    // and can be tapped again.
                    hideLoading()
                }


                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {

                    if (view == null) return
                    // The loading state is reset before the message is shown, so the button
                    // reappears even if showing the message throws.
                    hideLoading()
                    // Any exception thrown while reading the string or showing the snackbar is
                    // caught and dropped.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(view!!, resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(view!!,
                                resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(view!!,
                                resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }


            }).call()
    }

    /**
     * The map holds exactly two entries, block_user_id (the receiver id) and is_block with the
     * value "0", and it is logged before it is returned.
     */
    private fun getBlockUserParam(): Map<String?, String?> {
        val param: MutableMap<String?, String> = java.util.HashMap()
        param["block_user_id"] = receiverID.toString()
        param["is_block"] = "0"
        MyLog.e(TAG, "getBlockUserParam : $param ")
        return param
    }


    /*** Method for show loading indicator in place of the unblock button */
    fun showLoading() {
        // INVISIBLE, unlike GONE, keeps the button's layout space, so the indicator appears where
        // the button was.
        requireView().findViewById<BoldTextView>(R.id.btnunblock).setVisibility(View.INVISIBLE)
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)
            .setVisibility(View.VISIBLE)
    }

    /*** Method for hide loading indicator and show the unblock button */
    fun hideLoading() {
        requireView().findViewById<BoldTextView>(R.id.btnunblock).setVisibility(View.VISIBLE)

        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).setVisibility(
            View.INVISIBLE
        )
    }

}
