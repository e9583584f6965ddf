/*
 * Runs the first step of reporting another user's profile: it shows the receiver's name and avatar
 * from the fragment arguments and offers four reason tiles. Tapping a tile highlights it, resets
 * the other three, copies its label into reportMessage and turns on the Next button. The Other
 * tile also shows a free-text field, and its trimmed text overwrites reportMessage as the user
 * types. Next checks that this field is not blank while it is shown, then adds
 * ReportProfileBlockFragment on top with the receiver's id, name, image and reportMessage.
 * reportUser posts the id and message to the report endpoint, swapping Next for a loading
 * indicator while the request runs and going back on success.
 */
package com.valdetor.fragments.chatFragmennts

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumEditText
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

class ReportProfileFragment : Fragment() {
    private val TAG = javaClass.simpleName
    var businessTypeList = ArrayList<BusinessTypeData>()
    lateinit var rootview: View
    /**
     * Replaced in onViewCreated from the arguments before any click handler can read it.
     */
    var receiverID: String = "46"
    /**
     * The reason that is passed on and sent. changeBackground writes it with a tile's label, and
     * the Other field's watcher writes it with the typed text, so it holds whichever of them ran
     * last. It stays empty until one of them runs.
     */
    var reportMessage: String = ""
    var receiverImage: String = ""


    companion object {

        /**
         * Bundle keys shared by newInstance and onViewCreated; both must use the same key for an
         * argument to be found.
         */
        private const val POS = "receiverID"
        private const val POS2 = "receiverName"
        private const val POS3 = "receiverImage"
        /**
         * Puts the values into the fragment's arguments Bundle, so they are restored along with
         * the fragment when the system recreates it.
         */
        fun newInstance(
            pos: String,
            receiverName: String,
            receiverImage: String
        ): ReportProfileFragment {
            val fragment = ReportProfileFragment()
            val args = Bundle()
            args.putString(POS, pos)
            args.putString(POS2, receiverName)
            args.putString(POS3, receiverImage)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view: View =
            inflater.inflate(R.layout.fragment_report_profile, container, false)
        // Kept in a field so the request error callback can show its snackbar on this view.
        rootview = view
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read the arguments
        receiverID = arguments?.getString(POS).toString()
        // Calling toString on a missing argument yields the text "null", so these values are never
        // null. receiverID above is read the same way.
        receiverImage = arguments?.getString(POS3).toString()
        val receiverName = arguments?.getString(POS2).toString()
        val textView = requireView().findViewById<BoldTextView>(R.id.tvname)
        textView.text = receiverName

        val imageUrl =
            receiverImage
        // The user icon shows while the image loads and also when the load fails.
        Glide.with(requireContext())
            .load(imageUrl)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))


        requireView().findViewById<ImageView>(R.id.imgback).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Next is the only way forward from here. While the Other field group is visible, an empty
        // or whitespace-only description stops it with a snackbar and nothing opens.
        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener {
            val groupotherbusiness =
                requireView().findViewById<Group>(R.id.groupotherbusiness)
            if (groupotherbusiness.visibility == View.VISIBLE) {
                if (requireView().findViewById<MediumEditText>(R.id.edotherbusiness).text.isNullOrBlank()) {
                    Constants.showSnackBarToast(view, getString(R.string.please_describe_your_reason))
                    return@setOnClickListener
                }
            }

            // The name is read back from the header text view, which holds the receiverName
            // argument set above.
            val fragment = ReportProfileBlockFragment.newInstance(
                receiverID,
                requireView().findViewById<BoldTextView>(R.id.tvname).text.toString(),
                receiverImage,
                reportMessage
            )
            openFragment(fragment)
        }


        // All four tile handlers follow one pattern: highlight the tapped tile, reset the other
        // three, and show the free-text group only for Other, so a single tile is highlighted
        // after any tap.
        requireView().findViewById<RelativeLayout>(R.id.cldontlike)
            .setOnClickListener {
                changeBackground(
                    requireView().findViewById(R.id.cldontlike),
                    requireView().findViewById(R.id.tvdontlike)
                )
                removeBackground(
                    requireView().findViewById(R.id.clfakeprofile),
                    requireView().findViewById(R.id.tvfakeprofile),
                    requireView().findViewById(R.id.clbehaviour),
                    requireView().findViewById(R.id.tvbehaviour),
                    requireView().findViewById(R.id.clother),
                    requireView().findViewById(R.id.tvother)
                )
                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE

            }


        requireView().findViewById<RelativeLayout>(R.id.clfakeprofile)
            .setOnClickListener {

                changeBackground(
                    requireView().findViewById(R.id.clfakeprofile),
                    requireView().findViewById(R.id.tvfakeprofile)
                )
                removeBackground(
                    requireView().findViewById(R.id.cldontlike),
                    requireView().findViewById(R.id.tvdontlike),
                    requireView().findViewById(R.id.clbehaviour),
                    requireView().findViewById(R.id.tvbehaviour),
                    requireView().findViewById(R.id.clother),
                    requireView().findViewById(R.id.tvother)
                )
                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE
            }



        requireView().findViewById<RelativeLayout>(R.id.clbehaviour)
            .setOnClickListener {
                changeBackground(
                    requireView().findViewById(R.id.clbehaviour),
                    requireView().findViewById(R.id.tvbehaviour)
                )
                removeBackground(
                    requireView().findViewById(R.id.cldontlike),
                    requireView().findViewById(R.id.tvdontlike),
                    requireView().findViewById(R.id.clfakeprofile),
                    requireView().findViewById(R.id.tvfakeprofile),
                    requireView().findViewById(R.id.clother),
                    requireView().findViewById(R.id.tvother)
                )
                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.GONE

            }



