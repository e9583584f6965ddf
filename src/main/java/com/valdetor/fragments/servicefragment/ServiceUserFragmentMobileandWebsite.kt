/*
 * Shows the public profile of one business listing of type website, app or game. onViewCreated
 * picks a user id and asks the server for that listing. The reply fills the avatar, the text
 * fields and the store icons, and hides each optional group whose value is empty. showLoading and
 * hideLoading swap the scrolling content and a spinner around every request. The store URL fields
 * are written only by the reply handler and read by the icon click listeners, so tapping an icon
 * before the reply arrives does nothing.
 */
package com.valdetor.fragments.servicefragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.AppGameWebsiteListBusinessFragment
import com.valdetor.model.getBusinessDetail.GetBusinessDetail
import com.valdetor.model.getBusinessWebsiteGameApp.GetBusinessWebsiteGameApp
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.utils.openWebsite
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_service_user_mobile_apps_and_website.*
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * Screen that is either opened by a category id and name or by a user id, with both sets of
 * arguments built by the companion factories.
 */
class ServiceUserFragmentMobileandWebsite : Fragment() {
    /**
     * Set in onCreateView; showLoading, hideLoading and both reply handlers go through it, so
     * calling them before the view is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var rootview: View
    val TAG: String = javaClass.simpleName
    /**
     * Empty until onViewCreated resolves it; getBusinessWebsiteGameAppParam sends it as the
     * user_id query value.
     */
    private var userID = ""
    var serviceList: ArrayList<String> = ArrayList()
    var photoList: ArrayList<String> = ArrayList()

    /**
     * Both store URLs stay empty unless the listing reply carries a non-empty value, and the icon
     * listeners ignore taps while they are empty.
     */
    var playStoreUrl = ""
    var appStoreUrl = ""

    companion object {
        /**
         * Stores an integer "id" and a category "name", which getBusinessListByService and its
         * reply handler read; an instance made here has no user_id, so onViewCreated falls back to
         * the stored ID.
         */
        fun newInstance(id: Int, categoryName: String): ServiceUserFragmentMobileandWebsite {
            val fragment = ServiceUserFragmentMobileandWebsite()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("name", categoryName)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * An empty user id string behaves like no argument at all, because onViewCreated tests it
         * with isNullOrEmpty.
         */
        fun newInstance(userid: String): ServiceUserFragmentMobileandWebsite {
            val fragment = ServiceUserFragmentMobileandWebsite()
            val bundle = Bundle()
            bundle.putString("user_id", userid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_service_user_mobile_apps_and_website, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fall back to the signed-in user when no user id was passed
        userID = if (arguments?.getString("user_id").isNullOrEmpty()) {
            // context!! throws if the fragment is already detached; the stored ID comes back
            // through toString, so the param is always a non-null string.
            Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE).toString()
        } else {
            arguments?.getString("user_id").toString()
        }
        rootview.findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }
        rootview.findViewById<MediumTextView>(R.id.tvedit).setOnClickListener {
            // Only business tools keeps and sends the form, so any other host opens it there.
            if (activity !is BusinessToolsActivity) {
                startActivity(Intent(context, BusinessToolsActivity::class.java).putExtra("edit_listing", true))
                return@setOnClickListener
            }
            // Reached only inside BusinessToolsActivity, whose layout must hold fmaContainer; the
            // editor replaces this fragment without being added to the back stack.
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fmaContainer, AppGameWebsiteListBusinessFragment.newInstance())
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        }
        rootview.findViewById<MediumTextView>(R.id.tvwebsiteurl).setOnClickListener {
            // Reads the link from the shown text, which only the listing reply fills from its
            // website field.
            val url = tvwebsiteurl.text.toString().trim()
            url.openWebsite(context!!)
        }

        rootview.findViewById<ImageView>(R.id.imgmenuoption).setOnClickListener {

        }

        rootview.findViewById<ImageView>(R.id.imgandroid).setOnClickListener {
            if (playStoreUrl.isNotEmpty()) {
                openSocialMedia(playStoreUrl)
            }
        }
        rootview.findViewById<ImageView>(R.id.imgios).setOnClickListener {
            if (appStoreUrl.isNotEmpty()) {
                openSocialMedia(appStoreUrl)
            }
        }

        // Loads only while the name field is blank, so a layout default for tvname that is not
        // blank would skip the request entirely.
        if (tvname.text.toString().trim().isEmpty()) {
            getBusinessWebsiteGameApp()
        }
    }

