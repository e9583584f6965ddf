/*
 * Lets the user say whether the business has a website and, if so, edit and save its URL. When the
 * view is created, a GET request loads the stored website and sets the yes/no radio rows and the
 * URL field from it, while a text watcher keeps `website` equal to the trimmed field text. Saving
 * checks the URL only when `websiteStatus` is non-zero, then POSTs `website` and `have_website`;
 * on success it sets RESULT_OK on the host activity and goes back. `showLoading` and `hideLoading`
 * swap the form or the save button for progress views while a request is pending.
 */
package com.valdetor.fragments.lanucherFragments

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessWebsite.GetBusinessWebsite
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_website.*

import java.util.HashMap
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class WebsiteFragment : Fragment() {

    lateinit var rootview: View
    val TAG = javaClass.simpleName

    /**
     * 1 means the user chose yes and 0 means no; `addWebsite` skips URL checks for 0, and
     * `getaddWebsiteParam` sends the value as `have_website`.
     */
    var websiteStatus = 1
    /**
     * Trimmed URL text kept in step with the field by the watcher, and emptied when the user picks
     * no; it is the value that is checked and posted.
     */
    var website = ""

    companion object {
        fun newInstance(): WebsiteFragment {
            return WebsiteFragment()

        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_website, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvsave.setOnClickListener { addWebsite() }
        imgclose.setOnClickListener { activity!!.onBackPressed() }
        // Each row sets both radio buttons by hand so that exactly one is checked, and shows or
        // hides the URL group to match.
        clyes.setOnClickListener {

            rbyes.isChecked = true
            rbno.isChecked = false

            groupwebsite.visibility = View.VISIBLE

            websiteStatus = 1

        }

        clno.setOnClickListener {

            rbno.isChecked = true
            rbyes.isChecked = false
            groupwebsite.visibility = View.GONE
            // Clearing the field also fires the watcher, so `website` becomes empty there as well
            // as on the line below.
            edwebsiteurl.text.clear()
            websiteStatus = 0
            website = ""

        }



        edwebsiteurl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val businessName = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable) {

                // For example, typing " shop.com " leaves `website` as "shop.com", so stray spaces
                // never reach validation or the request.
                website = edwebsiteurl.text.toString().trim()
            }
        })

        // Runs after the watcher is attached, so the `setText` in the response also passes through
        // the watcher.
        getBusinessWebsite()

    }

    /**
     * On a true status, fills the field, puts the cursor at the end and picks yes or no by whether
     * the text is empty; on a false status only a log line is written and the form keeps its
     * defaults.
     */
    private fun getBusinessWebsite() {
        showLoading(0)
        VolleyRequest(context,
                VolleyRequest.Method.GET,
                Constants.GETBUSINESSWEBSITE,
                getBusinessWebsiteParam(),
                0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                // The reply can arrive after the fragment's view is gone, when the synthetic view
                // lookups below have nothing to find, so it is dropped.
                if (view == null) return
                hideLoading()
                val getBusinessWebsite = Gson().fromJson(volleyResponse.output, GetBusinessWebsite::class.java)
                if (getBusinessWebsite.status) {
                    MyLog.e(TAG, "getBusinessWebsite : " + getBusinessWebsite.status)
                    edwebsiteurl.setText(getBusinessWebsite.data.website)
                    edwebsiteurl.setSelection(edwebsiteurl.text.toString().length)

                    website = edwebsiteurl.text.toString().trim()

                    // Tests the untrimmed text, so a website of only spaces selects yes while
                    // `website` is empty.
                    if (edwebsiteurl.text.toString().length == 0) {
                        rbno.isChecked = true
                        rbyes.isChecked = false
                        groupwebsite.visibility = View.GONE
                        websiteStatus = 0
                    } else {
                        rbyes.isChecked = true
                        rbno.isChecked = false
                        groupwebsite.visibility = View.VISIBLE
                        websiteStatus = 1
                    }

                } else {
                    MyLog.d("TAG", "status false : " + getBusinessWebsite.message)
                }
            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()
                try {
                    // No-connection errors get the internet message; auth failures and every other
                    // type get the generic message.
                    when (type) {
                        VolleyRequest.ErrorType.NoConnectionError -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        }
                        VolleyRequest.ErrorType.AuthFailureError -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                        else -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })
                .call()
    }

    /**
     * The GET request sends no parameters.
     */
    private fun getBusinessWebsiteParam(): Map<String, String> {
        val map = HashMap<String, String>()
        return map
    }

    /**
     * With websiteStatus 1, an empty `website` and one that fails the pattern each stop here with
     * a snackbar, before any loading is shown; with 0, both checks are skipped and an empty
     * website is posted.
     */
    private fun addWebsite() {

        if (websiteStatus != 0) {

            if (website.length == 0) {
                Constants.showSnackBarToast(rootview, "Please Add Website Name")
                return
            }

            if (!checkWebsiteValidation(website)) {
                Constants.showSnackBarToast(rootview, "Please Enter Valid Website URL")
                return
            }
        }

        showLoading(1)
        VolleyRequest(context,
                VolleyRequest.Method.POST,
                Constants.ADDBUSSINESSWEBSITE,
                getaddWebsiteParam(),
                0,
                false, false, object : VolleyInterface {
            override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                if (view == null) return
                // Loading is hidden only after the status is handled, so on success the save
                // button stays hidden while the screen closes.
                val responce = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)

                if (responce.status) {
                    MyLog.e(TAG, responce.message)
                    Constants.showToast(context, responce.message)

                    // Returns the activity's own intent with RESULT_OK and then closes through the
                    // back action.
                    activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                    activity!!.onBackPressed()
                } else {
                    Constants.showSnackBarToast(rootview, responce.message)
                }
                hideLoading()

            }

            override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                if (view == null) return
                hideLoading()
                try {
                    when (type) {
                        VolleyRequest.ErrorType.NoConnectionError -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        }
                        VolleyRequest.ErrorType.AuthFailureError -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                        else -> {
                            Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                        }
                    }
                } catch (e: Exception) {
                }

            }
        })
                .call()
    }

    private fun getaddWebsiteParam(): Map<String, String> {
        val map = HashMap<String, String>()
        map["website"] = website
        // Gives "1" or "0" from `websiteStatus`.
        map["have_website"] = websiteStatus.toString() + ""
        return map
    }


    /**
     * The pattern is compiled on each call, and `matches()` must consume the whole string:
     * "example.com" passes because the pattern needs a dot with allowed characters on both sides,
     * while "example" has no dot and fails.
     */
    private fun checkWebsiteValidation(Website: String): Boolean {
        try {
            val PATTERN = "\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]"
            val pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            // The log line calls `matches()` too; each call resets the matcher, so the returned
            // result is the same.
            val matcher = pattern.matcher(Website)
            MyLog.e(TAG, "$Website mathch :" + matcher.matches())
            return matcher.matches()
        } catch (e: PatternSyntaxException) {
            return false
        }

    }

    // type 0 covers the whole form while loading, any other value only the save button
    fun showLoading(type: Int) {

        if (type == 0) {

            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE

        } else {
            tvsave.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE

        }
    }

    /**
     * Restores both the form and the save button whichever loading type was shown, so one method
     * serves both requests.
     */
    fun hideLoading() {
        MyLog.d(TAG, "hideLoading")

        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE

        tvsave.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE
    }
}
