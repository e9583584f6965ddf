/*
 * Shows the action screen for one chat partner: their name and avatar, plus entries to open their
 * profile, report them, block them or delete the conversation. newInstance packs the partner's id,
 * name, image and blocked flag into the arguments, and onViewCreated reads them back into fields
 * that every click handler then uses. Report, block and profile screens are stacked on top through
 * openFragment. Deleting goes through a confirmation dialog, then a POST built from
 * getDeleteMessageParam, and on success finishes the hosting activity.
 */
package com.valdetor.fragments.chatFragmennts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.ProfileValdetorNetworkFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

class TakeActionFragment : BaseFragement() {
    lateinit var rootview: View
    private val TAG = javaClass.simpleName
    /**
     * This initial value only holds until onViewCreated overwrites it from the arguments.
     */
    var receiverID="46"
    var isUserBlocked=false
    var receiverImage=""



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        rootview = inflater.inflate(R.layout.fragment_take_action_inbox, container, false)
        return rootview
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If an argument is missing, toString on the null result stores the text "null" rather
        // than an empty value.
        receiverID=arguments?.getString(POS).toString()
        receiverImage=arguments?.getString(POS3).toString()
        // getBoolean yields false for a missing key, but the !! throws if the fragment was created
        // without any arguments bundle.
        isUserBlocked=arguments?.getBoolean(POS4)!!

        requireView().findViewById<BoldTextView>(R.id.tvname).text=arguments?.getString(POS2).toString()
        // Both the placeholder and the error drawable are ic_user, so an empty or failing image
        // URL still shows the default avatar.
        Glide
            .with(context!!)
            .load(receiverImage)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<CircleImageView>(R.id.circleimgavatar).setOnClickListener {
            // The blocked flag decides the target: unblocked partners open their network profile
            // by id, and blocked ones open the blocked-user report screen with the name currently
            // shown.
            if (!isUserBlocked){
                var f=ProfileValdetorNetworkFragment.newInstance(GetNearestBusinessNetworkData(),"SetttingFragment",receiverID)
                openFragment(f)
            }
            else{
                val f=ReportProfileUserBlockFragment.newInstance(receiverID,requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),receiverImage)
                openFragment(f)

            }

        }
        requireView().findViewById<LinearLayout>(R.id.lndeleteconversation).setOnClickListener{
            showDialog()
        }
        requireView().findViewById<LinearLayout>(R.id.lnReportProfile).setOnClickListener {
            val f=ReportProfileFragment.newInstance(receiverID,requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),receiverImage)
            openFragment(f)
        }
        requireView().findViewById<LinearLayout>(R.id.lnblock).setOnClickListener {
            val f=ReportProfileBlockFragment.newInstance(receiverID,requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),receiverImage,"")
            openFragment(f)
        }

    }
    /**
     * Uses add rather than replace, so this screen stays beneath the new one, and the back-stack
     * entry lets a back press remove only the added fragment.
     */
    private fun openFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            add(R.id.container, fragment)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            addToBackStack(null)
        }.commit()
    }

    fun hideLoading() {

    }

    fun showLoading() {

    }
    /**
     * Runs only after the dialog's confirmation. The response is parsed as CommonResponce: a true
     * status finishes the whole activity, and a false one shows the server message.
     */
    private fun deleteMessage(){
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.DELETE_MESSAGE,
            getDeleteMessageParam(),
            0,
            false,
            false,
            object :
                VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    var responce = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )
                    if (responce.status) {
                        activity?.finish()
                    } else {
                        // The view may already be gone when the response arrives, so the snackbar
                        // is skipped in that case.
                        view?.let { Constants.showSnackBarToast( it, responce.message) }

                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    // requireView throws if the view is destroyed before the error arrives, and
                    // the catch absorbs that so the callback does not crash.
                    try {
                        // A lost connection gets its own message, and every other error type shows
                        // the generic failure text.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.please_check_internet))
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(requireView(), resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        ).call()

    }
    /**
     * Sends the ID stored in preferences (an empty string if none is saved) as sender and this
     * screen's partner as receiver.
     */
    private fun getDeleteMessageParam(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["sender_id"] = Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE)!!
        map["receiver_id"] = receiverID
        MyLog.e(TAG, "getDeleteMessageParam : " + map + " ")
        return map
    }
    /**
     * Both buttons dismiss the dialog first, and only the positive one then triggers
     * deleteMessage.
     */
    private fun showDialog() {
        val alertDialog = AlertDialog.Builder(context!!)
            .setTitle("${getString(R.string.alert)}")
            .setMessage("${getString(R.string.are_you_sure_to_delete_record)}")
            .setIcon(R.drawable.ic_delete_black_24dp)
            .setPositiveButton("${getString(R.string.yes)}") { dialog, id ->
                dialog.dismiss()
                deleteMessage()
            }
            .setNegativeButton("cancel") { dialog, id ->
                dialog.dismiss()
            }
            .create()
        alertDialog.show()
    }


    /**
     * These keys must match the reads in onViewCreated, because renaming one without the other
     * makes that value arrive as missing.
     */
    companion object {
        private const val POS = "receiverID"
        private const val POS2 = "receiverName"
        private const val POS3 = "receiverImage"
        private const val POS4 = "receiverBlocked"


        fun newInstance(pos: String, receiverName: String,receiverImage: String,isReceiverBlock: Boolean) =
            TakeActionFragment().apply {
                arguments = bundleOf(
                    POS to pos,
                    POS2 to receiverName,
                    POS3 to receiverImage,
                    POS4 to isReceiverBlock
                )
            }
    }

}
