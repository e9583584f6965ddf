/*
 * Collects an email for a password reset and keeps the send control enabled only while the trimmed
 * text matches Patterns.EMAIL_ADDRESS. It then POSTs the email to Constants.FORGOT_PASSWORD
 * through VolleyRequest. While the request runs, the send control is hidden and a loading
 * indicator is shown, and both callbacks swap them back. A true status pushes
 * MatchOTPForgotPasswordFragment with the email; a false status or an error shows a snackbar.
 * Widgets are looked up by id on every use, so each callback returns early once the view is gone.
 */
package com.valdetor.fragments.loginFragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.MainActivity
import com.valdetor.SplashScreenActivity
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.RegularEditText
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.util.HashMap

class ForgotPasswordFragment : Fragment() {


    companion object {
        /**
         * Argument key for the position given to newInstance; nothing in this class reads it back.
         */
        private val POS = "pos"

        /**
         * Stores pos in the arguments bundle, so it survives the framework recreating the
         * fragment.
         */
        fun newInstance(pos: Int): ForgotPasswordFragment {
            val fragment = ForgotPasswordFragment()
            fragment.arguments = bundleOf(POS to pos)
            return fragment
        }

    }

    private val TAG: String = javaClass.simpleName
    /**
     * Set in onCreateView and used as the snackbar anchor; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootview : View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon hands off to the activity's back handling, so the back stack decides what
        // appears next.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }


        // Hides any open soft keyboard as soon as the view exists, using the root view's window
        // token.
        hideKeyboard(context!!, requireView().findViewById<ImageView>(R.id.imgclose))



        requireView().findViewById<BoldTextView>(R.id.tvsendotp).setOnClickListener {
            forgotPassword()
        }

        // Re-runs isValid on every text change, so the send control's enabled state follows the
        // field.
        requireView().findViewById<RegularEditText>(R.id.edusername).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isValid()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Sets the enabled state before any typing; an empty field leaves the send control
        // disabled.
        isValid()


    }

    private fun isValid() {
        requireView().findViewById<BoldTextView>(R.id.tvsendotp).isEnabled =
            !requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim().isBlank() &&
                Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim()).matches()
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = (activity!!.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        inputMethodManager.hideSoftInputFromWindow(getView()!!.windowToken, 0)
    }

    private fun forgotPassword() {

        // Empty trimmed text opens the email bottom sheet and also shows the fill-all-fields
        // snackbar; no request is sent.
        if (requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim().length == 0
        ) {
            val fragment = EmailValidationBottomSheetDialogFragment()
            fragment.show(activity!!.supportFragmentManager, fragment.tag)
            Constants.showSnackBarToast(rootview,getString(R.string.please_fill_all_the_field))

        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim()).matches()) {
            // Non-empty text that fails the email pattern only shows a snackbar, again without a
            // request.
            Constants.showSnackBarToast(rootview,getString(R.string.the_email_must_be_a_valid_email_address))
        }
        else {
            // The hidden send control cannot be tapped again until a callback calls hideLoading.
            showLoading()
            // The request starts only when call() runs, and both handlers may fire after the
            // fragment has lost its view.
            VolleyRequest(
                context, VolleyRequest.Method.POST, Constants.FORGOT_PASSWORD,
                getForgotPasswordParam(),
                0, false, true,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // Bails out when the view is gone, because every lookup below uses
                        // requireView and would throw.
                        if (view == null) return
                        // Parses the body into CommonResponce; status then picks between
                        // navigating and showing the server's message.
                        val responce =
                            Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                        // On success the email is read again from the field when the response
                        // arrives. The code screen opens under whichever activity hosts this one.
                        if (responce.status) {
                            // With any other host activity, both safe casts yield null and no
                            // screen is added, though hideLoading still runs.
                            val next = MatchOTPForgotPasswordFragment.newInstance(
                                    requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim())
                            (activity as? SplashScreenActivity)?.addFragmentToActivity(next)
                            (activity as? MainActivity)?.addFragmentToActivity(next)
                        } else {

                            Constants.showSnackBarToast(
                                rootview, responce.message
                            )
                        }
                        // Runs on both branches, so the send control comes back even after the
                        // next screen is pushed.
                        hideLoading()


                    }

                    override fun getVolleyRequestError(
                        error: VolleyError,
                        tag: Int,
                        type: VolleyRequest.ErrorType,
                        message: String
                    ) {
                        if (view == null) return
                        hideLoading()
                        // Any exception thrown while showing the message is swallowed, after
                        // hideLoading has already run.
                        try {
                            if (type == VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(
                                    rootview,
                                    resources.getString(R.string.please_check_internet)
                                )
                            } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                                // Auth failures and every other error type show the same generic
                                // text; only a missing connection gets its own message.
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
                        } catch (e: Exception) {

                        }

                    }

                }).call()
        }


    }


    /**
     * Sends one email field, trimmed the same way the validators trim, so the server receives
     * exactly the text that was checked.
     */
    private fun getForgotPasswordParam(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["email"] = requireView().findViewById<RegularEditText>(R.id.edusername).text.toString().trim()
        return params
    }

    /**
     * Swaps the send control for the spinner; INVISIBLE rather than GONE keeps the surrounding
     * layout from shifting.
     */
    fun showLoading() {
        requireView().findViewById<BoldTextView>(R.id.tvsendotp).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.VISIBLE
    }

    /**
     * Reverse of showLoading, called from both request callbacks.
     */
    fun hideLoading() {
        requireView().findViewById<BoldTextView>(R.id.tvsendotp).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =
            View.INVISIBLE
    }
}