        requireView().findViewById<RelativeLayout>(R.id.clother)
            .setOnClickListener {
                changeBackground(
                    requireView().findViewById(R.id.clother),
                    requireView().findViewById(R.id.tvother)
                )
                removeBackground(
                    requireView().findViewById(R.id.cldontlike),
                    requireView().findViewById(R.id.tvdontlike),
                    requireView().findViewById(R.id.clfakeprofile),
                    requireView().findViewById(R.id.tvfakeprofile),
                    requireView().findViewById(R.id.clbehaviour),
                    requireView().findViewById(R.id.tvbehaviour)
                )
                // Showing the group makes Next require text. changeBackground has just set
                // reportMessage to the Other label, and typing in the field then overwrites it.
                requireView().findViewById<Group>(R.id.groupotherbusiness).visibility = View.VISIBLE
            }


        // Let the text field scroll inside a scrolling parent while it is touched
        requireView().findViewById<MediumEditText>(R.id.edotherbusiness)
            .setOnTouchListener(View.OnTouchListener { v, event ->
                if (v.id == R.id.edotherbusiness) {
                    // Stops the scrolling parent from taking over the gesture, so the multi-line
                    // field can scroll its own text.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    // ACTION_MASK strips the pointer-index bits so only the base action is
                    // compared. Releasing the flag on ACTION_UP hands scrolling back to the
                    // parent.
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                }
                // Returning false leaves the event unconsumed, so the edit text still handles
                // focus, the cursor and its own scrolling.
                false
            })

        requireView().findViewById<MediumEditText>(R.id.edotherbusiness).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Runs after every edit, so reportMessage holds the field's current trimmed
                    // text until a later tile tap replaces it.
                    reportMessage = requireView().findViewById<MediumEditText>(R.id.edotherbusiness).text.toString()
                        .trim()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })
    }

    /**
     * Shows the loader, then posts report_user_id and report built by getreportUserParam. The
     * success and error callbacks both call hideLoading.
     */
    private fun reportUser() {
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.REPORT_PROFILE,
            getreportUserParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val responce: CommonResponce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    // Goes back only when the server reports success. A false status is just
                    // logged, and the user stays on this screen.
                    if (responce.status) {
                        MyLog.e(TAG, "reportUser : $responce")
                        requireActivity().onBackPressed()
                    } else {
                        MyLog.d(TAG, "status false : ${responce.message}")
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
                    // resources needs the fragment to be attached, so a callback that arrives
                    // after detaching throws here; the catch logs that instead of crashing.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        MyLog.e(TAG, e.message.toString())
                    }
                }
            }).call()
    }


    /**
     * Reads receiverID and reportMessage when it is called, so the request carries whatever reason
     * was chosen or typed last.
     */
    private fun getreportUserParam(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["report_user_id"] = receiverID
        map["report"] = reportMessage
        MyLog.e(TAG, "getreportUserParam : $map")

        return map
    }

    private fun openFragment(fragment: Fragment) {
        val transaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        // add keeps this fragment underneath instead of replacing it. The back-stack entry lets
        // Back remove the new fragment and return here with the chosen tile still shown.
        transaction.add(R.id.fragment_frame, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    /**
     * Resets three tiles to the plain shadow background and black text. The padding read from the
     * first layout is applied to all three, so they stay alike only while the tiles share one
     * padding.
     */
    private fun removeBackground(
        layout: View,
        textView: MediumTextView,
        layout1: View,
        textView1: MediumTextView,
        layout2: View,
        textView2: MediumTextView
    ) {
        // Save the current padding
        val paddingBottom = layout.getPaddingBottom()
        val paddingLeft = layout.getPaddingLeft()
        val paddingRight = layout.getPaddingRight()
        val paddingTop = layout.getPaddingTop()
        // Setting a background resource can replace a view's padding with the drawable's padding,
        // so the saved values are put back right after.
        layout.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)


        layout1.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)


        layout2.setBackgroundResource(R.drawable.shadow_background_roundedcorner)
        layout2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // Context.getColor exists only from API 23; older versions take the ContextCompat branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(requireContext().getColor(R.color.black))
            textView1.setTextColor(requireContext().getColor(R.color.black))
            textView2.setTextColor(requireContext().getColor(R.color.black))

        } else {
            textView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
            textView1.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
            textView2.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
        }


    }

    /**
     * Marks one tile as chosen with a gradient background and a white label. It makes Next
     * visible, enabled and orange, and copies the tile's trimmed label into reportMessage. For the
     * first three reasons, that label is the text that gets reported.
     */
    private fun changeBackground(layout: View, textView: MediumTextView) {
        // Save the current padding
        val paddingBottom = layout.getPaddingBottom()
        val paddingLeft = layout.getPaddingLeft()
        val paddingRight = layout.getPaddingRight()
        val paddingTop = layout.getPaddingTop()
        // Same padding save-and-restore as in removeBackground, since the gradient drawable could
        // otherwise change the tile's padding.
        layout.setBackgroundResource(R.drawable.gradient_rounded_corner)
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(requireContext().getColor(R.color.white))


        } else {
            textView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))


        }
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
        requireView().findViewById<MediumTextView>(R.id.tvnext)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))


        reportMessage = textView.text.toString().trim()

    }


    /**
     * Same save-and-restore step for padding as in the two methods above, for any view and
     * background resource.
     */
    fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * INVISIBLE keeps Next's space in the layout while stopping taps on it, so the request is not
     * sent twice while it runs.
     */
    fun showLoading() {
        requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.VISIBLE
    }

    fun hideLoading() {
        // requireView throws once the view has been destroyed, and a late network callback can
        // arrive then; the empty catch drops that case.
        try {
            requireView().findViewById<MediumTextView>(R.id.tvnext).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.INVISIBLE
        } catch (e: java.lang.Exception) {

        }
    }
}
