/*
 * Builds a settings screen from values stored in Pref: the user's avatar and name, plus a business
 * card and a network card whose filled or unfilled variants depend on two completion flags.
 * onCreateView inflates the layout once and keeps it in rootview. onViewCreated sets visibilities,
 * loads images with Glide and wires the click listeners, and onResume refreshes the avatar, name
 * and network logo from Pref. Logout and delete each open a confirmation dialog from askOption,
 * which calls logout or deleteAccount; these show a loading indicator, send a Volley request, and
 * on success stop the socket, clear the preference file and restart the task at
 * SplashScreenActivity.
 */
package com.valdetor.fragments.setting

import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.ValdetorNetworkActivity
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.SplashScreenActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.ProfileValdetorNetworkFragment
import com.valdetor.fragments.servicefragment.ServiceUserFragmentMobileandWebsite
import com.valdetor.fragments.servicefragment.ServiceUserFragmentSoftwareCompany
import com.valdetor.model.CommonResponce
import com.valdetor.model.getNearestBusinessNetwork.GetNearestBusinessNetworkData
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

/**
 * Opens sub-screens through SettingActivity.addFragmentToActivity, so it must be hosted by a
 * SettingActivity; any other host makes the casts in the click listeners throw ClassCastException.
 */
class SettingFragment: Fragment() {
    /**
     * Inflated view, kept after onDestroyView so that a later onCreateView returns the same view
     * instead of inflating again; hideLoading and the snackbar calls also go through it.
     */
    var rootview: View? = null
    /**
     * Uses the simple name of the runtime class, so a subclass would log under its own name.
     */
    private val TAG = this::class.java.simpleName
    /**
     * Resolved on first use, which only happens inside a successful logout or delete response.
     */
    private val mSocket: SingletonSoket by lazy {
        SingletonSoket.getInstance()
    }

