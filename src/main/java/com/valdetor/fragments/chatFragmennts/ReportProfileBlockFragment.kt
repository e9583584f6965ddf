/*
 * A screen that shows a chat partner's name and avatar and offers two choices: block or cancel.
 * Choosing block highlights that option and makes the done button tappable. Done posts a block
 * request, with an optional report text, through Volley. The arguments are packed by newInstance
 * under the companion keys and read into fields in onViewCreated, so those fields only hold real
 * values after that point. On success the app restarts HomeActivityNew in a fresh task; otherwise
 * a snackbar shows the server message or a generic error, while showLoading and hideLoading swap
 * the done button and a spinner around the request.
 */
package com.valdetor.fragments.chatFragmennts

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.businesstype.BusinessTypeData
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

class ReportProfileBlockFragment : Fragment() {

    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    var businessTypeList = ArrayList<BusinessTypeData>()
    /**
     * Overwritten in onViewCreated by the argument value, so this initial value is only seen if
     * the field is read before then.
     */
    var receiverID="46"
    var receiverImage=""
    var reportMessage=""
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View {
        rootview = inflater.inflate(R.layout.fragment_report_profile_block, container, false)
        return rootview
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the arguments or a key are absent, toString on the null result yields the
        // four-letter text "null", not an empty string.
        receiverID= arguments?.getString(POS).toString()
        receiverImage= arguments?.getString(POS3).toString()
        reportMessage= arguments?.getString(POS4).toString()
        requireView().findViewById<BoldTextView>(R.id.tvname).text= arguments?.getString(POS2).toString()

        // ic_user is shown while the image loads and stays if loading fails, including when
        // receiverImage is "null" or empty.
        Glide.with(context!!).load(receiverImage).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            blockUser()
        }
        // Highlights block, resets cancel, and through changeBackground makes done visible,
        // enabled and orange.
        requireView().findViewById<RelativeLayout>(R.id.clblock).setOnClickListener {
            changeBackground(requireView().findViewById(R.id.clblock),requireView().findViewById<MediumTextView>(R.id.tvblock))
            removeBackground(requireView().findViewById(R.id.clcancel),requireView().findViewById<MediumTextView>(R.id.tvcancel))
        }
        // Cancel is highlighted and then the screen is left at once; no request is sent.
        requireView().findViewById<RelativeLayout>(R.id.clcancel).setOnClickListener {
            changeBackground(requireView().findViewById(R.id.clcancel),requireView().findViewById<MediumTextView>(R.id.tvcancel))
            removeBackground(requireView().findViewById(R.id.clblock),requireView().findViewById<MediumTextView>(R.id.tvblock))
            activity!!.onBackPressed()
        }
    }

    private fun blockUser() {
        showLoading()
        // The callbacks below may run after the user has left this screen, so each one checks or
        // guards view access.
        val volleyRequest = VolleyRequest(context, VolleyRequest.Method.POST, Constants.BLOCK_REPORT_USER,getBlockUserParam(), 0, false, false, object : VolleyInterface{
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                val responce=Gson().fromJson(volleyResponse.output,CommonResponce::class.java)
                // Parsing happens first, but views are only touched once the fragment is still
                // attached and has a view.
                if (!isAdded || this@ReportProfileBlockFragment.view == null) return
                if (responce.getStatus()){
                    val intent=Intent(context,HomeActivityNew::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so back does
                    // not return to the chat with the blocked user.
                    intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity!!.finish()
                }else{
                    Constants.showSnackBarToast(requireView(),responce.getMessage())
                }
                // Reached on both branches, on success after finish has been requested.
                hideLoading()
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, errorMessage: String) {
                hideLoading()
                // requireView throws when the view is gone; that exception is caught and ignored
                // here.
                try {
                    if (type === VolleyRequest.ErrorType.NoConnectionError) {
                        Constants.showSnackBarToast(requireView(),resources.getString(R.string.please_check_internet))
                    } else if (type===VolleyRequest.ErrorType.AuthFailureError) {
                        Constants.showSnackBarToast(requireView(),resources.getString(R.string.toast_something_wrong))

                    }else{

                        Constants.showSnackBarToast(requireView(),resources.getString(R.string.toast_something_wrong))

                    }
                }catch (e:Exception){

                }
            }

        })
        volleyRequest.call()
    }

    /**
     * Example: receiverID "12" with a blank reportMessage gives {block_user_id=12, is_block=1}. A
     * "null" text from missing arguments counts as non-blank and is sent as report.
     */
    private fun getBlockUserParam(): Map<String, String>? {
        val param= HashMap<String,String>()
        param["block_user_id"] = receiverID
        param["is_block"] = "1"
        if(reportMessage.isNotBlank())
        param["report"] = reportMessage
        MyLog.e(TAG, "getBlockUserParam : $param ")
        return param
    }

    private fun removeBackground(layout1: View, textView1: MediumTextView) {
        // setBackgroundResource can replace padding with the drawable's own padding, so the
        // current values are saved and reapplied after the swap.
        val paddingBottom = layout1.paddingBottom
        val paddingLeft = layout1.paddingLeft
        val paddingRight = layout1.paddingRight
        val paddingTop = layout1.paddingTop
        layout1.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        // Context.getColor(int) exists from API 23; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView1.setTextColor(context!!.getColor(R.color.black))
        } else {
            textView1.setTextColor(ContextCompat.getColor(context!!,R.color.black))
        }
    }
    private fun changeBackground(
        layout: View,
        textView: MediumTextView
    ) {
        val paddingBottom = layout.paddingBottom
        val paddingLeft = layout.paddingLeft
        val paddingRight = layout.paddingRight
        val paddingTop = layout.paddingTop
        layout.setBackgroundResource(R.drawable.gradient_rounded_corner)
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context!!.getColor(R.color.white))
        } else {
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        }
        // Only selecting block reaches this, so done becomes usable solely after the block option
        // is chosen.
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility=View.VISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvdone).isEnabled=true
        requireView().findViewById<MediumTextView>(R.id.tvdone).setTextColor(ContextCompat.getColor(context!!,R.color.orange))
    }

    /**
     * The same padding-preserving background swap as the two methods above, with the drawable
     * passed in.
     */
    fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun showLoading(){
        // Hiding done while the spinner shows stops a second tap from sending a duplicate request.
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
    }
    fun hideLoading(){
        // Called from the error callback, possibly after the view is destroyed; requireView would
        // then throw, which is swallowed.
        try {
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
        }catch (e:Exception){}
    }

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them.
         */
        private  val POS="receiverID"
        private  val POS2="receiverName"
        private  val POS3="receiverImage"
        private  val POS4="reportMessage"
        /**
         * pos is stored under the receiverID key and later sent as block_user_id.
         */
        fun newInstance(pos: String,receiverName:String,receiverImage:String,reportMessage:String) =
            ReportProfileBlockFragment().apply {
                arguments = bundleOf(POS to pos,
                    POS2 to receiverName,
                    POS3 to receiverImage,
                    POS4 to reportMessage)
            }
    }



}
