/*
 * Shows the business app settings screen, where close and done both go back through the activity
 * and a gradient-tinted delete button starts a profile deletion. Deletion shows a loading
 * indicator and sends a GET through VolleyRequest. On a true status it finishes the activity and
 * resets the completion preference to "0". A false status is only logged, while transport errors
 * show a snackbar on rootview chosen by error type.
 */
package com.valdetor.fragments.setting

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap

class MyBusinessAppSettingFragment : Fragment() {
    /**
     * Log tag taken from the runtime class's simple name, used when the server reports a false
     * status.
     */
    private val TAG: String = this.javaClass.getSimpleName()
    /**
     * Assigned in onCreateView and read later by the request error callback to anchor snackbars,
     * so it must not be touched before the view is inflated.
     */
    lateinit var rootview: View
    var categoryList = ArrayList<String>()
    var serviceList = ArrayList<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_my_business_app_setting, container, false)
        return rootview
    }

    companion object {

        fun newInstance(): MyBusinessAppSettingFragment {

            return MyBusinessAppSettingFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            activity?.onBackPressed()
        }


        requireView().findViewById<MediumTextView>(R.id.tvdeletebusinessprofile).setOnClickListener {
            deleteBusinessProfile()
        }

        applyGradienttoTextview(requireView().findViewById(R.id.tvdeletebusinessprofile));

    }


    private fun applyGradienttoTextview(textview: MediumTextView) {
        val paint = textview.getPaint()
        // The gradient length comes from measuring the string resource rather than the view's
        // current text, so it spans that string's width; e.g. a 200px measurement with 40px text
        // size gives a diagonal from (0,0) to (200,40), and CLAMP keeps the end colour beyond it.
        val width = paint.measureText(getString(R.string.delete_network_profile))
        val textShader: Shader = LinearGradient(
            0f,
            0f,
            width,
            textview.getTextSize(),
            Color.parseColor("#E3005F"),
            Color.parseColor("#F16122"),
            Shader.TileMode.CLAMP
        )
        textview.getPaint().setShader(textShader)
    }


    private fun deleteBusinessProfile() {
        // Type 0 hides the whole scroll content behind the main indicator while the request is in
        // flight.
        showLoading(0)
        // Taken before the asynchronous call because the preference write happens after
        // activity?.finish(), when requireContext() could throw if the fragment has detached.
        val appContext = requireContext().applicationContext

        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.DELETEBUSINESSPROFILE,
            getdeleteBusinessProfileParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {


                    val responce: CommonResponce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (responce.getStatus()) {
                         activity?.finish()

                        // finish() only returns after requesting the close, so this write still
                        // runs in the same callback after it.
                        Pref.setValue(
                            appContext,
                            Constants.ISMYBUSINESSCOMPLEMETED,
                            "0",
                            Constants.PREF_FILE
                        )
                    } else {
                        MyLog.d(TAG, "status false : " + responce.getMessage())
                    }

                    hideLoading()
                }


                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading();
                    try {
                        // Only a missing connection gets its own message; auth failures and every
                        // other error type show the same generic text.
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {

                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }

                }
            }).call()
    }

    /**
     * Returns an empty map, so the GET request carries no parameters.
     */
    private fun getdeleteBusinessProfileParam(): Map<String, String> {
        val params2: MutableMap<String, String> = HashMap<String, String>()
        return params2
    }


    /**
     * Any non-zero type hides only the done button and shows the second indicator in its place.
     */
    fun showLoading(type: Int) {
        if (type == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE

            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE

            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
        }

    }

    fun hideLoading() {
    }
}