    private fun openSocialMedia(url: String) {
        var uri = Uri.parse(url)
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            uri = Uri.parse("http://$url")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            MyLog.e(TAG, "${e.message}")
        }
    }

    /**
     * Fetches business details by the integer category id. On a true status it fills the avatar,
     * name, city and description. On a false status it shows the server message as a snackbar.
     * Both paths end in hideLoading.
     */
    private fun getBusinessListByService() {
        serviceList.clear()
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSDETAIL, getBusinessListByServiceParam(), 0, false, false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        val getbusinessDetail = Gson().fromJson(volleyResponse.output, GetBusinessDetail::class.java)
                        if (getbusinessDetail.status) {
                            MyLog.e(TAG, "getBusinessListByService : ${getbusinessDetail.message}")
                            Glide.with(context!!)
                                    .load(getbusinessDetail.data.logo)
                                    .error(R.drawable.ic_user)
                                    .placeholder(R.drawable.ic_user)
                                    .into(rootview.findViewById<CircleImageView>(R.id.circleimgavatar))
                            tvname.text = getbusinessDetail.data.businessName
                            // The service label comes from the "name" argument given to
                            // newInstance, not from the reply.
                            tvservice.text = arguments!!.getString("name")
                            tvheadquarter.text = getbusinessDetail.data.city
                            tvaboutdesc.text = getbusinessDetail.data.description
                        } else
                            Constants.showSnackBarToast(rootview, getbusinessDetail.message)
                        hideLoading()
                    }

                    // Every error ends the spinner first. Only a missing connection gets its own
                    // text; auth failures and all other errors show the same generic message. An
                    // exception raised while showing it, for example when the fragment is no
                    // longer attached and resources throws, is swallowed.
                    override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, responseString: String) {
                        hideLoading()
                        try {
                            if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (errorType === VolleyRequest.ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (ex: Exception) {
                        }

                    }
                }).call()
    }

    private fun getBusinessListByServiceParam(): Map<String, String>? {
        MyLog.d("TAG", "id : ${arguments!!.getString("id")}")
        val params: MutableMap<String, String> = HashMap()
        // getInt returns 0 when no "id" was stored, so the query then carries id "0".
        params["id"] = arguments!!.getInt("id").toString()
        return params
    }

    /**
     * Fetches the listing owned by userID and fills the profile from the reply; the spinner is
     * shown until either callback ends it.
     */
    private fun getBusinessWebsiteGameApp() {
        showLoading()
        VolleyRequest(context, VolleyRequest.Method.GET, Constants.GETBUSINESSWEBSITEGAMEAPP, getBusinessWebsiteGameAppParam(), 0, false, false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        val getbusinessWebsiteGameApp = Gson().fromJson(volleyResponse.output, GetBusinessWebsiteGameApp::class.java)
                        // The reply can arrive after the view is gone; the check skips all view
                        // updates then, but hideLoading still runs through rootview.
                        if (getbusinessWebsiteGameApp.status && view != null) {
                            MyLog.e(TAG, "getBusinessWebsiteGameApp : ${getbusinessWebsiteGameApp.status}")
                            Glide.with(context!!)
                                    .load(getbusinessWebsiteGameApp.data.logo)
                                    .error(R.drawable.ic_user)
                                    .placeholder(R.drawable.ic_user)
                                    .into(rootview.findViewById<CircleImageView>(R.id.circleimgavatar))
                            // The Edit link shows only for the owner. The listing user id is
                            // turned into an Int, then text, and compared with the stored ID; for
                            // example, a listing id of 12 matches a stored "12".
                            if (getbusinessWebsiteGameApp.data.userId.toInt().toString() == Pref
                                            .getValue(context!!, Constants.ID, "", Constants.PREF_FILE)) {
                                tvedit.visibility = View.VISIBLE
                            } else {
                                tvedit.visibility = View.GONE
                            }

                            // Runs before the store checks below, so a Website listing that still
                            // has a store URL gets tvindustry or tvotherservice shown again there;
                            // imageView5 is never made visible in this file.
                            if (getbusinessWebsiteGameApp.data.businessTypeName == "Website") {
                                tvindustry.visibility = View.GONE
                                imageView5.visibility = View.GONE
                                tvotherservice.visibility = View.GONE
                            }

                            MyLog.e(TAG, "!! businesstype ${arguments?.getString("businesstype")}")
                            tvname.text = getbusinessWebsiteGameApp.data.businessName
                            tvservice.text = getbusinessWebsiteGameApp.data.businessTypeName
                            tvaboutdesc.text = getbusinessWebsiteGameApp.data.description

                            // Each optional group follows one rule: a non-empty value shows the
                            // group and sets its text, and an empty value hides the whole group.
                            val address: String = getbusinessWebsiteGameApp.data.address
                            if (address.isNotEmpty()) {
                                groupheadquarter.visibility = View.VISIBLE
                                tvheadquarter.text = getbusinessWebsiteGameApp.data.address
                            } else {
                                groupheadquarter.visibility = View.GONE
                            }

                            val publishedon: String = getbusinessWebsiteGameApp.data.publishedOn
                            if (publishedon.isNotEmpty()) {
                                groupreleaseon.visibility = View.VISIBLE
                                // The publish date is shown through getDate, which returns the raw
                                // text if it cannot be reformatted.
                                tvreleasedate.text = getDate(getbusinessWebsiteGameApp.data.publishedOn)
                            } else {
                                groupreleaseon.visibility = View.GONE
                            }

                            val website: String = getbusinessWebsiteGameApp.data.website
                            if (website.isNotEmpty()) {
                                groupwebsite.visibility = View.VISIBLE
                                tvwebsiteurl.text = getbusinessWebsiteGameApp.data.website
                            } else {
                                groupwebsite.visibility = View.GONE
                            }

                            val phone: String = getbusinessWebsiteGameApp.data.businessPhone
                            if (phone.isNotEmpty()) {
                                groupphone.visibility = View.VISIBLE
                                tvphonenumber.text = getbusinessWebsiteGameApp.data.businessPhone
                            } else {
                                groupphone.visibility = View.GONE
                            }

                            val playstoreurl: String = getbusinessWebsiteGameApp.data.playStoreUrl
                            if (playstoreurl.isNotEmpty()) {
                                // Saving the URL here is what lets the Android icon listener act.
                                playStoreUrl = getbusinessWebsiteGameApp.data.playStoreUrl
                                imgandroid.visibility = View.VISIBLE
                                tvindustry.visibility = View.VISIBLE
                            } else {
                                imgandroid.visibility = View.GONE
                                tvindustry.visibility = View.GONE
                                // imageView5 is hidden when either store URL is missing, so it
                                // stays hidden unless both are present.
                                imageView5.visibility = View.GONE
                            }

                            val appstoreurl: String = getbusinessWebsiteGameApp.data.appStoreUrl
                            if (appstoreurl.isNotEmpty()) {
                                appStoreUrl = getbusinessWebsiteGameApp.data.appStoreUrl
                                imgios.visibility = View.VISIBLE
                                tvotherservice.visibility = View.VISIBLE
                            } else {
                                imgios.visibility = View.GONE
                                imageView5.visibility = View.GONE
                                tvotherservice.visibility = View.GONE
                            }
                        }
                        // A false status ends the spinner here with no message, unlike
                        // getBusinessListByService, which shows the server message.
                        hideLoading()
                    }

                    override fun getVolleyRequestError(error: VolleyError, tag: Int, errorType: VolleyRequest.ErrorType, responseString: String) {
                        hideLoading()
                        try {
                            if (errorType === VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (errorType === VolleyRequest.ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (ex: Exception) {
                        }

                    }
                }).call()
    }

    /**
     * Only user_id is sent, so an empty userID sends an empty value rather than omitting the key.
     */
    private fun getBusinessWebsiteGameAppParam(): Map<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        params["user_id"] = userID
        return params
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd-MMM-yyyy. The month abbreviation follows the default
     * locale. Text that fails to parse is logged and returned unchanged, an empty string is
     * returned as is, and a null argument throws at the !! check.
     */
    private fun getDate(dateString: String?): String {
        return if (dateString!!.isNotEmpty()) {
            try {
                val notificationdate = SimpleDateFormat("yyyy-MM-dd")
                val notificationdateformat = SimpleDateFormat("dd-MMM-yyyy")
                val date = notificationdate.parse(dateString)
                val dateStr = notificationdateformat.format(date)
                MyLog.e(TAG, "getAdditionalInfo :Date ${date?.toString() ?: ""}")
                MyLog.e(TAG, "getAdditionalInfo :Date get $dateStr")
                dateStr
            } catch (e: Exception) {
                MyLog.e(TAG, "getAdditionalInfo Date format error: ${e.message}")
                dateString
            }
        } else {
            dateString
        }
    }

    /**
     * Hides the whole scroll area while a request runs, so the user cannot interact with stale
     * fields.
     */
    fun showLoading() {
        rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.GONE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    /**
     * Called from both the success and error callbacks, so the content becomes visible again
     * whatever the outcome.
     */
    fun hideLoading() {
        rootview.findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        rootview.findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.GONE
    }
}
