/*
 * A screen for editing a business-network profile. On first display it fetches the profile with a
 * GET keyed by the stored user id, then fills the headline, bio, location, industry, role chips
 * and the three lists. Done sends headline, bio, location and the show-business flag back with a
 * POST. Name, logo, industry, social ids and the role, expertise, goal and skill lists live on the
 * host activity and are read through the getters at the bottom, so sub-editors opened in the same
 * container can share them, and onResume redraws from them on return. Instagram and LinkedIn links
 * each run a chain of requests that ends in a POST of the account id, and deleting clears the
 * network profile and restarts the home screen.
 */
package com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.HomeActivityNew
import com.valdetor.LocationSearchActivity
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.CurrentGoalAdapter
import com.valdetor.adapter.MySkillAdapter
import com.valdetor.adapter.RichOutToMeAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.CustomWebView
import com.valdetor.customViews.FontCache
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkdetail.SocialConnectFragment
import com.valdetor.fragments.setting.AddRolesEditFragment
import com.valdetor.fragments.setting.GoalEditFragment
import com.valdetor.fragments.setting.MySkillEditFragment
import com.valdetor.fragments.signup.FirstNameEditFragment
import com.valdetor.fragments.signup.ReachOutToMeEditFragment
import com.valdetor.fragments.signup.SelectIndustryEditFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.LinkedinaccessToken
import com.valdetor.model.getBusinessNetworkInfo.Expertise
import com.valdetor.model.getBusinessNetworkInfo.GetBusinessNetworkInfo
import com.valdetor.model.getBusinessNetworkInfo.Goal
import com.valdetor.model.getBusinessNetworkInfo.Role
import com.valdetor.model.getBusinessNetworkInfo.Skill
import com.valdetor.model.linkedinProfile.LinkedinProfile
import com.valdetor.model.requestInstagramAPI.RequestInstagramAPI
import com.valdetor.utils.Constants
import com.valdetor.utils.InstagramAuthenticationListener
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Implements the Instagram listener so that an access token arrives through
 * onInstagramTokenReceived, which then starts the Instagram request chain in this class.
 */
class EditProfileValdetorNetworkFragment : Fragment(), InstagramAuthenticationListener {
    /**
     * Set once in onViewCreated by casting the host; the host must be a SettingActivity or a
     * MyBusinessCardActivity, because any other host makes the cast throw.
     */
    lateinit var activityReference: FragmentActivity
    /**
     * lat and lng come either from the profile response or from the location search result, and
     * are sent as decimal strings when Done saves the profile.
     */
    var lat = 0.0
    var lng = 0.0
    /**
     * Holds the number of roles copied into the host list after the last successful profile load.
     */
    var rolescount = 0
    private val TAG = javaClass.simpleName
    lateinit var rootview: View
    /**
     * Avatar URL taken from the last profile load; onViewCreated and onResume draw the avatar from
     * this field, not from the host's logo.
     */
    var image = ""
    /**
     * headline and bio are kept current by the text watchers as trimmed text, so a value made only
     * of spaces counts as empty and blocks Done.
     */
    var headline = ""
    var bio = ""
    /**
     * Request code passed to the location search screen; onActivityResult only reads coordinates
     * when the result carries this code.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123
    /**
     * Shown as "locality, adminArea" and required before Done will save; city, state and country
     * are sent with it.
     */
    var address = ""
    var city = ""
    var state = ""
    var country = ""
    /**
     * 1 when the show-business switch is on and 0 when it is off; it is sent as is_show_business.
     */
    var isShowBusiness = 1
    /**
     * Stays -1 until a profile load supplies the industry id; the industry editor receives this
     * value.
     */
    var industryId = -1
    var industryName = ""
    /**
     * mLinkedin and mInstagram hold the connected account ids, are copied to the host after a
     * load, and are cleared by a successful disconnect.
     */
    var mLinkedin = ""
    var mInstagram = ""
    /**
     * Instagram access token from the listener, sent as access_token by getInstagramAPIParam.
     */
    var mInstagramToken = ""
    /**
     * These names and separators are joined by getAuthorizationUrl and getAccessTokenUrl into
     * query strings, with no URL encoding applied to any value.
     */
    private val SECRET_KEY_PARAM = "client_secret"
    private val RESPONSE_TYPE_PARAM = "response_type"
    private val GRANT_TYPE_PARAM = "grant_type"
    private val GRANT_TYPE = "authorization_code"
    private val RESPONSE_TYPE_VALUE = "code"
    private val CLIENT_ID_PARAM = "client_id"
    private val STATE_PARAM = "state"
    private val REDIRECT_URI_PARAM = "redirect_uri"
    /**
     * Sent as the state parameter of the LinkedIn authorization URL; the callback is only accepted
     * when its state parameter equals this exact value.
     */
    private val STATE = "E3ZYKC1T6H2yP4z"
    private val QUESTION_MARK = "?"
    private val AMPERSAND = "&"
    private val EQUALS = "="

