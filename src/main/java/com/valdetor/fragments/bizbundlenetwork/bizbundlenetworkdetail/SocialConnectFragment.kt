/*
 * Lets the user edit one social profile link, LinkedIn or Instagram according to the "title"
 * argument, and saves it to the server. newInstance puts the url and title into the arguments.
 * onViewCreated copies them into the title label and the text field, and picks a hint when the
 * host is SettingActivity. Done hides the keyboard and sends the trimmed text through one of two
 * parallel request methods. Each method shows the spinner, posts a one-key form map and, when the
 * response status is true, passes the text to the host activity's setter and goes back; otherwise
 * it logs the result or shows a snackbar.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkdetail

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.model.CommonResponce
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_social_connect_valdetor_network.*

class SocialConnectFragment : Fragment() {

    private val TAG = javaClass.simpleName

    lateinit var rootview: View

    val REQUEST_GALLERY = 123

    companion object {
        /**
         * These keys are the same as the literal strings "url" and "title" read in onViewCreated,
         * so both places must change together.
         */
        private const val URL = "url"
        private const val TITLE = "title"

        fun newInstance(url: String, title: String): SocialConnectFragment {
            val fragment = SocialConnectFragment()
            fragment.arguments =
                bundleOf(URL to url, TITLE to title)
            return fragment
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field so the error callbacks can anchor their snackbars on it.
        rootview = inflater.inflate(R.layout.fragment_social_connect_valdetor_network, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint is set only under SettingActivity; in any other host the field keeps the
        // layout's own hint.
        if (activity is SettingActivity) {

            // This is an exact, case-sensitive match. A title such as "LinkedIn" matches neither
            // branch, so no hint is set.
            if (arguments?.getString("title") == "Linkedin") {
                edsocial.setHint(R.string.linkedin_url)
            }  else if (arguments?.getString("title") == "Instagram") {
                edsocial.setHint(R.string.instagram_url)
            }

        }

        tvtitle.text = arguments?.getString("title")
        edsocial.setText(arguments?.getString("url"))

        imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }

        // With a title other than the two exact strings, tapping Done only hides the keyboard and
        // sends nothing.
        tvdone.setOnClickListener {

            hideKeyboard(context!!, tvdone)
            if (arguments?.getString("title") == "Linkedin") {
                addBusinessNetworkLinkedInAccount(edsocial.text.toString().trim())
            }  else if (arguments?.getString("title") == "Instagram") {
                addBusinessNetworkInstaAccount(edsocial.text.toString().trim())
            }

        }

        edsocial.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Moves the cursor to the end of the prefilled url so typing extends it.
        edsocial.setSelection(edsocial.text.length)

    }

    //method to hide keyboard
    private fun hideKeyboard(context: Context, v: View?) {
        // Uses the fragment's own view for the window token. The view always exists here because
        // the method is only called from the Done click.
        val imm =
            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    private fun addBusinessNetworkInstaAccount(username: String) {
        // Replaces Done with the spinner, so the user cannot send a second request until
        // hideLoading restores the button.
        showLoading()

        VolleyRequest(context, VolleyRequest.Method.POST, Constants.ADDBUSINESSNETWORKINSTAACCOUNT,
            getBusinessNetworkInstaAccountParam(username),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Only status and message of the parsed CommonResponce are read.
                    val incomingMessage = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (incomingMessage.status) {
                        MyLog.e(TAG, "addBusinessNetworkInstaAccount : " + incomingMessage.message)
                        // The host must be SettingActivity or MyBusinessCardActivity; any other
                        // activity fails the cast in the else branch.
                        if (activity is SettingActivity) {
                            (activity as SettingActivity).setMInstagram(edsocial.text.toString().trim())
                        } else {
                            (activity as MyBusinessCardActivity).setMInstagram(edsocial.text.toString().trim())
                        }
                        // Goes back only after the host has received the new value.
                        activity!!.onBackPressed()

                    } else {
                        // When the status is false the failure is only logged, and hideLoading
                        // below brings Done back so the user can try again.
                        MyLog.d(TAG, "status false : " + resources.getString(R.string.toast_something_wrong))
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String) {
                    // The reply can arrive after the view is destroyed; hideLoading uses
                    // view-bound widgets, so it runs only while the view exists.
                    if (view != null) hideLoading()

                    // Reading resources throws once the fragment is detached; the catch absorbs
                    // that so a late error reply does nothing.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))

                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            // An auth failure is shown with the password_not_match message.
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.password_not_match))

                        } else {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()
    }

    private fun getBusinessNetworkInstaAccountParam(username: String): Map<String, String> {
        val params: MutableMap<String, String> = java.util.HashMap()
        // For example, if the field holds " abc ", the caller has already trimmed it, so the body
        // is {insta_id=abc}.
        params["insta_id"] = username

        MyLog.e(TAG, "getBusinessNetworkInfoParam : $params")
        return params
    }

    private fun addBusinessNetworkLinkedInAccount(username: String) {
        showLoading()

        // Same flow as the Instagram request. Only the endpoint, the form key and the host setter
        // differ.
        VolleyRequest(context,
            VolleyRequest.Method.POST,
            Constants.ADD_BUSINESS_NETWORK_LINKEDIN_ACCOUNT,
            getBusinessNetworkLinkedInAccountParam(username),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {

                    val incomingMessage =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (incomingMessage.status) {
                        MyLog.e(
                            TAG,
                            "addBusinessNetworkLinkedInAccount : " + incomingMessage.message
                        )

                        if (activity is SettingActivity) {
                            (activity as SettingActivity).setMLinkedin(edsocial.text.toString().trim())
                        } else {
                            (activity as MyBusinessCardActivity).setMLinkedin(edsocial.text.toString().trim())
                        }

                        // Goes back only after setMLinkedin has stored the value on the host.
                        activity!!.onBackPressed()

                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + resources.getString(R.string.toast_something_wrong)
                        )
                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Same guard as in the Instagram callback: the spinner is touched only while
                    // the fragment's view exists.
                    if (view != null) hideLoading()

                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )

                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.password_not_match)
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


    private fun getBusinessNetworkLinkedInAccountParam(username: String): Map<String, String> {
        val params: MutableMap<String, String> = java.util.HashMap()
        // For example, "xyz" gives {linkedin_id=xyz}.
        params["linkedin_id"] = username


        MyLog.e(TAG, "getBusinessNetworkLinkedInAccountParam : $params")
        return params
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps Done's space, so the spinner takes its place without
        // shifting the layout.
        tvdone.visibility = View.INVISIBLE
        avLoadingView2.visibility = View.VISIBLE
    }

    // Called on both the success and the false-status paths, and on errors while the view exists.
    fun hideLoading() {
        avLoadingView2.visibility = View.INVISIBLE
        tvdone.visibility = View.VISIBLE
    }
}