    companion object {
        /**
         * Takes no arguments and sets no Bundle; every value the screen shows is read from Pref.
         */
        fun newInstance(): SettingFragment {
            var mInstance = SettingFragment()
            return mInstance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call for this instance; later calls return the cached view,
        // which onDestroyView has already detached from its old parent.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_setting, container, false)
        }
        return rootview

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both flags are logged as stored, before any of the branches below reads them.
        MyLog.e(
            TAG,
            "IS MY BUSINESS COMPLEMETED ${Pref.getValue(
                requireContext(),
                Constants.ISMYBUSINESSCOMPLEMETED,
                "",
                Constants.PREF_FILE
            )}"
        )
        MyLog.e(
            TAG,
            "IS BUSINESS NETWORK COMPLETED ${Pref.getValue(
                requireContext(),
                Constants.ISBUSINESSNETWORKCOMPLETED,
                "",
                Constants.PREF_FILE
            )}"
        )
        // Three independent blocks pick the card layout from the two flags, each compared with
        // "0". For example, business "1" and network "1" runs this block only, "1" and "0" runs
        // the second, and "0" and "1" runs the third. With both flags "0", no block runs and the
        // views keep the visibility set in the layout. A missing key reads as "", which is not
        // "0", so it counts as completed.
        if (Pref.getValue(
                requireContext(),
                Constants.ISMYBUSINESSCOMPLEMETED,
                "",
                Constants.PREF_FILE
            ) != "0"
        ) {
            if (Pref.getValue(
                    requireContext(),
                    Constants.ISBUSINESSNETWORKCOMPLETED,
                    "",
                    Constants.PREF_FILE
                ) != "0"
            ) {

                // Both profiles are filled, so both filled cards with their edit labels are shown,
                // and the unfilled cards, the add icons, tvaddprofile and viewtop are hidden.
                MyLog.e(TAG,"Both completed")
                requireView().findViewById<MediumTextView>(R.id.tvmyprofile).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusiness).visibility =View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetwork).visibility = View.VISIBLE

                requireView().findViewById<MediumTextView>(R.id.tvaddprofile).visibility  = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetworknotfill).visibility  =View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusinessnotfill).visibility  = View.GONE
                requireView().findViewById<View>(R.id.viewtop).visibility = View.GONE

                // The business card's subtitle shows the stored business name rather than a
                // description.
                requireView().findViewById<RegularTextView>(R.id.tvmybusinessdesc).text = Pref.getValue(requireContext(), Constants.BUSINESSNAME, "", Constants.PREF_FILE)

                // Logos are cropped to a circle, and ic_user serves both while loading and when
                // the load fails.
                Glide.with(requireContext()).load(Pref.getValue(requireContext(), Constants.BUSINESSLOGO, "", Constants.PREF_FILE)).error(
                    R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<CircleImageView>(R.id.imgmybusiness))

                Glide.with(requireContext()).load(Pref.getValue(requireContext(), Constants.BUSINESSNETWORKLOGO, "", Constants.PREF_FILE)).error(
                    R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<CircleImageView>(R.id.imgbizbundlenetwork))

                requireView().findViewById<MediumTextView>(R.id.tveditmybusiness).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgaddmybusiness).visibility = View.GONE

                requireView().findViewById<MediumTextView>(R.id.tveditbizbundlenetwork).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgaddbizbundlenetwork).visibility = View.GONE
            }

        }
        if (Pref.getValue(
                requireContext(),
                Constants.ISMYBUSINESSCOMPLEMETED,
                "",
                Constants.PREF_FILE
            ) !="0"
        ) {
            if (Pref.getValue(
                    requireContext(),
                    Constants.ISBUSINESSNETWORKCOMPLETED,
                    "",
                    Constants.PREF_FILE
                ) == "0"
            ) {
                // Only the business profile is filled: its card shows with an edit label, while
                // the network card is replaced by its unfilled variant with an add icon.
                MyLog.e(TAG,"My Business completed")
                requireView().findViewById<MediumTextView>(R.id.tvmyprofile).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusiness).visibility =
                    View.VISIBLE
                requireView().findViewById<MediumTextView>(R.id.tveditmybusiness).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetwork).visibility =
                    View.GONE

                requireView().findViewById<MediumTextView>(R.id.tvaddprofile).visibility =  View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetworknotfill).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusinessnotfill).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.imgaddmybusiness).visibility =  View.GONE
                requireView().findViewById<MediumTextView>(R.id.tveditbizbundlenetwork).visibility =  View.GONE
                requireView().findViewById<ImageView>(R.id.imgaddbizbundlenetwork).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewtop).visibility = View.VISIBLE

                // Only the business logo is loaded here, since the network card is hidden in this
                // state.
                Glide.with(requireContext()).load(Pref.getValue(requireContext(), Constants.BUSINESSLOGO, "", Constants.PREF_FILE)).error(
                    R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<CircleImageView>(R.id.imgmybusiness))
                requireView().findViewById<RegularTextView>(R.id.tvmybusinessdesc).text = Pref.getValue(requireContext(), Constants.BUSINESSNAME, "", Constants.PREF_FILE)


            }
        }

        if (Pref.getValue(
                requireContext(),
                Constants.ISBUSINESSNETWORKCOMPLETED,
                "",
                Constants.PREF_FILE
            ) !="0"
        ) {
            if (Pref.getValue(
                    requireContext(),
                    Constants.ISMYBUSINESSCOMPLEMETED,
                    "",
                    Constants.PREF_FILE
                ) =="0"
            ) {
                // Only the network profile is filled, which mirrors the block above: the network
                // card shows with an edit label and the business card is replaced by its unfilled
                // variant.
                MyLog.e(TAG,"Valdetor Network completed")
                requireView().findViewById<MediumTextView>(R.id.tvmyprofile).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetwork).visibility =View.VISIBLE
                requireView().findViewById<MediumTextView>(R.id.tveditbizbundlenetwork).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgaddbizbundlenetwork).visibility = View.GONE


                requireView().findViewById<MediumTextView>(R.id.tvaddprofile).visibility =  View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusiness).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lnmybusinessnotfill).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetworknotfill).visibility = View.GONE
                requireView().findViewById<MediumTextView>(R.id.tveditmybusiness).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imgaddmybusiness).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewtop).visibility = View.VISIBLE


                // Only the network logo is loaded, because the business card is hidden in this
                // state.
                Glide.with(requireContext()).load(Pref.getValue(requireContext(), Constants.BUSINESSNETWORKLOGO, "", Constants.PREF_FILE)).error(
                    R.drawable.ic_user).placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<CircleImageView>(R.id.imgbizbundlenetwork))
            }
        }

        // The avatar is loaded without circleCropTransform, unlike the business and network logos;
        // onResume repeats this load along with the name below.
        Glide.with(requireContext())
            .load(Pref.getValue(requireContext(), Constants.IMAGE, "", Constants.PREF_FILE))
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user).into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

        val strFirstname =
            Pref.getValue(requireContext(), Constants.FIRST_NAME, "", Constants.PREF_FILE)
        val strLastname =
            Pref.getValue(requireContext(), Constants.LAST_NAME, "", Constants.PREF_FILE)
        // First and last name are joined with one space.
        requireView().findViewById<BoldTextView>(R.id.tvname).text = "$strFirstname $strLastname"

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            // Closing the screen is delegated to the host activity's back handling.
            activity?.onBackPressed()
        }

        // The filled business card opens an editor chosen by BUSINESSTYPE; if the flag reads "0"
        // it starts BusinessToolsActivity instead, the same target as the unfilled card.
        requireView().findViewById<RelativeLayout>(R.id.lnmybusiness).setOnClickListener {

            if (Pref.getValue(
                    requireContext(),
                    Constants.ISMYBUSINESSCOMPLEMETED,
                    "",
                    Constants.PREF_FILE
                ) != "0"
            ) {

                // Only the exact string "Local Service" selects
                // ServiceUserFragmentSoftwareCompany; any other value, including an empty one,
                // selects ServiceUserFragmentMobileandWebsite.
                if (Pref.getValue(
                        requireContext(),
                        Constants.BUSINESSTYPE,
                        "",
                        Constants.PREF_FILE
                    ) == "Local Service"
                ) {

                    val mFragmentMybusiness = ServiceUserFragmentSoftwareCompany.newInstance("")

                    (activity as SettingActivity).addFragmentToActivity(mFragmentMybusiness, 0)

                } else {

                    val mFragmentMybusiness = ServiceUserFragmentMobileandWebsite.newInstance("")

                    (activity as SettingActivity).addFragmentToActivity(mFragmentMybusiness, 0)
                }


            } else {
                startActivity(Intent(context, BusinessToolsActivity::class.java))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.lnmybusinessnotfill).setOnClickListener {
            startActivity(Intent(context, BusinessToolsActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetwork).setOnClickListener {
            // The same completion check as the business card: filled opens the network profile
            // fragment inside SettingActivity, otherwise ValdetorNetworkActivity is started.
            if (Pref.getValue(requireContext(), Constants.ISBUSINESSNETWORKCOMPLETED, "", Constants.PREF_FILE) != "0"){

                // Passes a freshly constructed GetNearestBusinessNetworkData and the literal
                // "SetttingFragment" as the second argument.
                val mFragmentBusinessNetwork = ProfileValdetorNetworkFragment.newInstance(
                    GetNearestBusinessNetworkData(),
                    "SetttingFragment",
                    ""
                )

                (activity as SettingActivity).addFragmentToActivity(mFragmentBusinessNetwork, 0)
            }else{
                startActivity(Intent(context, ValdetorNetworkActivity::class.java))
            }

        }
        requireView().findViewById<RelativeLayout>(R.id.lnbizbundlenetworknotfill).setOnClickListener {
            startActivity(Intent(context, ValdetorNetworkActivity::class.java))
        }
        // Opens MyAccountFragment; onResume later reloads the avatar and name from Pref when this
        // fragment resumes.
        requireView().findViewById<MediumTextView>(R.id.tvavataredit).setOnClickListener {

            val mFragment = MyAccountFragment.newInstance()

            (activity as SettingActivity).addFragmentToActivity(mFragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tvdeleteprofile).setOnClickListener {

            // The final argument 1 makes askOption run deleteAccount when confirmed.
            askOption(getString(R.string.delete_account),getString(R.string.delete_account_message),getString(R.string.yes),R.drawable.ic_delete_black_24dp,1).show()

        }
        requireView().findViewById<MediumTextView>(R.id.tvlogout).setOnClickListener {


            // The final argument 0 makes askOption run logout when confirmed.
            askOption(getString(R.string.log_out),getString(R.string.logout_message),getString(R.string.log_out),R.drawable.ic_exit_to_app_black_24dp,0).show()

        }
        // Both action labels get the same text gradient, applied once when the view is created.
        applyGradienttoTextview(requireView().findViewById(R.id.tvlogout))
        applyGradienttoTextview(requireView().findViewById(R.id.tvdeleteprofile))

    }

    /**
     * Builds but does not show the dialog, and callers call show(). A positive click dismisses the
     * dialog and then runs deleteAccount when option is 1, or logout for any other value; the
     * negative button only dismisses.
     */
    private fun askOption(title:String,message:String,button:String,icon:Int,option:Int): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setIcon(icon)
            .setPositiveButton(button) { dialog, which ->
                dialog.dismiss()
                if (option ==1){
                    deleteAccount()
                }else {
                    logout()
                }
            }
            .setNegativeButton("cancel") { dialog, which -> // User cancelled the dialog
                dialog.dismiss()
            }
            .create()
        return builder
    }

    /**
     * Paints the label's text with a horizontal gradient between two fixed colours. The gradient
     * runs from x 0 to the measured width of the delete_network_profile string in this view's
     * paint, not its own text, so both labels share one span; CLAMP extends the end colour past
     * that width.
     */
    private fun applyGradienttoTextview(textview : MediumTextView) {
        val text_view: TextView = textview
        val paint: TextPaint = text_view.paint
        val mTextShader: Shader = LinearGradient(
            0F, 0F, paint.measureText(getString(R.string.delete_network_profile)),
            text_view.getTextSize(), Color.parseColor("#E3005F"),
            Color.parseColor("#F16122"), Shader.TileMode.CLAMP
        )
        text_view.getPaint().setShader(mTextShader)
    }

    /**
     * Sends the account deletion request as a GET with an empty parameter map. Success tears down
     * the session the same way logout does; a false status is only logged, while transport errors
     * show a snackbar.
     */
    private fun deleteAccount() {

        // Type 0 hides the delete label and shows avLoadingView; both response paths call
        // hideLoading.
        showLoading(0)

        // Captured while the fragment is attached, so the callback can still clear prefs and start
        // an activity after the fragment has been detached.
        val appContext = requireContext().applicationContext
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.DELETEACCOUNT,
            getdeleteAccountParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    // Parses the raw response body as CommonResponce; only its status and message
                    // are read.
                    val mLoginResponse =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    val status = mLoginResponse.status
                    if (status) {
                        // The socket is stopped only if it reports a connection.
                        if (mSocket.isConected) {
                            mSocket.stopSocket()
                        }
                        // Read before the preferences are cleared; null here means the fragment is
                        // no longer attached.
                        val host = activity
                        // Removes everything in PREF_FILE, including the completion flags, names
                        // and logo paths this screen reads.
                        Pref.ClearAllPref(appContext, Constants.PREF_FILE)
                        // NEW_TASK with CLEAR_TASK makes the splash screen the root of a fresh
                        // task, and NEW_TASK is also required when the start goes through the
                        // application context because host is null.
                        val intent = Intent(appContext,SplashScreenActivity::class.java).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        (host ?: appContext).startActivity(intent)
                        // Finishes the old host activity, when there is one, after the restart has
                        // been requested.
                        host?.finish()
                    } else {
                        MyLog.d(TAG, "status false : " + mLoginResponse.message)
                    }

                    // Runs on both success and failure; on success the host may already be
                    // finishing.
                    hideLoading()

                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tipo: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Restores the buttons before the error message is shown, so a failed message
                    // does not leave the spinner visible.
                    hideLoading()
                    // Any exception thrown while showing the message is swallowed, for example
                    // when resources is read after the fragment has detached.
                    try {
                        // Only NoConnectionError gets the connectivity message; AuthFailureError
                        // and every other type show the same generic message.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (ex: Exception) {

                    }
                }
            }).call()
    }

    /**
     * Returns a new empty map on each call; deleteAccount sends no parameters with its request.
     */
    private fun getdeleteAccountParam(): Map<String, String> {
        val mMap = HashMap<String, String>()

        return mMap
    }

    /**
     * Sends a POST logout with the device type. Success clears the session exactly as
     * deleteAccount does; a false status shows the server's message in a snackbar instead of only
     * logging it.
     */
    private fun logout() {

        // Any value other than 0 selects the logout pair, so 1 hides the logout label and shows
        // avLoadingView2.
        showLoading(1)

        // Kept for the same reason as in deleteAccount: the callback may run after detachment.
        val appContext = requireContext().applicationContext
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.LOGOUT,
            getlogOutParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val mLoginResponse =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    val status = mLoginResponse.status
                    if (status) {
                        if (mSocket.isConected) {
                            mSocket.stopSocket()
                        }
                        val host = activity
                        Pref.ClearAllPref(appContext, Constants.PREF_FILE)
                        val intent = Intent(appContext, SplashScreenActivity::class.java).apply {
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        (host ?: appContext).startActivity(intent)
                        host?.finish()
                    } else {
                        // Shows the server-supplied message, unlike deleteAccount, which only logs
                        // it on a false status.
                        Constants.showSnackBarToast(rootview!!, mLoginResponse.message)
                    }

                    hideLoading()

                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tipo: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        // Error handling matches deleteAccount: a connectivity message for
                        // NoConnectionError and a generic message for everything else, all inside
                        // a catch that swallows failures.
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (ex: Exception) {

                    }
                }
            }).call()
    }

    /**
     * The only parameter is device_type, taken from Constants.DEVICE_TYPE.
     */
    private fun getlogOutParam(): Map<String, String> {
        val mMap = HashMap<String, String>()
        mMap["device_type"] = Constants.DEVICE_TYPE
        return mMap
    }

    /**
     * Hides the label with INVISIBLE rather than GONE, so the layout keeps its space and the
     * indicator can appear in its place.
     */
    fun showLoading(type: Int) {
        if (type == 0) {
            requireView().findViewById<MediumTextView>(R.id.tvdeleteprofile).visibility =
                View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvlogout).visibility =
                View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
                View.VISIBLE
        }
    }

    /**
     * Resets both label and indicator pairs whichever one showLoading changed, so a single call
     * undoes either type.
     */
    fun hideLoading() {
        // Goes through the cached rootview rather than requireView, so a callback that arrives
        // after the view is gone returns here instead of throwing.
        val v = rootview ?: return
        v.findViewById<MediumTextView>(R.id.tvdeleteprofile).visibility = View.VISIBLE
        v.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
        v.findViewById<MediumTextView>(R.id.tvlogout).visibility = View.VISIBLE
        v.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility =
            View.INVISIBLE
    }

    /**
     * Reloads the avatar, name and network logo from Pref each time the fragment resumes, so
     * values changed while it was in the background show up; the card visibilities and the
     * business logo are not recomputed here.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(requireContext())
            .load(Pref.getValue(requireContext(), Constants.IMAGE, "", Constants.PREF_FILE))
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user).into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

        val strFirstname =
            Pref.getValue(requireContext(), Constants.FIRST_NAME, "", Constants.PREF_FILE)
        val strLastname =
            Pref.getValue(requireContext(), Constants.LAST_NAME, "", Constants.PREF_FILE)
        requireView().findViewById<BoldTextView>(R.id.tvname).text = "$strFirstname $strLastname"

        // Same flag rule as onViewCreated: a stored value other than "0", including a missing key,
        // loads the network logo.
        if (Pref.getValue(
                requireContext(),
                Constants.ISBUSINESSNETWORKCOMPLETED,
                "",
                Constants.PREF_FILE
            ) != "0"
        ) {
            Glide.with(requireContext()).load(Pref.getValue(requireContext(), Constants.BUSINESSNETWORKLOGO,"", Constants.PREF_FILE)).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<CircleImageView>(R.id.imgbizbundlenetwork))
        }
    }

    override fun onDestroyView() {
        // Detaches the cached view from its container so that onCreateView can return it again;
        // Android throws if a view that already has a parent is added to another one.
        if (rootview!!.parent != null) {
            (rootview!!.parent as ViewGroup).removeView(rootview)
        }
        super.onDestroyView()
    }

}