    companion object {
        /**
         * Takes no arguments; everything the screen shows comes from the host activity or from the
         * profile request.
         */
        fun newInstance(
        ): EditProfileValdetorNetworkFragment {
            val fragment = EditProfileValdetorNetworkFragment()

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is also kept in rootview, which every snackbar in this class is
        // anchored to.
        rootview =
            inflater.inflate(R.layout.fragment_edit_profile_valdetor_network, container, false)
        return rootview
    }

    /**
     * Wires every click, text and switch listener, binds the three lists to adapters over the
     * host's lists, and then either fetches the profile or redraws it from fields already in
     * memory.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each getter below does its own type check on the host; this reference is kept for code
        // that needs the host as a FragmentActivity.
        activityReference = if (activity is SettingActivity) {
            activity as SettingActivity
        } else {
            activity as MyBusinessCardActivity
        }

        // While the LinkedIn web view is showing, close only hides it; otherwise the host handles
        // it as a back press.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            if (requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility == View.VISIBLE) {
                requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.GONE
            } else {
                activity?.onBackPressed()
            }
        }

        // Checks headline, then bio, then address; the first empty one shows its snackbar and
        // stops, and only when all three are filled is the save request sent.
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            when {
                headline.isEmpty() -> {
                    Constants.showSnackBarToast(rootview, "Please add Headline")
                    return@setOnClickListener
                }
                bio.isEmpty() -> {
                    Constants.showSnackBarToast(rootview, "Please add Bio")
                    return@setOnClickListener
                }
                address.isEmpty() -> {
                    Constants.showSnackBarToast(rootview, "Please add Living in")
                    return@setOnClickListener
                }
            }
            addBusinessNetworkAddressInfo()
        }
        // Every editor below is opened with status 0, so it replaces this fragment in the details
        // container and is added to the back stack, which brings back press to this screen.
        requireView().findViewById<MediumTextView>(R.id.tvnameedit).setOnClickListener {
            // The editor gets the host's current logo, first name and last name; onResume shows
            // the name from the host again on return.
            val fragment = FirstNameEditFragment.newInstance(
                getLogo(), getFname(), getLname()
            )
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tveditindustry).setOnClickListener {
            val fragment = SelectIndustryEditFragment.newInstance(industryId)
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tveditroles).setOnClickListener {
            // The list passed is the one the host holds, and getrolestList rebuilds the chips from
            // that same list in onResume.
            val fragment =
                AddRolesEditFragment.newInstance(getTagList())
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tveditreachout).setOnClickListener {
            val fragment =
                ReachOutToMeEditFragment.newInstance(getExpertise())
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tveditcurrentgoal).setOnClickListener {
            val fragment =
                GoalEditFragment.newInstance(getGoales())
            addFragmentToActivity(fragment, 0)
        }

        requireView().findViewById<MediumEditText>(R.id.edbiotdesc)
            .setOnTouchListener { v, event ->
                // let the bio field scroll inside the outer scroll view
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK removes the pointer index bits from the action, so the check matches
                // a plain finger lift and the outer scroll view gets its interception back.
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                // Returning false leaves the touch unconsumed, so the edit text still moves its
                // cursor, selects and scrolls as usual.
                false
            }
        requireView().findViewById<BoldTextView>(R.id.tvaddshowmybusiness).setOnClickListener {
            startActivity(Intent(context, BusinessToolsActivity::class.java))
            // The host activity is finished after the business tools screen starts, so back press
            // from there does not return to this editor.
            activity!!.finish()
        }
        // The add-skill link and the edit link open the same skill editor with the host's skill
        // list; the empty-list check decides which of the two is visible.
        requireView().findViewById<BoldTextView>(R.id.tvaddskill).setOnClickListener {
            val fragment =
                MySkillEditFragment.newInstance(getMySkill())
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<MediumTextView>(R.id.tveditmyskill).setOnClickListener {
            val fragment =
                MySkillEditFragment.newInstance(getMySkill())
            addFragmentToActivity(fragment, 0)
        }

        requireView().findViewById<MediumEditText>(R.id.edheadline).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Reads the field again instead of using s, trims it, and stores it; the Done
                // check and the save parameters both use this field.
                headline = requireView().findViewById<MediumEditText>(R.id.edheadline).text.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<MediumEditText>(R.id.edbiotdesc).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Same pattern as the headline: the trimmed bio is stored on every change.
                bio = requireView().findViewById<MediumEditText>(R.id.edbiotdesc).text.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })



        requireView().findViewById<MediumTextView>(R.id.tveditlivingin).setOnClickListener {
            // The intent is copied from a new intent for the location search screen; its result
            // arrives in onActivityResult under request code 123.
            val intent = Intent(Intent(context, LocationSearchActivity::class.java))
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            // The keyboard is hidden using the window token of the living-in link, so any keyboard
            // opened by the headline or bio fields closes while the search screen is up.
            hideKeyboardFrom(context!!, requireView().findViewById<MediumTextView>(R.id.tveditlivingin))
        }

        requireView().findViewById<Switch>(R.id.switchshowbusinesinfo)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                isShowBusiness = if (isChecked) {
                    1
                } else {
                    0
                }
            }


        requireView().findViewById<RelativeLayout>(R.id.rllinkedin).setOnClickListener {
            // getSocialID(0) gives the LinkedIn id held by the host, which may be empty when no
            // account is linked.
            val fragment =
                SocialConnectFragment.newInstance(getSocialID(0), "Linkedin")
            addFragmentToActivity(fragment, 0)
        }

        requireView().findViewById<BoldTextView>(R.id.tvlinkdindisconnect).setOnClickListener {
            // The flag "link" removes the LinkedIn account; removeBusinessNetworkAccountSocial
            // treats any flag other than "insta" as LinkedIn.
            removeBusinessNetworkAccountSocial("link")
        }
        requireView().findViewById<RelativeLayout>(R.id.rlinstagram).setOnClickListener {
            val fragment =
                SocialConnectFragment.newInstance(getSocialID(1), "Instagram")
            addFragmentToActivity(fragment, 0)
        }
        requireView().findViewById<BoldTextView>(R.id.tvinstagramdisconnect).setOnClickListener {
            removeBusinessNetworkAccountSocial("insta")
        }

        requireView().findViewById<MediumTextView>(R.id.tvdeletenetworkprofile).setOnClickListener {
            // Deletion only runs from the positive button of this dialog.
            askOption().show()
        }

        // All three adapters are built over the host's list instances, so a later
        // notifyDataSetChanged shows whatever those lists hold at that moment.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).adapter =
            RichOutToMeAdapter(context!!, getExpertise())

        requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).adapter =
            CurrentGoalAdapter(context!!, getGoales())

        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).adapter =
            MySkillAdapter(context!!, getMySkill())

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
            // The pull spinner stops at once; the full-screen loader started by
            // getBusinessNetworkInfo shows progress instead.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
            getBusinessNetworkInfo()
        }

        // An empty headline counts as not loaded yet. When the view is rebuilt after returning
        // from a sub-editor, the fragment's fields still hold the loaded values, so the screen
        // redraws without a request. A profile saved with an empty headline would be fetched again
        // each time.
        if (headline.isEmpty()) {
            getBusinessNetworkInfo()
        } else {
            Glide.with(context!!).load(image)
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
            // The name comes from the host, so a change made in the name editor shows here without
            // a new request.
            requireView().findViewById<BoldTextView>(R.id.tvname).setText("${getFname()} ${getLname()}")
            requireView().findViewById<MediumTextView>(R.id.tvlocation).text = address
            requireView().findViewById<MediumTextView>(R.id.tvindustry).text = getIndustry()


            // Business section visibility and values come from preferences, not from the profile
            // response.
            setShowBusinessInfoProfile()

            // With no skills only the add link shows; otherwise the list and its edit link show
            // and the adapter is told to redraw from the host list.
            if (getMySkill().isEmpty()) {
                requireView().findViewById<MediumTextView>(R.id.tveditmyskill).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).visibility = View.GONE
                requireView().findViewById<BoldTextView>(R.id.tvaddskill).visibility = View.VISIBLE
            } else {
                requireView().findViewById<MediumTextView>(R.id.tveditmyskill).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).visibility = View.VISIBLE
                requireView().findViewById<BoldTextView>(R.id.tvaddskill).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).adapter!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Status 0 adds the replacement to the back stack. Any other status first pops the whole back
     * stack, because 1 is the inclusive pop flag and a null name matches from the bottom entry, so
     * the new fragment becomes the only screen in the container. Every call in this class passes
     * 0.
     */
    fun addFragmentToActivity(
        mFragment: Fragment,
        status: Int
    ) {

        val manager: FragmentManager = activity!!.supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.replace(R.id.details_fragment_container, mFragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (status == 0) {
            transaction.addToBackStack(null)
        } else {
            activity!!.getSupportFragmentManager().popBackStack(null, 1)
        }
        transaction.commit()
    }

    /**
     * Closes the soft keyboard attached to the given view's window; flag 0 means no special hide
     * conditions.
     */
    private fun hideKeyboardFrom(
        context: Context,
        view: View
    ) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Reads the business state from preferences. Only the stored value "0" hides the whole
     * business section. Any other value, including the empty default, sets the switch from the
     * stored show flag, loads the business logo, shows the business type or the add prompt, and
     * sets the company name.
     */
    private fun setShowBusinessInfoProfile() {
        if (Pref.getValue(
                context!!,
                Constants.ISMYBUSINESSCOMPLEMETED,
                "",
                Constants.PREF_FILE
            ) == "0"
        ) {


            requireView().findViewById<Group>(R.id.groupshowbusinessinfo).visibility = View.GONE
            requireView().findViewById<MediumTextView>(R.id.tvshowbusinessinfo).visibility = View.GONE
            requireView().findViewById<BoldTextView>(R.id.tvaddshowmybusiness).visibility = View.GONE
        } else {
            // The switch is checked only when the stored flag is exactly "1"; the switch listener
            // then copies the new state into isShowBusiness.
            requireView().findViewById<Switch>(R.id.switchshowbusinesinfo)
                .isChecked = Pref.getValue(
                context!!,
                Constants.ISSHOWBUSINESS,
                "",
                Constants.PREF_FILE
            ) == "1"

            Glide.with(context!!).load(
                Pref.getValue(
                    context!!,
                    Constants.BUSINESSLOGO,
                    "",
                    Constants.PREF_FILE
                )
            )
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(requireView().findViewById<CircleImageView>(R.id.imgbusiness))

            // A non-empty business type is shown as the label; an empty one hides the group and
            // offers the add-business link instead.
            if (Pref.getValue(
                    context!!,
                    Constants.BUSINESSTYPE,
                    "",
                    Constants.PREF_FILE
                )!!.length > 0
            ) {
                requireView().findViewById<BoldTextView>(R.id.tvbusinessat).text = Pref.getValue(
                    context!!,
                    Constants.BUSINESSTYPE,
                    "",
                    Constants.PREF_FILE
                )
            } else {
                requireView().findViewById<BoldTextView>(R.id.tvaddshowmybusiness).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.groupshowbusinessinfo).visibility = View.GONE
            }

            // The company name is written in every case where the section is not hidden, even when
            // the group is hidden because the type is empty.
            requireView().findViewById<BoldTextView>(R.id.tvcompany).text = Pref.getValue(
                context!!,
                Constants.BUSINESSNAME,
                "",
                Constants.PREF_FILE
            )
        }
    }


    /**
     * Inflates one chip from the raw_chip layout without a parent, styles it with the medium font
     * at 13sp, and adds it to the group. The chip can be clicked but not checked or closed, and
     * its click does nothing.
     */
    private fun addChipTag(
        s: String,
        chipGroup: ChipGroup
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.raw_chip, null)
        val mediumFont = FontCache.getTypeface("roboto_medium.ttf", context!!)
        view.findViewById<Chip>(R.id.tvchip).setTypeface(mediumFont)
        view.findViewById<Chip>(R.id.tvchip).text = s
        view.findViewById<Chip>(R.id.tvchip).textSize = 13f
        view.findViewById<Chip>(R.id.tvchip).isClickable = true
        view.findViewById<Chip>(R.id.tvchip).isCheckable = false
        view.findViewById<Chip>(R.id.tvchip).isCloseIconVisible = false
        view.findViewById<Chip>(R.id.tvchip).setOnClickListener { }
        chipGroup.addView(view)
    }

    /**
     * Removes all chips and adds one per role in the host's tag list, using each role's role.role
     * text; an empty list leaves the group empty.
     */
    private fun getrolestList() {
        requireView().findViewById<ChipGroup>(R.id.chipGroup).removeAllViews()
        for (i in getTagList().indices) {
            addChipTag(
                getTagList()[i].role.role,
                requireView().findViewById<ChipGroup>(R.id.chipGroup)
            )
        }
    }

    /**
     * Redraws the reach-out list from the host list if an adapter is set; the goal helper below
     * does the same for goals.
     */
    private fun getreachoutList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).adapter?.notifyDataSetChanged()
    }

    private fun getcurrentgoalsList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the full-screen loader and sends a GET with the stored user id. A successful load
     * fills the fields, the host's data and every part of the screen. A status false only logs,
     * and every path that reaches the end hides the loader.
     */
    private fun getBusinessNetworkInfo() {
        showLoading(0)
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.GETBUSINESSNETWORKINFO, getBusinessNetworkInfoParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Parsing happens before the attached check, so the JSON is read even when the
                    // result will be dropped.
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessNetworkInfo::class.java
                    )

                    // The reply can arrive after the view is destroyed, and requireView would
                    // throw then, so the reply is dropped; the loader is not hidden on this path
                    // because its views are gone.
                    if (!isAdded || view == null) return
                    if (model.status) {
                        MyLog.e(TAG, "getBusinessNetworkInfo : " + model.data.toString())

                        // A non-null phone is taken as the sign that a network profile exists;
                        // without it the screen shows "No data found" and nothing is filled.
                        if (model.data.phone != null) {
                            MyLog.e(TAG, "getBusinessNetworkInfo phone: " + model.data.phone)

                            Glide.with(context!!).load(model.data.user.logo)
                                .error(R.drawable.ic_user)
                                .placeholder(R.drawable.ic_user)
                                .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

                            image = model.data.user.logo
                            requireView().findViewById<BoldTextView>(R.id.tvname).text =
                                "${model.data.user.firstName} ${model.data.user.lastName}"

                            // The host keeps the name and photo for the name screen and onResume.
                            (activity as? SettingActivity)?.apply { logo = image; fname = model.data.user.firstName; lname = model.data.user.lastName }
                            (activity as? MyBusinessCardActivity)?.apply { logo = image; fname = model.data.user.firstName; lname = model.data.user.lastName }
                            // These fields feed the save request, so a Done right after loading
                            // sends the server's own values back.
                            headline = model.data.headline
                            bio = model.data.bio
                            address = model.data.address
                            city = model.data.city
                            state = model.data.state
                            country = model.data.country
                            lat = model.data.latitude
                            lng = model.data.longitude
                            industryId = model.data.industry.id
                            isShowBusiness = model.data.isShowBusiness
                            // The switch is set from the server value here, but
                            // setShowBusinessInfoProfile runs later in this same reply and sets it
                            // again from preferences, and that later value wins.
                            requireView().findViewById<Switch>(R.id.switchshowbusinesinfo)
                                .isChecked = isShowBusiness == 1
                            // setText triggers the text watcher, which stores the trimmed text;
                            // the cursor is then moved to the end of the field.
                            requireView().findViewById<MediumEditText>(R.id.edheadline)
                                .setText(model.data.headline)
                            requireView().findViewById<MediumEditText>(R.id.edheadline)
                                .setSelection(
                                    requireView().findViewById<MediumEditText>(R.id.edheadline).text.length
                                )
                            requireView().findViewById<MediumEditText>(R.id.edbiotdesc)
                                .setText(model.data.bio)
                            requireView().findViewById<MediumEditText>(R.id.edbiotdesc)
                                .setSelection(
                                    requireView().findViewById<MediumEditText>(R.id.edbiotdesc).text.length
                                )


                            requireView().findViewById<MediumTextView>(R.id.tvlocation).text =
                                model.data.address
                            getIndustry()
                            // The host keeps the industry name so onResume and the industry field
                            // can show it after a sub-editor returns.
                            if (activity is SettingActivity) {
                                (activity as SettingActivity).industry = model.data.industry.name
                            } else {
                                (activity as MyBusinessCardActivity).industry =
                                    model.data.industry.name
                            }
                            industryName = model.data.industry.name

                            requireView().findViewById<MediumTextView>(R.id.tvindustry).text =
                                model.data.industry.name

                            // The host list is cleared and refilled in place, which keeps
                            // references held by sub-editors and adapters valid, and then the
                            // chips are rebuilt.
                            getTagList().clear()
                            getTagList().addAll(model.data.roles)
                            rolescount = getTagList().size
                            getrolestList()

                            // The contents are replaced and a new adapter is bound over the same
                            // host list.
                            getExpertise().clear()
                            getExpertise().addAll(model.data.expertises)
                            MyLog.d(TAG, " reachOutList " + getExpertise().size)
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).adapter =
                                RichOutToMeAdapter(context!!, getExpertise())

                            getGoales().clear()
                            getGoales().addAll(model.data.goals)
                            MyLog.d(TAG, " currentGoalList " + getGoales().size)
                            requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).adapter =
                                CurrentGoalAdapter(context!!, getGoales())

                            // Visibility follows the skills in the reply; only the non-empty
                            // branch copies them into the host list and redraws.
                            if (model.data.skills.isEmpty()) {
                                requireView().findViewById<MediumTextView>(R.id.tveditmyskill).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).visibility = View.GONE
                                requireView().findViewById<BoldTextView>(R.id.tvaddskill).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<MediumTextView>(R.id.tveditmyskill).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).visibility = View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddskill).visibility = View.GONE


                                getMySkill().clear()
                                getMySkill().addAll(model.data.skills)
                                requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).adapter!!.notifyDataSetChanged()
                            }

                            setShowBusinessInfoProfile()

                            // A non-null, non-empty id marks the account as connected and is kept
                            // in mInstagram; otherwise the label invites connecting. LinkedIn
                            // below follows the same rule.
                            if (model.data.instaId != null && model.data.instaId.isNotEmpty()) {
                                mInstagram = model.data.instaId
                                requireView().findViewById<BoldTextView>(R.id.tvinstagram).text =
                                    "Instagram Connected"
                            } else {
                                requireView().findViewById<BoldTextView>(R.id.tvinstagram).text =
                                    getString(R.string.connect_instagram)
                            }

                            if (model.data.linkedinId != null && model.data.linkedinId.isNotEmpty()) {
                                mLinkedin = model.data.linkedinId
                                requireView().findViewById<BoldTextView>(R.id.tvlinkdin).text =
                                    "Linkedin Connected"
                            } else {
                                requireView().findViewById<BoldTextView>(R.id.tvlinkdin).text =
                                    getString(R.string.connect_linkedin)
                            }
                            // Both ids are copied to the host so getSocialID, the connect
                            // fragments and onResume see them.
                            if (activity is SettingActivity) {
                                (activity as SettingActivity).mInstagram = mInstagram
                                (activity as SettingActivity).mLinkedin = mLinkedin
                            } else {
                                (activity as MyBusinessCardActivity).mInstagram = mInstagram
                                (activity as MyBusinessCardActivity).mLinkedin = mLinkedin
                            }

                        } else {
                            Constants.showSnackBarToast(rootview, "No data found")
                        }

                    } else {
                        MyLog.d(TAG, "status false : " + model.message)
                    }

                    hideLoading()
                }

                // Only a missing view stops the error handling. The loader is hidden, and a
                // connection error shows the internet message while auth failures and all other
                // errors show the generic message. Any exception raised while showing it is caught
                // and ignored.
                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    if (view == null) return
                    hideLoading()
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    /**
     * The only parameter is user_id, read from preferences with an empty default.
     */
    private fun getBusinessNetworkInfoParam(): Map<String, String> {

        val param = HashMap<String, String>()
        param["user_id"] = Pref.getValue(
            context!!,
            Constants.ID,
            "",
            Constants.PREF_FILE
        ).toString()
        MyLog.e(TAG, "getBusinessNetworkInfoParam : $param")
        return param
    }

    /**
     * Shows the small loader in place of Done and posts the edited fields. On status true the
     * screen goes back through the host; on status false it logs and stays. The loader is hidden
     * on either path.
     */
    private fun addBusinessNetworkAddressInfo() {
        showLoading(1)
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.ADDBUSINESSNETWORKADDRESSINFO, addBusinessNetworkAddressInfoParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )

                    if (model.status) {
                        MyLog.e(TAG, "addBusinessNetworkAddressInfo : " + model.message)
                        // The back press comes before hideLoading, so hideLoading runs while the
                        // fragment is being removed.
                        activity?.onBackPressed()
                    } else {
                        MyLog.d(TAG, "status false : " + model.message)

                    }

                    hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    hideLoading()
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    /**
     * Sends nine keys. The doubles are sent with toString, so a latitude of 12.5 becomes "12.5",
     * and an untouched location sends "0.0".
     */
    private fun addBusinessNetworkAddressInfoParam(): Map<String, String> {

        val param = HashMap<String, String>()

        param["headline"] = headline
        param["bio"] = bio
        param["is_show_business"] = isShowBusiness.toString()
        param["address"] = address
        param["city"] = city
        param["state"] = state
        param["country"] = country
        param["latitude"] = lat.toString()
        param["longitude"] = lng.toString()

        MyLog.e(TAG, "addBusinessNetworkAddressInfoParam : $param")
        return param
    }

    private fun openSocialMedia(url: String) {
        val uri = Uri.parse(url)

        // links without a scheme are opened as http
        val target = if (url.startsWith("http://") || url.startsWith("https://")) {
            uri
        } else {
            Uri.parse("http://$url")
        }

        startActivity(Intent(Intent.ACTION_VIEW, target))
    }


    /**
     * A null token becomes the text "null" through toString and is still sent on to the Instagram
     * request.
     */
    override fun onInstagramTokenReceived(auth_token: String?) {
        MyLog.e(TAG, "onInstagramTokenReceived")
        mInstagramToken = auth_token.toString()
        getInstagramAPI()
    }

    /**
     * Swaps the Instagram row for its spinner and asks the Instagram API for the account. A meta
     * code of 200 posts the username. The spinner stays up until that post finishes, while any
     * other code or an error puts the row back at once.
     */
    private fun getInstagramAPI() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.INVISIBLE
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.REQUEST_INSTAGRAM_API, getInstagramAPIParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        RequestInstagramAPI::class.java
                    )
                    // Only an explicit 200 in meta.code counts as success; a missing code falls to
                    // the failure branch.
                    if (model.meta.code != null && model.meta.code == 200) {
                        MyLog.e(TAG, "getInstagramAPI : " + model.data)

                        requireView().findViewById<BoldTextView>(R.id.tvinstagram).text =
                            "Instagram"
                        addBusinessNetworkInstaAccount(model.data.username)
                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + resources.getString(R.string.toast_something_wrong)
                        )
                        requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.VISIBLE
                        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
                    }


                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.VISIBLE
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    /**
     * Only the key names are logged, so the token itself does not reach the log.
     */
    private fun getInstagramAPIParam(): Map<String, String> {

        val param = HashMap<String, String>()
        param["access_token"] = mInstagramToken
        MyLog.e(TAG, "getBusinessNetworkInfoParam : ${param.keys}")
        return param
    }

    /**
     * Posts the Instagram username as insta_id. On success the disconnect button shows, and on
     * every outcome the row comes back and the spinner hides.
     */
    private fun addBusinessNetworkInstaAccount(
        username: String
    ) {
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.ADDBUSINESSNETWORKINSTAACCOUNT, getBusinessNetworkInstaAccountParam(username),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )

                    if (model.status) {
                        MyLog.e(TAG, "addBusinessNetworkInstaAccount : " + model.message)
                        requireView().findViewById<BoldTextView>(R.id.tvinstagramdisconnect).visibility = View.VISIBLE
                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + resources.getString(R.string.toast_something_wrong)
                        )

                    }
                    requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.VISIBLE
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.VISIBLE
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    private fun getBusinessNetworkInstaAccountParam(
        username: String
    ): Map<String, String> {

        val param = HashMap<String, String>()

        param["insta_id"] = username

        MyLog.e(TAG, "getBusinessNetworkInfoParam : $param")
        return param
    }

    /**
     * Shows the spinner for the chosen account and posts the flag. On status true, "insta" clears
     * the Instagram id in this fragment and on the host, resets its label and hides its disconnect
     * button; any other flag does the same for LinkedIn. The spinner is hidden on every path.
     */
    private fun removeBusinessNetworkAccountSocial(
        flag: String
    ) {
        showLoadingSocial(flag)
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.REMOVEBUSINESSNETWORKACCOUNT, getRemoveBusinessNetworkAccountSocialParam(flag),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )

                    if (model.status) {
                        MyLog.e(TAG, "removeBusinessNetworkAccount : " + model.message)
                        if (flag == "insta") {
                            mInstagram = ""
                            (activity as? SettingActivity)?.mInstagram = ""
                            (activity as? MyBusinessCardActivity)?.mInstagram = ""
                            requireView().findViewById<BoldTextView>(R.id.tvinstagram).text =
                                "Connect Instagram"
                            requireView().findViewById<BoldTextView>(R.id.tvinstagramdisconnect).visibility = View.GONE
                        } else {
                            mLinkedin = ""
                            (activity as? SettingActivity)?.mLinkedin = ""
                            (activity as? MyBusinessCardActivity)?.mLinkedin = ""
                            requireView().findViewById<BoldTextView>(R.id.tvlinkdin).text =
                                "Connect Linkedin"
                            requireView().findViewById<BoldTextView>(R.id.tvlinkdindisconnect).visibility = View.GONE
                        }
                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + resources.getString(R.string.toast_something_wrong)
                        )

                    }

                    hideLoadingSocial(flag)
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {

                    hideLoadingSocial(flag)
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    /**
     * Sends the flag exactly as given, so the server receives "insta" or "link" from the buttons
     * above.
     */
    private fun getRemoveBusinessNetworkAccountSocialParam(
        flag: String
    ): Map<String, String> {

        val param = HashMap<String, String>()

        param["flag"] = flag

        MyLog.e(TAG, "getBusinessNetworkInfoParam : $param")
        return param
    }

    /**
     * From API 22 it removes all cookies and flushes the store to disk. Below 22 it removes all
     * cookies and session cookies inside a CookieSyncManager start/stop pair and then syncs.
     * Clearing cookies makes the next web login begin without a stored session.
     */
    fun clearCookies(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) // API 22 and above
        {
            MyLog.d(TAG, "Using clearCookies code for API >=22")
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else // below API 22
        {
            MyLog.d(TAG, "Using clearCookies code for API <22")
            val cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            val cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Shows the LinkedIn spinner and loads the authorization page in the embedded web view. Every
     * navigation goes through the client below. The redirect callback is checked for the state
     * value and the code, the code is exchanged for a token, and the web view is hidden; any other
     * URL is loaded in the same view.
     */
    private fun loginWithLinkedin() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.INVISIBLE
        requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView,
                authorizationUrl: String
            ): Boolean {

                // Only navigations that begin with the registered callback prefix are treated as
                // the end of authorization.
                if (authorizationUrl.startsWith("https://oauth.example/api/public/instagram_connect/callback")) {
                    Log.e("Authorize", "")

                    val uri = Uri.parse(authorizationUrl)
                    //We take from a valid redirect URL.
                    val stateToken = uri.getQueryParameter(STATE_PARAM)
                    // A missing or different state value stops handling; returning true means the
                    // callback page is not loaded and the web view stays as it is.
                    if (stateToken == null || stateToken != STATE) {
                        Log.e("Authorize", "State token doesn't match")
                        return true
                    }

                    //If the user doesn't allow authorization to our application, the authorizationToken Will be null.
                    val authorizationToken = uri.getQueryParameter(RESPONSE_TYPE_VALUE)
                    if (authorizationToken == null) {
                        Log.e("Authorize", "The user doesn't allow authorization.")
                        return true
                    }
                    Log.e("Authorize", "Auth token received")

                    //Generate URL for requesting Access Token
                    val accessTokenUrl = getAccessTokenUrl(authorizationToken)
                    // Only the part before "?" is logged, so the code and client secret in the
                    // query stay out of the log.
                    Log.e(TAG, "accessTokenUrl " + accessTokenUrl.substringBefore(QUESTION_MARK))
                    // The exchange is sent as a request with parameters, and it receives the
                    // authorization code itself.
                    getAccessLinkedinToken(authorizationToken)

                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.GONE
                } else {
                    //Default behaviour
                    Log.e("Authorize", "Redirecting to: $authorizationUrl")
                    // Returning true below means the web view would not follow the link itself, so
                    // this branch loads it explicitly and keeps the view visible.
                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin)
                        .loadUrl(authorizationUrl)
                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.VISIBLE
                }
                return true
            }

            override fun onPageFinished(view: WebView, authorizationUrl: String) {
            }
        }

        // The first page loaded is the authorization URL; later pages come through
        // shouldOverrideUrlLoading.
        val authorizationUrl = getAuthorizationUrl()
        Log.e("Authorize", "Loading Auth Url: $authorizationUrl")
        requireView().findViewById<CustomWebView>(R.id.webViewlinkedin)
            .loadUrl(authorizationUrl)
        requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.VISIBLE
    }


    //Generate URL for requesting the access token
    private fun getAccessTokenUrl(authorizationToken: String): String {
        // Produces
        // ACCESS_TOKEN_URL?grant_type=authorization_code&code=<code>&client_id=<id>&redirect_uri=<uri>&client_secret=<secret>,
        // with each value joined as given and not encoded.
        return Constants.ACCESS_TOKEN_URL_LINKEDIN + QUESTION_MARK +
                GRANT_TYPE_PARAM + EQUALS +
                GRANT_TYPE + AMPERSAND +
                RESPONSE_TYPE_VALUE + EQUALS + authorizationToken + AMPERSAND +
                CLIENT_ID_PARAM + EQUALS + Constants.CLIENT_ID_LINKEDIN + AMPERSAND +
                REDIRECT_URI_PARAM + EQUALS + Constants.REDIRECT_URL + AMPERSAND +
                SECRET_KEY_PARAM + EQUALS + Constants.CLIENT_SECRET_KEY_LINKEDIN
    }

    /**
     * Produces
     * AUTHORIZATION_URL?response_type=code&client_id=<id>&state=<STATE>&scope=r_liteprofile&redirect_uri=<uri>;
     * the state and scope go in fixed and the values are not encoded.
     */
    private fun getAuthorizationUrl() = Constants.AUTHORIZATION_URL_LINKEDIN + QUESTION_MARK +
            RESPONSE_TYPE_PARAM + EQUALS + RESPONSE_TYPE_VALUE + AMPERSAND +
            CLIENT_ID_PARAM + EQUALS + Constants.CLIENT_ID_LINKEDIN + AMPERSAND +
            STATE_PARAM + EQUALS + STATE + "&scope=r_liteprofile" + AMPERSAND +
            REDIRECT_URI_PARAM + EQUALS + Constants.REDIRECT_URL


    /**
     * Requests a LinkedIn access token with the five exchange parameters. A positive expiry and a
     * non-empty token are stored, the profile is fetched, and cookies are cleared. The LinkedIn
     * row is then restored whether or not a token came back.
     */
    private fun getAccessLinkedinToken(
        accessTokenUrl: String
    ) {

        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.ACCESS_TOKEN_URL_LINKEDIN, getAccessLinkedinTokenParam(accessTokenUrl),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    MyLog.d(TAG, "getAccessLinkedinToken received")
                    MyLog.d(TAG, "getAccessLinkedinToken type " + volleyResponse.type)
                    val resultObj = Gson().fromJson(
                        volleyResponse.output,
                        LinkedinaccessToken::class.java
                    )

                    // A reply without a token or with a zero expiry skips storing and the profile
                    // fetch, and only the row is restored.
                    if (resultObj.expiresIn > 0 && resultObj.accessToken != null && resultObj.accessToken.isNotEmpty()) {

                        //Calculate date of expiration
                        val calendar = Calendar.getInstance()
                        // The expiry is the current time plus expiresIn seconds, stored in
                        // milliseconds; for example expiresIn 3600 stores now plus 3,600,000 ms.
                        calendar.add(Calendar.SECOND, resultObj.expiresIn)
                        val expireDate = calendar.timeInMillis

                        //Store both expires in and access token in shared preferences
                        Pref.setValue(context!!, Constants.ACCESS_TOKEN, resultObj.accessToken, Constants.PREF_FILE)
                        Pref.setValueLong(context!!, Constants.EXPIRE, expireDate, Constants.PREF_FILE)
                        getLinkedinProfile(resultObj.accessToken)
                        clearCookies(context!!)
                    }
                    // These lines run after getLinkedinProfile has started its request, so the row
                    // is shown again while that request is still running.
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                }

                // On failure the row returns and the web view is hidden, so a new connect attempt
                // starts from the row.
                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.GONE
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    /**
     * The five OAuth exchange fields; the parameter named accessTokenUrl carries the authorization
     * code into "code".
     */
    private fun getAccessLinkedinTokenParam(
        accessTokenUrl: String
    ): Map<String, String> {

        val param = HashMap<String, String>()

        param["grant_type"] = "authorization_code"
        param["code"] = accessTokenUrl
        param["client_id"] = Constants.CLIENT_ID_LINKEDIN
        param["redirect_uri"] = Constants.REDIRECT_URL
        param["client_secret"] = Constants.CLIENT_SECRET_KEY_LINKEDIN

        // Only key names are logged, keeping the code and secret out of the log.
        MyLog.e(TAG, "getAccessLinkedinTokenParam : ${param.keys}")
        return param
    }

    /**
     * Fetches the signed-in LinkedIn member with the access token as a query parameter and the
     * projection from Constants. On reply it hides the web view, restores the row, and posts the
     * member's en_US first name as the LinkedIn id.
     */
    private fun getLinkedinProfile(
        accessTokenUrl: String
    ) {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.INVISIBLE
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            "https://api.linkedin.com/v2/me", getLinkedinProfileParam(accessTokenUrl),
            0, false, true,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    MyLog.d(TAG, "getLinkedinProfile " + volleyResponse)
                    val resultObj = Gson().fromJson(
                        volleyResponse.output,
                        LinkedinProfile::class.java
                    )

                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.GONE
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                    // The value stored as linkedin_id is the localized first name read from the
                    // reply, not a numeric member id.
                    addBusinessNetworkLinkedInAccount(resultObj.firstName.localized.enUS)
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                    requireView().findViewById<CustomWebView>(R.id.webViewlinkedin).visibility = View.GONE
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            // An auth failure on this call shows the try-later message and logs
                            // the error text, unlike the other error branches, which show the
                            // generic message.
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_try_after_sometimes)
                            )
                            MyLog.e(TAG, "AuthFailureError " + errorMessage)
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    private fun getLinkedinProfileParam(
        accessTokenUrl: String
    ): Map<String, String> {

        val param = HashMap<String, String>()

        // projection limits the returned fields; oauth2_access_token carries the token obtained in
        // getAccessLinkedinToken.
        param["projection"] = Constants.LINKEDIN_REQUIRE_DATA
        param["oauth2_access_token"] = accessTokenUrl

        MyLog.e(TAG, "getLinkedinProfileParam : ${param.keys}")
        return param
    }

    /**
     * Posts the LinkedIn id with the row hidden behind its spinner. On status true the label reads
     * "Linkedin". The row and spinner are restored on every outcome, but mLinkedin is not set
     * here.
     */
    private fun addBusinessNetworkLinkedInAccount(
        username: String
    ) {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.INVISIBLE
        VolleyRequest(
            context, VolleyRequest.Method.POST,
            Constants.ADD_BUSINESS_NETWORK_LINKEDIN_ACCOUNT, getBusinessNetworkLinkedInAccountParam(username),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )

                    if (model.status) {
                        MyLog.e(TAG, "addBusinessNetworkLinkedInAccount : " + model.message)
                        requireView().findViewById<BoldTextView>(R.id.tvlinkdin).text =
                            "Linkedin"
                    } else {
                        MyLog.d(
                            TAG,
                            "status false : " + resources.getString(R.string.toast_something_wrong)
                        )

                    }
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }

    private fun getBusinessNetworkLinkedInAccountParam(
        username: String
    ): Map<String, String> {

        val param = HashMap<String, String>()

        // The only parameter is linkedin_id, set to the name passed in.
        param["linkedin_id"] = username

        MyLog.e(TAG, "getBusinessNetworkLinkedInAccountParam : $param")
        return param
    }

    /**
     * For each signing certificate of the named package it logs the Base64 of the SHA digest of
     * its bytes. A missing package or digest algorithm is caught and nothing is logged.
     */
    private fun getPackageHash() {
        var info: PackageInfo
        try {
            info = activity!!.getPackageManager().getPackageInfo("your package", PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                var md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT)) //print the key hash
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

    }

    /**
     * Shows the full-screen loader and sends a GET with no parameters. On status true it stores
     * "0" as the network-completed flag, opens HomeActivityNew as a fresh task and finishes the
     * host. On status false it only logs.
     */
    private fun deleteNetworkProfile() {
        showLoading(0)
        VolleyRequest(
            context, VolleyRequest.Method.GET,
            Constants.DELETENETWORKPROFILE, getdeleteNetworkProfileParam(),
            0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val model = Gson().fromJson(
                        volleyResponse.output,
                        CommonResponce::class.java
                    )

                    if (model.status) {
                        MyLog.d(TAG, "tagList deleteNetworkProfile " + getTagList().size)

                        Pref.setValue(
                            context!!,
                            Constants.ISBUSINESSNETWORKCOMPLETED,
                            "0",
                            Constants.PREF_FILE
                        )


                        val intent = Intent(context!!, HomeActivityNew::class.java)
                        // NEW_TASK with CLEAR_TASK removes every activity of the task before home
                        // starts, so back press cannot return to the deleted profile.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity!!.finish()
                    } else {
                        MyLog.d(TAG, "status false : " + model.message)
                    }
                    // Also runs after a successful delete has finished the host; the view still
                    // exists at this point, so requireView does not throw.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    volleyError: VolleyError,
                    requestCode: Int,
                    mErrorType: VolleyRequest.ErrorType,
                    errorMessage: String
                ) {
                    hideLoading()
                    try {
                        if (mErrorType == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (mErrorType == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview, resources.getString(R.string.toast_something_wrong)
                            )
                        }

                    } catch (e: Exception) {
                    }
                }
            }

        ).call()
    }


    /**
     * The delete request carries no parameters of its own.
     */
    private fun getdeleteNetworkProfileParam(): Map<String, String> {

        val param = HashMap<String, String>()


        return param
    }


    /**
     * Builds the confirmation dialog without showing it; the caller calls show. Delete dismisses
     * the dialog before starting the request, and cancel only dismisses.
     */
    private fun askOption(): AlertDialog {
        val myQuittingDialogBox = AlertDialog.Builder(context!!)
            //set message, title, and icon
            .setTitle("Delete")
            .setMessage("Do you want to Delete?")
            .setIcon(R.drawable.ic_delete_black_24dp)
            .setPositiveButton("Delete") { dialog, _ ->
                dialog.dismiss()
                deleteNetworkProfile()
            }
            .setNegativeButton("cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        return myQuittingDialogBox
    }


    /**
     * Acts only on RESULT_OK with request code 123. Missing extras give 0.0, and the coordinates
     * are turned into an address at once.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        MyLog.v(TAG, "onActivityResult ")

        when (resultCode) {
            Activity.RESULT_OK -> {
                MyLog.v(TAG, "onActivityResult RESULT_OK")
                if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
                    // With RESULT_OK and no data intent, the non-null assertion throws.
                    lat = data!!.getDoubleExtra("lat", 0.0)
                    lng = data.getDoubleExtra("lng", 0.0)

                    MyLog.v(TAG, "############Lat $lat Long $lng")

                    getAddress(
                        lat,
                        lng
                    )
                }
            }
        }

    }


    /**
     * Reverse geocodes the coordinates to at most one address. With no result the method returns
     * and every address field keeps its old value. Otherwise the shown location, address, city,
     * state and country are replaced, and an IOException from the geocoder is printed while the
     * fields stay unchanged.
     */
    fun getAddress(
        lat: Double,
        lng: Double
    ) {
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            val listAddress = geocoder.getFromLocation(lat, lng, 1)?.firstOrNull() ?: return

            // The multi-line string only feeds the log line below; nothing else reads it.
            var strReturnedAddress =
                StringBuilder(listAddress.getAddressLine(0) + "\n" + listAddress.getCountryName())
            strReturnedAddress.append("\n" + listAddress.getCountryCode())
            strReturnedAddress.append("\n" + listAddress.getAdminArea())
            strReturnedAddress.append("\n" + listAddress.getPostalCode())
            strReturnedAddress.append("\n" + listAddress.getSubAdminArea())
            strReturnedAddress.append("\n" + listAddress.getLocality())
            strReturnedAddress.append("\n" + listAddress.getSubThoroughfare())

            MyLog.v("IGA", "Address$strReturnedAddress")
            // Plain string joining turns a null part into the text "null", so a missing locality
            // gives "null, <adminArea>" here and in address, while city falls back to empty.
            requireView().findViewById<MediumTextView>(R.id.tvlocation).text =
                listAddress.locality + ", " + listAddress.adminArea
            address = listAddress.locality + ", " + listAddress.adminArea
            city = listAddress.locality?.trim() ?: ""
            state = listAddress.adminArea ?: ""
            country = listAddress.countryName ?: ""
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Type 1 swaps the Done link for the small spinner. Any other type hides the whole scroll
     * content behind the full-screen spinner.
     */
    fun showLoading(type: Int) {
        if(type == 1){
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
        }

    }

    /**
     * Resets both loader styles, whichever type was shown, so one call ends either loading state.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE

    }

    /**
     * The "insta" flag swaps the Instagram row for its spinner; any other flag does the same for
     * LinkedIn.
     */
    fun showLoadingSocial(flag: String) {
        if (flag == "insta") {
            requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.VISIBLE
        }

    }

    /**
     * Undoes showLoadingSocial using the same rule: "insta" restores Instagram and any other flag
     * restores LinkedIn.
     */
    fun hideLoadingSocial(flag: String) {
        if (flag == "insta") {
            requireView().findViewById<RelativeLayout>(R.id.rlinstagram).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView3).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rllinkedin).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView4).visibility = View.INVISIBLE
        }

    }

    /**
     * Runs on first show and on return from a sub-editor or another activity. It redraws the name,
     * industry and role chips from the host, the avatar from the image field, and the three lists
     * from the host lists.
     */
    override fun onResume() {
        super.onResume()

        requireView().findViewById<BoldTextView>(R.id.tvname).text =
            "${getFname()} ${getLname()}"

        Glide.with(context!!).load(image)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

        requireView().findViewById<MediumTextView>(R.id.tvindustry).text = getIndustry()
        getrolestList()

        // Only switches a label to connected; a blank id leaves whatever label is already there.
        if (!getSocialID(0).isNullOrBlank()) {
            requireView().findViewById<BoldTextView>(R.id.tvlinkdin).text =
                "Linkedin Connected"
        }

        if (!getSocialID(1).isNullOrBlank()) {
            requireView().findViewById<BoldTextView>(R.id.tvinstagram).text =
                "Instagram Connected"
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerviewreachout).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewcurrentgoal).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewmyskill).adapter?.notifyDataSetChanged()

    }

    /**
     * Each getter returns the field from a SettingActivity host and otherwise casts to
     * MyBusinessCardActivity. With no host attached, the cast of null throws.
     */
    private fun getLogo(): String {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).logo
        } else {
            (activity as MyBusinessCardActivity).logo
        }
    }

    private fun getFname(): String {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).fname
        } else {
            (activity as MyBusinessCardActivity).fname
        }
    }

    private fun getLname(): String {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).lname
        } else {
            (activity as MyBusinessCardActivity).lname
        }
    }

    private fun getIndustry(): String {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).industry
        } else {
            (activity as MyBusinessCardActivity).industry
        }
    }

    /**
     * Returns the host's own list instance, so clear and addAll on the result change the host's
     * data directly.
     */
    private fun getTagList(): ArrayList<Role> {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).tagList
        } else {
            (activity as MyBusinessCardActivity).tagList
        }
    }

    private fun getExpertise(): ArrayList<Expertise> {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).reachOutList
        } else {
            (activity as MyBusinessCardActivity).reachOutList
        }
    }

    private fun getGoales(): ArrayList<Goal> {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).currentGoalList
        } else {
            (activity as MyBusinessCardActivity).currentGoalList
        }
    }

    private fun getMySkill(): ArrayList<Skill> {
        return if (activity is SettingActivity) {
            (activity as SettingActivity).mySkillList
        } else {
            (activity as MyBusinessCardActivity).mySkillList
        }
    }

    /**
     * Type 0 returns the LinkedIn id and any other value returns the Instagram id, both read from
     * the host.
     */
    private fun getSocialID(type: Int): String {
        return if (type == 0) {
            if (activity is SettingActivity) {
                (activity as SettingActivity).mLinkedin
            } else {
                (activity as MyBusinessCardActivity).mLinkedin
            }
        } else {
            if (activity is SettingActivity) {
                (activity as SettingActivity).mInstagram
            } else {
                (activity as MyBusinessCardActivity).mInstagram
            }
        }
    }
}
